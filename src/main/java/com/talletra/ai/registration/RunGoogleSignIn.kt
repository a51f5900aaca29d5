/*
 * Requests a credential from the Credential Manager and passes the result to the activity's
 * sign-in handler. If the user cancels, device details are logged and attemptGoogleSignIn is
 * called again with true. Any other failure logs the error and falls back to the activity's
 * OAuth-with-Google flow. Both recovery calls are posted to the UI thread through runOnUiThread.
 */
package com.talletra.ai.registration

import android.os.Build
import androidx.credentials.CredentialManager
import androidx.credentials.GetCredentialRequest
import androidx.credentials.exceptions.GetCredentialCancellationException
import com.talletra.ai.utils.analytics.AnalyticsUtils

internal suspend fun fetchGoogleCredential(
    credentialManager: CredentialManager,
    activity: RegistrationActivity,
    request: GetCredentialRequest
) {
    try {
        val result = credentialManager.getCredential(
            context = activity,
            request = request
        )
        // An exception thrown by handleSignIn is also caught below, where it takes the
        // non-cancellation branch.
        activity.handleSignIn(result)
    } catch (e: Exception) {
        if (e is GetCredentialCancellationException) {
            // The device model, OS version, API level, manufacturer, Google account presence and
            // Play Services availability are each sent as strings.
            AnalyticsUtils.trackImmediately(
                eventName = "Google Native Canceled Manually",
                propertyName = "deviceInfo",
                properties = mapOf(
                    "device_model" to Build.MODEL,
                    "android_version" to Build.VERSION.RELEASE,
                    "api_level" to Build.VERSION.SDK_INT.toString(),
                    "manufacturer" to Build.MANUFACTURER,
                    "has_google_accounts" to activity.hasGoogleAccountsOnDevice().toString(),
                    "play_services_available" to activity.isGooglePlayServicesAvailable().toString()
                )
            )
            activity.runOnUiThread {
                activity.attemptGoogleSignIn(true)
            }
        } else {
            AnalyticsUtils.trackImmediately("Google Native Auth Failed", "error", e.localizedMessage)
            activity.runOnUiThread {
                activity.initOAuthWithGoogle()
            }
        }
    }
}
