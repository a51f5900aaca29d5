package com.talletra.ai.utils.unleash

import android.content.Context
import com.talletra.ai._legacy.utils.PreferenceUtils
import com.talletra.ai.utils.analytics.AnalyticsUtils
import org.json.JSONObject
import java.util.UUID

/**
 * The id Unleash buckets this install by: the analytics device id, else an id made once and kept
 * in the prefs. The JSON says which was used.
 */
object UnleashIdentifierManager {
    private const val FALLBACK_ID = "unleash_fallback_id"

    fun getEffectiveIdentifier(context: Context): Pair<String, JSONObject> {
        val deviceId = AnalyticsUtils.getDeviceId(context)
        val (id, source) = if (!deviceId.isNullOrBlank()) {
            deviceId to "device_id"
        } else {
            val stored = PreferenceUtils.getStringPreference(context, FALLBACK_ID)
            if (!stored.isNullOrBlank()) stored to "stored_fallback_id" else {
                val made = UUID.randomUUID().toString()
                PreferenceUtils.setStringPreference(context, FALLBACK_ID, made)
                made to "new_fallback_id"
            }
        }
        return id to JSONObject().put("id", id).put("id_source", source)
    }
}
