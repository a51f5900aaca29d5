/*
 * Represents a tag as an id plus a key and value pair, made parcelable so it can be passed between
 * Android components.
 */
package com.talletra.ai.explore.data.models

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

@Serializable
@Parcelize
data class TagModel(

    @SerializedName("id") val id: String? = null,
    @SerializedName("key") val key: String? = null,
    @SerializedName("value") val value: String? = null,

) : Parcelable
