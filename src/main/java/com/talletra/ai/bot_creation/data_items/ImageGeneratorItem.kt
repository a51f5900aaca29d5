/*
 * Pairs a username and display name with a BotConfig; only display_name is renamed for JSON.
 */
package com.talletra.ai.bot_creation.data_items

import com.google.gson.annotations.SerializedName

data class ImageGeneratorItem(
    val username: String,
    @SerializedName("display_name") val displayName: String,
    val config: BotConfig
)
