/*
 * Holds integer position, size and source-dimension values plus a detection flag, read by Gson
 * from snake_case JSON keys.
 */
package com.talletra.ai.bot_creation.data_items

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class FaceBounds(
    @SerializedName("x") val x: Int,
    @SerializedName("y") val y: Int,
    @SerializedName("original_width") val originalWidth: Int,
    @SerializedName("original_height") val originalHeight: Int,
    @SerializedName("face_detected") val faceDetected: Boolean,
    @SerializedName("edge_length") val edgeLength: Int
) : Parcelable
