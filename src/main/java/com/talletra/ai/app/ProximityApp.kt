/*
 * Sets up the application: it records startup timing around Hilt's onCreate, creates the
 * notification channel, and then hands off to InitializationOrchestrator. Each optional step
 * catches its own exception and logs it through Sentry's logcat adapter, so a failure there does
 * not stop startup. The orchestrator call and the AppStartMetrics calls are not wrapped.
 */
package com.talletra.ai.app

import android.app.Application
import android.content.Context
import androidx.multidex.MultiDex
import com.talletra.ai.app.init_utils.InitializationOrchestrator
import com.talletra.ai.notifications.ChannelFirebaseMessagingService
import com.talletra.ai.utils.performance.PerformanceTracker
import dagger.hilt.android.HiltAndroidApp
import io.sentry.android.core.SentryLogcatAdapter
import io.sentry.android.core.performance.AppStartMetrics

@HiltAndroidApp(Application::class)
class ProximityApp : Hilt_ProximityApp() {

    public override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Called after super.attachBaseContext so a base context exists, and before onCreate runs
        // code that may live in secondary dex files.
        MultiDex.install(this)
    }

    override fun onCreate() {
        AppStartMetrics.onApplicationCreate(this)
        
        // Start performance tracking immediately
        try {
            // Started before super.onCreate, so this span includes the Hilt component setup that
            // happens there.
            PerformanceTracker.startMeasurement("app_start_to_splash")
        } catch (e: Exception) {
            SentryLogcatAdapter.e("ProximityApp", "Failed to start initial performance measurement: ${e.message}", e)
        }
        
        // Initialize performance tracker with application context
        try {
            PerformanceTracker.initialize(this)
        } catch (e: Exception) {
            SentryLogcatAdapter.e("ProximityApp", "Failed to initialize performance tracker: ${e.message}", e)
        }
        
        super.onCreate()
        
        try {
            PerformanceTracker.startMeasurement("app_startup_complete")
        } catch (e: Exception) {
            SentryLogcatAdapter.e("ProximityApp", "Failed to start app startup measurement: ${e.message}", e)
        }
        
        // Pre-create notification channel
        try {
            ChannelFirebaseMessagingService().createNotificationChannel(this)
        } catch (e: Exception) {
            SentryLogcatAdapter.e("ProximityApp", "Failed to create notification channel: ${e.message}", e)
        }
        
        // Start unified initialization
        InitializationOrchestrator.startInitialization(this)
        
        // Marks the end of application creation for Sentry's app-start metrics, after all setup
        // above.
        AppStartMetrics.onApplicationPostCreate(this)
    }
}
