/*
 * Holds one recommended image generator entry as Gson reads it from JSON. Each property is
 * nullable, so a key that is absent from the payload simply leaves its property null.
 */
package com.talletra.ai.bot_creation.data_items

import com.talletra.ai._legacy.dal.ContactObj
import com.google.gson.annotations.SerializedName
import java.util.Date

data class RecommendedImageGeneratorsItem(
    @SerializedName("username") val username: String?,
    @SerializedName("bare_jid") val jid: String?,
    @SerializedName("created_at") val createdAt: Date?,
    @SerializedName("display_name") val displayName: String?,
    val publictoken: String?,
    @SerializedName("archived_at") val archivedAt: Date?,
    @SerializedName("phone_number") val phoneNumber: String?,
    @SerializedName("interaction_count") val interactionCount: Int?,
    val categories: List<String>?,
    @SerializedName("embedding_distance") val embeddingDistance: Float?,
    @SerializedName("popularity_score") val popularityScore: String?,
    @SerializedName("match_score") val matchScore: Float?,
    @SerializedName("discover_categories") val discoverCategories: List<String>?,
    @SerializedName("last_modified") val lastModified: Date?,
    @SerializedName("generated_image_id") val generatedImageId: String?,
    val greeting: String?,
    @SerializedName("full_size_avatar_url") var fullSizeAvatarUrl: String?,
    var description: String?,
    @Transient var contactObject: ContactObj?,
    @SerializedName("subtitle") val subtitle: String?,
    @SerializedName("creator_display_name") val creatorDisplayName: String?,
    @SerializedName("image_generator_jid") val imageGeneratorJid: String?,
    @SerializedName("is_nsfw") val isNsfw: Boolean?,
    @SerializedName("creator_jid") val creatorJid: String?,
    @SerializedName("config_type") val configType: String?,
    @SerializedName("can_generate_images") val canGenerateImages: Boolean?,
    @SerializedName("can_generate_text") val canGenerateText: Boolean?,
    @SerializedName("can_face_swap") val canFaceSwap: Boolean?,
    @SerializedName("visibility") val visibility: String?,
    @SerializedName("can_send_revival_message") val canSendRevivalMessage: Boolean?,
    @SerializedName("has_nsfw_background") val hasNsfwBackground: Boolean?,
    @SerializedName("chat_photo") val chatPhoto: String?,
    @SerializedName("tags") val tags: List<SidekickTag>?,
    @SerializedName("suggested_prompts") val suggestedPrompts: List<SuggestedPromptData>?,
    @SerializedName("suggested_text_prompts") val suggestedTextPrompts: List<Any>?,
    @SerializedName("lorebooks") val lorebooks: List<Any>?,
)
