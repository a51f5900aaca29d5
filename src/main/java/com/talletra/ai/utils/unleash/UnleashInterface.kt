package com.talletra.ai.utils.unleash

import io.getunleash.android.data.Variant

/** What FeatureFlags asks of Unleash, before and after the SDK is ready. */
interface UnleashInterface {
    fun isEnabled(toggleName: String, defaultValue: Boolean): Boolean
    fun getVariant(toggleName: String): Variant
    fun updateContext()
    fun sendMetricsNow()
}
