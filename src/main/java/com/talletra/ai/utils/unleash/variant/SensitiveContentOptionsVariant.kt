package com.talletra.ai.utils.unleash.variant

/** Payload of the AndroidSensitiveContentOptions variant (JSON, read with Gson). */
data class SensitiveContentOptionsVariant(val showSensitiveEntryPoint: Boolean = false) {
    companion object {
        fun default() = SensitiveContentOptionsVariant()
    }
}
