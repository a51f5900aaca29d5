package com.talletra.ai.utils.unleash

import com.talletra.ai._legacy.dal.MyInfo
import io.getunleash.android.DefaultUnleash
import io.getunleash.android.data.Variant

/** Lookups through the started SDK. */
class RealUnleashImpl(private val unleash: DefaultUnleash) : UnleashInterface {
    override fun isEnabled(toggleName: String, defaultValue: Boolean): Boolean =
        unleash.isEnabled(toggleName, defaultValue)

    override fun getVariant(toggleName: String): Variant = unleash.getVariant(toggleName)

    /** Puts the current JID into the context; the SDK refetches only when it changed (e.g. after sign-up). */
    override fun updateContext() {
        val context = unleash.getContext()
        val jid = MyInfo.getMyJID() ?: ""
        if (context.properties["jid"] != jid) {
            unleash.setContext(context.copy(properties = context.properties + ("jid" to jid)))
        }
    }

    override fun sendMetricsNow() = unleash.sendMetricsNow()
}
