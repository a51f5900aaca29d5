/*
 * Gson model for a delete reply whose only field reports success.
 */
package com.talletra.ai.data.models

import com.google.gson.annotations.SerializedName

data class SidekickDeleteResponse(
    @SerializedName("success")
    val success: Boolean
)
