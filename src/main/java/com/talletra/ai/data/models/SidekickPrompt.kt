/*
 * Carries a suggested prompt and its generated image id, and is Parcelable so it can travel in
 * Android bundles; both fields default to null.
 */
package com.talletra.ai.data.models

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize
import kotlinx.serialization.Serializable

@Parcelize
@Serializable
data class SidekickPrompt(
    @SerializedName("suggested_prompt")
    val suggestedPrompt: String? = null,
    @SerializedName("generated_image_id")
    val generatedImageId: String? = null
) : Parcelable
