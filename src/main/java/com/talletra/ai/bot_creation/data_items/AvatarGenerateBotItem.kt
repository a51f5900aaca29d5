/*
 * Carries a bot's prompt, display name, description, image generator id and username under
 * snake_case JSON keys; only the display name and description have no defaults.
 */
package com.talletra.ai.bot_creation.data_items

import com.google.gson.annotations.SerializedName

class AvatarGenerateBotItem(
    @SerializedName("prompt")
    val prompt: String? = "",
    @SerializedName("display_name")
    val displayName: String,
    @SerializedName("description")
    val description: String,
    @SerializedName("image_generator_jid")
    var imageGeneratorJid: String? = "",
    @SerializedName("username")
    val username: String? = null
)
