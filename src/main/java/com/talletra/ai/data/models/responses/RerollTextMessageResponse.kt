/*
 * Holds a rerolled message's id and body, plus the strings under body_reroll_history.
 */
package com.talletra.ai.data.models.responses

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, so a reply missing any key still parses.
 */
data class RerollTextMessageResponse(
    @SerializedName("id") val id: String? = null,
    @SerializedName("body") val body: String? = null,
    @SerializedName("body_reroll_history") val bodyRerollHistory: List<String>? = null
)
