package com.talletra.ai.data.models

import com.google.gson.annotations.SerializedName

/**
 * The account the server made for an OAuth sign-in: its XMPP username and password, and what the
 * identity provider said about the user.
 */
data class OAuthItem(
    @SerializedName("username") val username: String? = null,
    @SerializedName("password") val password: String? = null,
    @SerializedName("user_info") val user_info: OAuthUserInfo? = null
)

data class OAuthUserInfo(
    @SerializedName("sub") val sub: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("picture") val picture: String? = null
)
