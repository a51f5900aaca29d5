/*
 * Describes one bot as it arrives in JSON, mapping each wire key to a Kotlin property through
 * Gson's @SerializedName. The class is also marked for kotlinx.serialization and Android
 * parceling, so an instance parsed from a response can be passed between screens in a Bundle or
 * Intent. The nested TagModel, ExploreSuggestedPrompt, AvatarImage and BotType types must also be
 * parcelable for this class to compile.
 */
package com.talletra.ai.creations

import android.os.Parcelable
import com.talletra.ai.explore.data.models.ExploreSuggestedPrompt
import com.talletra.ai.explore.data.models.TagModel
import com.google.gson.annotations.Expose
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

@Serializable
@Parcelize
data class BotCreationsItem(
    @SerializedName("publictoken") @Expose val id: String,
    @SerializedName("username") @Expose val username: String,
    @SerializedName("display_name") @Expose val displayName: String,
    @SerializedName("bare_jid") @Expose val jid: String,
    @SerializedName("full_size_avatar_url") @Expose val botImage: String? = null,
    @SerializedName("avatar_image") @Expose val avatarImage: AvatarImage? = null,
    @SerializedName("interaction_count") @Expose val interactionCount: Int? = 0,
    @SerializedName("visibility") @Expose @JsonAdapter(BotTypeAdapter::class) val type: BotType? = null,
    @SerializedName("subtitle") @Expose var description: String = "",
    @SerializedName("can_generate_images") @Expose var canGenerateImage: Boolean? = false,
    @SerializedName("tags") @Expose val tags: List<TagModel>? = null,
    @SerializedName("suggested_text_prompts") @Expose val suggestedTextPrompts: List<ExploreSuggestedPrompt>? = null,
    @SerializedName("suggested_prompts") @Expose val suggestedPrompts: List<ExploreSuggestedPrompt>? = null,
    @SerializedName("prompt") @Expose val prompt: String? = null,
    @SerializedName("image_prompt") @Expose val imagePrompt: String? = null,
    @SerializedName("physical_description") @Expose val physicalDescription: String? = null,
    @SerializedName("model") @Expose val model: String? = null,
    @SerializedName("last_updated") @Expose val lastUpdated: String? = null,
    @SerializedName("is_nsfw") @Expose val isNsfw: Boolean = false,
    @SerializedName("image_generator_jid") @Expose val imageGeneratorJid: String? = null,
    @SerializedName("has_nsfw_background") @Expose val hasNsfwBackground: Boolean? = null,
    @SerializedName("greeting") @Expose val greeting: String? = null,
    @SerializedName("generated_image_id") @Expose val generatedImageId: String? = null,
    @SerializedName("discover_categories") @Expose val discoverCategories: List<String>? = null,
    @SerializedName("creator_jid") @Expose val creatorJid: String? = null,
    @SerializedName("creator_display_name") @Expose val creatorDisplayName: String? = null,
    @SerializedName("created_at") @Expose val createdAt: String? = null,
    @SerializedName("config_type") @Expose val configType: String? = null,
    @SerializedName("chat_photo") @Expose val chatPhoto: String? = null,
    @SerializedName("can_send_revival_message") @Expose val canSendRevivalMessage: Boolean = false,
    @SerializedName("can_generate_text") @Expose val canGenerateText: Boolean = true,
    @SerializedName("chat_photo_enabled") @Expose val chatPhotoEnabled: Boolean? = null,
    @SerializedName("can_face_swap") @Expose val canFaceSwap: Boolean = false,
    @SerializedName("archived_at") @Expose val archivedAt: String? = null
) : Parcelable
