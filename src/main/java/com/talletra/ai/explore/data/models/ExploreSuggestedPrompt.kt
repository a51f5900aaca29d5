/*
 * Carries one suggested prompt with its display text, mapped and suggested reply lists, order and
 * linked generated image id, parsed by Gson from snake_case JSON keys.
 */
package com.talletra.ai.explore.data.models

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

/**
 * Parcelize generates the Parcelable code, so an instance can be passed in an Intent or Bundle;
 * any field added here must also be a parcelable type.
 */
@Serializable
@Parcelize
data class ExploreSuggestedPrompt (

    @SerializedName("id") val id: String? = null,
    @SerializedName("username") val username: String? = null,
    @SerializedName("suggested_prompt") val suggestedPrompt: String? = null,
    @SerializedName("prompt") val prompt: String? = null,
    @SerializedName("display_text") val displayText: String? = null,
    @SerializedName("mapped_replies") val mappedReplies: List<String>? = null,
    @SerializedName("last_updated") val lastUpdated: String? = null,
    @SerializedName("generated_image_id") val generatedImageId: String? = null,
    @SerializedName("order") val order: Int? = null,
    @SerializedName("suggested_replies") val suggestedReplies: List<String>? = null

) : Parcelable
