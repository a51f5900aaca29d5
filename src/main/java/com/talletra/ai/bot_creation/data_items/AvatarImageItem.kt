/*
 * Parcelable, mutable avatar settings: the image URL, the generated image id, the background URL
 * and whether the background is on; every field may be null and starts as null.
 */
package com.talletra.ai.bot_creation.data_items

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class AvatarImageItem(
    @SerializedName("avatar_url")
    var avatarURL:String? = null,
    @SerializedName("generated_image_id")
    var generatedImageID:String? = null,
    @SerializedName("background_url")
    var backgroundURL:String? = null,
    @SerializedName("background_enabled")
    var backgroundEnabled:Boolean? = null

) : Parcelable
