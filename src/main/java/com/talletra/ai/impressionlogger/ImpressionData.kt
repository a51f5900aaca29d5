package com.talletra.ai.impressionlogger

/**
 * Model class to hold impression data.
 */
data class ImpressionData(
    val counterParty: String,
    val counterPartyUserDisplayName: String,
    val duration: Double,
    val offset: Float,
    val index: Int,
    val categoryName: String? = null
)
