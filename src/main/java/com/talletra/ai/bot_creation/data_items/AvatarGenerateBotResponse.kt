/*
 * Holds a generated avatar's image URL and id plus optional face bounds, and is Parcelable so it
 * can travel in a Bundle or Intent.
 */
package com.talletra.ai.bot_creation.data_items

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class AvatarGenerateBotResponse(
    @SerializedName("image_url")
    val imageUrl: String,
    @SerializedName("image_id")
    val imageId: String,
    @SerializedName("face_bounds")
    val faceBounds: FaceBounds? = null
): Parcelable
