/*
 * Registers a sign-in token with the backend by posting OAuth fields form-encoded and returning
 * the server's OAuthItem.
 */
package com.talletra.ai.data.network

import com.talletra.ai.data.models.OAuthItem
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface OAuthApi {
    /**
     * Only idToken lacks a default. Because it comes last, callers relying on the defaults must
     * pass it by name.
     */
    @FormUrlEncoded
    @POST("oauth/register")
    suspend fun register(
        @Field("access_token") firebaseToken: String = "",
        @Field("token_type") tokenType: String = "Bearer",
        @Field("expires_in") expiresIn: Int = 3600,
        @Field("refresh_token") refreshToken: String = "",
        @Field("id_token") idToken: String ,
    ): Response<OAuthItem>
}
