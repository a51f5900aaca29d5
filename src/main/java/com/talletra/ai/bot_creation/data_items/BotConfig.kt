/*
 * Groups a bot's chatbot config, a free-form image config map that is empty by default, its
 * visibility and its profile image id; visibility has no @SerializedName, so Gson uses the
 * property name.
 */
package com.talletra.ai.bot_creation.data_items

import com.google.gson.annotations.SerializedName

data class BotConfig (
    @SerializedName("chatbot_config")
    val chatbotConfig: ChatbotConfig,

    @SerializedName("image_config")
    val imageConfig: Map<String, Any> = emptyMap(),

    val visibility: String,

    @SerializedName("can_generate_images")
    val canGenerateImages: Boolean,

    @SerializedName("profile_image_id")
    val profileImageId: String
)
