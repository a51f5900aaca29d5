package com.talletra.ai.explore.data.models

import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable

/**
 * A tag missing id, key or value still decodes, with null there.
 */
@Serializable
data class TagModel(

    @SerializedName("id") val id: String? = null,
    @SerializedName("key") val key: String? = null,
    @SerializedName("value") val value: String? = null,

)
