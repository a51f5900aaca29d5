/*
 * Holds up to three avatar image URLs at small, medium and large sizes, each read by Gson from its
 * snake_case JSON key.
 */
package com.talletra.ai.explore.data.models

import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable

@Serializable
data class AvatarImageModel (

    @SerializedName("small_url") val smallUrl: String? = null,
    @SerializedName("medium_url") val mediumUrl: String? = null,
    @SerializedName("large_url") val largeUrl: String? = null,

)
