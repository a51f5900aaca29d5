/*
 * Carries four optional strings under snake_case JSON names; each defaults to null, so callers set
 * only the ones they need, and Gson drops null fields by default.
 */
package com.talletra.ai.bot_creation.data_items

import com.google.gson.annotations.SerializedName

data class GenerateBotItem(
    @SerializedName("display_name") val displayName: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("physical_description") val physicalDescription: String? = null,
    @SerializedName("generated_image_id") val generatedImageId: String? = null
)
