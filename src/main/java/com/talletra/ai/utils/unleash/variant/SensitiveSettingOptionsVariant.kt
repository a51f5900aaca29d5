package com.talletra.ai.utils.unleash.variant

/** Payload of the AndroidSensitiveSettingOptions variant (JSON, read with Gson). */
class SensitiveSettingOptionsVariant {
    companion object {
        fun default() = SensitiveSettingOptionsVariant()
    }
}
