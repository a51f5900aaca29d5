/*
 * Keeps the system splash screen up until InitializationOrchestrator reports completion, then
 * initialises the Singular SDK and hands off to MainActivity. onCreate ends the
 * app-start-to-splash measurement and starts a splash-duration measurement, which
 * startMainActivity closes. The local keepSplashOpen flag is shared between the state collector
 * and the splash keep-on-screen condition. When Singular resolves a link, its deeplink,
 * passthrough, deferred flag and URL parameters are written to preferences, and then the link info
 * is logged.
 */
package com.talletra.ai._legacy.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.talletra.ai.R
import com.talletra.ai._legacy.utils.PreferenceUtils
import com.talletra.ai.app.init_utils.InitializationOrchestrator
import com.talletra.ai.app.init_utils.InitializationState
import com.talletra.ai.main_screen.MainActivity
import com.talletra.ai.utils.analytics.AnalyticsUtils
import com.talletra.ai.utils.performance.PerformanceTracker
import com.google.gson.Gson
import com.singular.sdk.Singular
import com.singular.sdk.SingularConfig
import com.singular.sdk.SingularLinkParams
import io.sentry.android.core.SentryLogcatAdapter
import kotlinx.coroutines.launch

class SplashActivity: AppCompatActivity() {

    private fun initSingular() {
        // A failure while building the config or in Singular.init is only tracked, so the caller
        // still goes on to startMainActivity.
        try {
            val singularConfig =
                SingularConfig(getString(R.string.SINGULAR_SDK_KEY), getString(R.string.SINGULAR_SDK_SECRET))
                    .withSingularLink(intent) { params: SingularLinkParams? ->
                        params?.let { 
                            // The callback gets nullable params, and a null value saves nothing.
                            saveSingularLinkParams(applicationContext, it)
                        }
                    }

            Singular.init(this, singularConfig)
        } catch (e: Exception) {
            AnalyticsUtils.trackImmediately("Singular SDK Init Failed", "error", e.message)
        }
    }

    /**
     * A missing deeplink or passthrough is written as an empty string, so both keys are set on
     * every call.
     */
    private fun saveSingularLinkParams(context: Context, params: SingularLinkParams) {
        try {
            // Store deeplink
            params.deeplink?.let { deeplink ->
                PreferenceUtils.setStringPreference(context, "Client Singular Deeplink", deeplink)
            } ?: PreferenceUtils.setStringPreference(context, "Client Singular Deeplink", "")

            // Store passthrough
            params.passthrough?.let { passthrough ->
                PreferenceUtils.setStringPreference(context, "Client Singular Passthrough", passthrough)
            } ?: PreferenceUtils.setStringPreference(context, "Client Singular Passthrough", "")

            // Store isDeferred flag
            PreferenceUtils.setBooleanPreference(
                context, 
                "Client Singular Is Deferred", 
                params.isDeferred
            )

            // Serialize URL parameters
            val urlParamsJson = try {
                // A null parameter map becomes "{}", and a Gson failure is tracked and also falls
                // back to "{}", so this key gets JSON object text either way.
                params.urlParameters?.let { Gson().toJson(it) } ?: "{}"
            } catch (e: Exception) {
                AnalyticsUtils.trackImmediately("Failed to save Singular link params", "error", e.message)
                "{}"
            }

            PreferenceUtils.setStringPreference(context, "Client Singular URL Parameters", urlParamsJson)
        } catch (e: Exception) {
            AnalyticsUtils.trackImmediately("Failed to save Singular link params", "error", e.message)
            // Log the failure — do not crash
        }

        // This sits outside the try block, so link info is logged even when saving the preferences
        // failed.
        AnalyticsUtils.logSingularLinkInfo(applicationContext)
    }

    private fun startMainActivity() {
        // Record app launch performance immediately
        try {
            // This closes the measurement opened in onCreate. A failure is only logged to Sentry,
            // so navigation still proceeds.
            PerformanceTracker.endMeasurement(
                "splash_screen_duration",
                mapOf(
                    "success" to true,
                    "is_warm_start" to PerformanceTracker.checkWarmStartRealtime(this)
                )
            )

        } catch (e: Exception) {
            SentryLogcatAdapter.e("SplashActivity", "Failed to record performance metric: ${e.message}", e)
        }

        // Store the original intent data (for deep links)
        val originalUri = intent.data

        // Always start MainActivity with the original data
        val mainIntent = Intent(this, MainActivity::class.java)
        // CLEAR_TASK together with NEW_TASK empties the task, so pressing back from MainActivity
        // cannot return to the splash.
        mainIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK

        // The deep-link URI is forwarded only when the launching intent carried one.
        if (originalUri != null) {
            mainIntent.data = originalUri
        }

        startActivity(mainIntent)
        overridePendingTransition(R.anim.fade_in_anim, R.anim.fade_out_anim)
        // The splash finishes right after the fade transition is set up.
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        /*
        MEASURE APP START
         */

        // First measure time between Application.onCreate and Activity.onCreate
        PerformanceTracker.endMeasurement("app_start_to_splash")
        
        // NOW start measuring splash screen time
        PerformanceTracker.startMeasurement("splash_screen_duration")

        // The keep-on-screen condition reads this flag, so the splash stays visible until the
        // collector sets it to false. installSplashScreen must run before super.onCreate.
        var keepSplashOpen = true
        val splashScreen = installSplashScreen()
        splashScreen.setKeepOnScreenCondition { keepSplashOpen }
        super.onCreate(savedInstanceState)

        lifecycleScope.launch {
            // The collection starts once the lifecycle reaches CREATED and is cancelled when the
            // activity is destroyed.
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                InitializationOrchestrator.state.collect {
                    when (it) {
                        is InitializationState.Completed -> {
                            // On Completed, the splash is released, then Singular is initialised,
                            // and only then is MainActivity launched.
                            keepSplashOpen = false
                            // start main activity
                            initSingular()
                            startMainActivity()
                        }
                        is InitializationState.InProgress -> {
                            // Each progress emission reports completedSteps, and the splash stays
                            // up.
                            AnalyticsUtils.trackImmediately("Initialization Orchestrator Step", "lastStep", it.completedSteps)
                        }
                        else -> {
                            // Any other state holds the splash on screen.
                            keepSplashOpen = true
                        }
                    }
                }
            }
        }
    }
}
