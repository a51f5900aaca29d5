/*
 * Holds one sidekick's settings read from JSON: identity strings, capability flags, photo and
 * gallery strings, tags and two suggested-prompt lists.
 */
package com.talletra.ai.data.models

import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor that Gson can
 * use, leaving defaults in place for absent keys. Flags default to false and chatBackgroundEnabled
 * to true, but an explicit JSON null still yields null, so read flags with a fallback.
 */
@Serializable
data class SidekickConfig(
    @SerializedName("username") val username: String? = null,
    @SerializedName("config_type") val configType: String? = null,
    @SerializedName("id") val id: String? = null,
    @SerializedName("publictoken") val publicToken: String? = null,
    @SerializedName("is_dev_sidekick") val isDevSidekick: Boolean? = false,
    @SerializedName("is_discovery_sidekick") val isDiscoverySidekick: Boolean? = false,
    @SerializedName("can_generate_images") val canGenerateImages: Boolean? = false,
    @SerializedName("can_generate_text") val canGenerateText: Boolean? = false,
    @SerializedName("can_face_swap") val canFaceSwap: Boolean? = false,
    @SerializedName("can_send_revival_message") val canSendRevivalMessage: Boolean? = false,
    @SerializedName("chat_photo") val chatPhoto: String? = null,
    @SerializedName("tags") val tagsList: List<SidekickTag>? = null,
    @SerializedName("suggested_prompts") val suggestedPromptsList: List<SidekickSuggestedPrompt>? = null,
    @SerializedName("suggested_text_prompts") val suggestedTextPromptsList: List<SidekickSuggestedPrompt>? = null,
    @SerializedName("gallery") val galleryList: List<String>? = null,
    @SerializedName("cover_photo") val coverPhoto: String? = null,
    @SerializedName("chat_background_enabled") val chatBackgroundEnabled: Boolean? = true
)
