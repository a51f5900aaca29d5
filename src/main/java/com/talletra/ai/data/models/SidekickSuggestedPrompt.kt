/*
 * Describes one suggested prompt for a sidekick, and Gson maps snake_case keys such as
 * mapped_replies onto the properties. Every field is nullable with a null default, so partial
 * replies still parse.
 */
package com.talletra.ai.data.models

import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable

@Serializable
data class SidekickSuggestedPrompt(
    @SerializedName("username")
    val username: String? = null,
    @SerializedName("config_type")
    val configType: String? = null,
    @SerializedName("suggested_prompt")
    val suggestedPrompt: String? = null,
    @SerializedName("mapped_replies")
    val mappedRepliesList: List<String>? = null,
    @SerializedName("generated_image_id")
    val generatedImageId: String? = null,
    @SerializedName("order")
    val order: Int? = null
)
