/*
 * Holds one key-value tag with an id; it is Parcelable and kotlinx-serializable, and all three
 * fields are optional.
 */
package com.talletra.ai.data.models

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import kotlinx.serialization.Serializable

@Parcelize
@Serializable
data class SidekickTag(
    val id: String? = null,
    val key: String? = null,
    val value: String? =null
) : Parcelable
