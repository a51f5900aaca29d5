package com.talletra.ai.utils.unleash.variant

/** Payload of the AndroidRegistrationOptions variant (JSON, read with Gson). */
class RegistrationOptionsVariant {
    companion object {
        fun default() = RegistrationOptionsVariant()
    }
}
