package com.talletra.ai.data.models

import com.google.gson.annotations.SerializedName

/**
 * One image of the showcase: the generated image, the bot that made it and its prompt.
 */
data class ImageItem(
    @SerializedName("image_id") val imageId: String? = null,
    @SerializedName("image_url") val imageUrl: String? = null,
    @SerializedName("jid") val jid: String? = null,
    @SerializedName("display_name") val displayName: String? = null,
    @SerializedName("prompt") val prompt: String? = null,
    @SerializedName("width") val width: Int = 0,
    @SerializedName("height") val height: Int = 0
)
