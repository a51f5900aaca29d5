/*
 * Carries one suggested prompt record parsed by Gson, with its reply lists, generated image id,
 * display order and last-update time.
 */
package com.talletra.ai.bot_creation.data_items

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Every property is nullable, so a JSON key that is absent simply leaves its field null.
 */
data class SuggestedPromptData(
    val username: String?,
    @SerializedName("suggested_prompt") val suggestedPrompt: String?,
    @SerializedName("mapped_replies") val mappedReplies: List<String>?,
    @SerializedName("last_updated") val lastUpdated: Date?,
    @SerializedName("generated_image_id") val generatedImageId: String?,
    val order: Int?,
    @SerializedName("suggested_replies") val suggestedReplies: List<String>?
)
