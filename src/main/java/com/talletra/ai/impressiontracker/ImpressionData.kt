/*
 * Immutable value holding one impression's details; category defaults to null and visibility to
 * zero.
 */
package com.talletra.ai.impressiontracker

data class ImpressionData(
    val counterParty: String,
    val counterPartyUserDisplayName: String,
    val duration: Double,
    val offset: Float,
    val index: Int,
    val categoryName: String? = null,
    val visibilityPercentage: Float = 0f
)
