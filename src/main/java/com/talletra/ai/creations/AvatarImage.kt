/*
 * Three optional avatar URLs by size; Gson maps them from snake_case keys, while kotlinx
 * serialization, which ignores @SerializedName, uses the property names.
 */
package com.talletra.ai.creations

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

@Serializable
@Parcelize
data class AvatarImage(
    @Expose @SerializedName("small_url") val smallUrl: String? = null,
    @Expose @SerializedName("medium_url") val mediumUrl: String? = null,
    @Expose @SerializedName("large_url") val largeUrl: String? = null,
) : Parcelable
