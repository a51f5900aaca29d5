package com.talletra.ai.data.models

import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable

/**
 * An explore category as the categories endpoint sends it. Every field is nullable, so a category
 * with any key missing still loads.
 */
@Serializable
data class CategoryItem(
    @SerializedName("id") val id: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("display_name") val displayName: String? = null,
    @SerializedName("category") val category: String? = null,
    @SerializedName("is_randomized") val isRandomized: Boolean? = null,
    @SerializedName("order") val order: Int? = null,
    @SerializedName("has_chatbot") val hasChatbot: Boolean? = null,
    @SerializedName("has_imagebot") val hasImagebot: Boolean? = null,
    @SerializedName("enabled_for_chat_explore") val enabledForChatExplore: Boolean? = null,
    @SerializedName("enabled_for_image_explore") val enabledForImageExplore: Boolean? = null,
    @SerializedName("sidekicks") val sidekicks: List<SidekickItem>? = null
)
