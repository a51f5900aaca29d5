/*
 * Wraps the JSON "results" array; items is null when that key is missing, so callers must handle
 * null.
 */
package com.talletra.ai.bot_creation.data_items

import com.google.gson.annotations.SerializedName

data class RecommendedImageGeneratorsItems(
    @SerializedName("results") val items: List<RecommendedImageGeneratorsItem>? = null
)
