/*
 * Sends the OAuth tokens to the server's register endpoint and gives the response to the activity
 * only when it has a body with a non-empty password. Any other outcome, including an exception,
 * records analytics events and then calls onFailed.
 */
package com.talletra.ai.registration

import com.talletra.ai.data.repo.XRepo
import com.talletra.ai.utils.analytics.AnalyticsUtils

internal suspend fun loadOAuthLogin(
    xRepo: XRepo,
    accessToken: String,
    refreshToken: String,
    idToken: String,
    activity: RegistrationActivity,
    onFailed: () -> Unit
) {
    try {
        AnalyticsUtils.trackImmediately("OAuth Server Reg Started")
        val response = xRepo.oAuthApi.register(accessToken, refreshToken = refreshToken, idToken = idToken)
        val oauthData = response.body()
        // A missing body and a missing password are both treated as failure.
        if (oauthData == null || oauthData.password.isNullOrEmpty()) {
            if (oauthData == null) {
                AnalyticsUtils.trackImmediately("OAuth Server Response Is Empty")
            } else if (oauthData.password.isNullOrEmpty()) {
                AnalyticsUtils.trackImmediately("OAuth Server Response Password Is Empty")
            }
            // This generic event is sent after whichever specific event matched, so each rejected
            // response records two events.
            AnalyticsUtils.trackImmediately("OAuth Server Response Error Id Token")
            onFailed()
        } else {
            activity.handleOAuthRegistrationResult(oauthData)
        }
    } catch (error: Exception) {
        error.printStackTrace()
        // The activity handler runs inside the try, so an exception it throws also reaches this
        // branch and calls onFailed.
        AnalyticsUtils.trackImmediately("OAuth Server Reg Failed", "error", error.localizedMessage)
        onFailed()
    }
}
