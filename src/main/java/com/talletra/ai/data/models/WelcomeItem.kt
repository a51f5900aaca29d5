/*
 * Carries three optional welcome strings; Gson reads the JSON key "user" into username, while
 * kotlinx.serialization would expect "username".
 */
package com.talletra.ai.data.models

import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable

@Serializable
data class WelcomeItem(
    @SerializedName("user") val username: String? = null,
    @SerializedName("displayName") val displayName: String? = null,
    @SerializedName("publicToken") val publicToken: String? = null
)
