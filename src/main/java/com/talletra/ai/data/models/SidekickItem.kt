/*
 * Holds one sidekick's profile and config as parsed from JSON, with every field nullable and
 * defaulting to null so that absent keys come through as nulls. The @SerializedName names apply to
 * Gson, while kotlinx serialization uses the property names.
 */
package com.talletra.ai.data.models

import com.talletra.ai._legacy.ui.adapters.SidekickTypedItemsAdapter
import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable

@Serializable
data class SidekickItem(
    @SerializedName("username")
    val username: String? = null,
    @SerializedName("display_name")
    val displayName: String? = null,
    @SerializedName("publictoken")
    val publicToken: String? = null,
    @SerializedName("full_size_avatar_url")
    val fullSizeAvatarUrl: String? = null,
    @SerializedName("config")
    val sidekickConfig: SidekickConfig? = null,
    @SerializedName("interaction_count")
    val interactionCount: Int? = null
) {
    /**
     * True only when the config type equals the image-generation tab's type string; a null config
     * gives false.
     */
    val isImageSidekick: Boolean
        get() = SidekickTypedItemsAdapter.AgentsTab.IMAGE_GEN.type == sidekickConfig?.configType
}
