package com.talletra.ai.utils.unleash

import io.getunleash.android.data.Variant

/**
 * Answers lookups until the SDK has fetched its toggles: each flag is the caller's default, and
 * the variant name is neither an enabled nor a disabled state, so each flag's default applies.
 */
class DefaultUnleashImpl : UnleashInterface {
    override fun isEnabled(toggleName: String, defaultValue: Boolean): Boolean = defaultValue
    override fun getVariant(toggleName: String): Variant = Variant("default", false)
    // No SDK yet: FeatureFlags.init builds the first context.
    override fun updateContext() {}
    // Nothing is counted here.
    override fun sendMetricsNow() {}
}
