/*
 * Holds one explore-listing entry as an immutable data class that can be read from JSON by either
 * Gson or kotlinx.serialization. Every property is nullable and has a default value, so a payload
 * may leave out any key.
 */
package com.talletra.ai.explore.data.models

import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable

@Serializable
data class ExploreSidekickItem(
    @SerializedName("created_at")
    val createdAt: String? = null,
    @SerializedName("display_name")
    val displayName: String? = null,
    @SerializedName("publictoken")
    val publicToken: String? = null,
    @SerializedName("archived_at")
    val archivedAt: String? = null,
    @SerializedName("full_size_avatar_url")
    val fullSizeAvatarUrl: String? = null,
    @SerializedName("subtitle")
    val subtitle: String? = null,
    @SerializedName("interaction_count")
    val interactionCount: Int? = null,
    @SerializedName("creator_display_name")
    val creatorDisplayName: String? = null,
    @SerializedName("bare_jid")
    val bareJid: String? = null,
    @SerializedName("avatar_image")
    val avatarImage: AvatarImageModel? = null,
    @SerializedName("config_type")
    val configType: String? = null,
    @SerializedName("can_generate_images")
    val canGenerateImages: Boolean? = false,
    @SerializedName("can_generate_text")
    val canGenerateText: Boolean? = false,
    @SerializedName("can_face_swap")
    val canFaceSwap: Boolean? = false,
    @SerializedName("can_send_revival_message")
    val canSendRevivalMessage: Boolean? = false,
    @SerializedName("visibility")
    val visibility: String? = null,
    @SerializedName("has_nsfw_background")
    val hasNsfwBackground: Boolean? = null,
    @SerializedName("chat_photo")
    val chatPhoto: String? = null,
    @SerializedName("tags")
    val tags: List<TagModel>? = null,
    @SerializedName("suggested_prompts")
    val suggestedPrompts: List<ExploreSuggestedPrompt>? = null,
    @SerializedName("suggested_text_prompts")
    val suggestedTextPrompts: List<ExploreSuggestedPrompt>? = null,
    @SerializedName("discover_categories")
    val discoverCategories: List<String>? = null,
    @SerializedName("image_generator_jid")
    val imageGeneratorJid: String? = null,
    @SerializedName("is_nsfw")
    val isNsfw: Boolean? = false,
    @SerializedName("generated_image_id")
    val generatedImageId: String? = null,
    @SerializedName("creator_jid")
    val creatorJid: String? = null,
    @SerializedName("chat_photo_enabled")
    val chatPhotoEnabled: Boolean? = true,
    @SerializedName("cover_photo")
    val coverPhoto: String? = null
)
