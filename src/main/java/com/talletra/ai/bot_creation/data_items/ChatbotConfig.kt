/*
 * Gson-mapped chatbot settings: the prompt, the greeting, and a chat photo with its enabled flag
 * under snake_case keys.
 */
package com.talletra.ai.bot_creation.data_items

import com.google.gson.annotations.SerializedName

data class ChatbotConfig(
    val prompt: String,
    val greeting: String,
    @SerializedName("chat_photo")
    val chatPhoto: String,
    @SerializedName("chat_photo_enabled")
    val chatPhotoEnabled: Boolean
)
