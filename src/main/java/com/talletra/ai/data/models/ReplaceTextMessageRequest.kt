/*
 * Request body with a message id, username and replacement text, written under snake_case keys by
 * Gson.
 */
package com.talletra.ai.data.models

import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable

@Serializable
data class ReplaceTextMessageRequest(
    @SerializedName("message_id")
    val messageId: String,
    @SerializedName("username")
    val username: String,
    @SerializedName("new_message_body")
    val newMessageBody: String
)
