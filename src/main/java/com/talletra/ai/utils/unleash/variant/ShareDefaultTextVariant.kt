package com.talletra.ai.utils.unleash.variant

/** Payload of the AndroidShareDefaultText variant (JSON, read with Gson). */
data class ShareDefaultTextVariant(val shareTemplate: String? = null)
