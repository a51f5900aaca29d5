package com.talletra.ai.data.repo

import com.talletra.ai.data.network.OAuthApi

/**
 * The sign-in API. Its calls are made before the user has a JWT, so they carry none.
 */
class XRepo {
    val oAuthApi: OAuthApi = AuthenticatedRetrofitBuilder.retrofit("https://admin-api.backend.example")
        .create(OAuthApi::class.java)
}
