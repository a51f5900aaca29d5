package com.talletra.ai.data.models

import com.google.gson.annotations.SerializedName

/**
 * Asks where the face is in the image at imageUrl.
 */
data class FaceBoundRequest(
    @SerializedName("image_url") val imageUrl: String
)
