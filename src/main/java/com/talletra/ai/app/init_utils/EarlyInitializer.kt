/*
 * Performs the app's startup setup through androidx.startup, running the steps in a fixed order:
 * analytics, Coil, MyInfo, Firebase, the notification channel, RevenueCat purchases, then storage.
 * Each step opens and closes a PerformanceTracker measurement under its own key. A local success
 * flag records whether any step threw, and the closing early_initializer measurement reports it.
 * Analytics runs first, so the later catch blocks call AnalyticsUtils.trackError only after it has
 * been set up.
 */
package com.talletra.ai.app.init_utils

import android.app.Application
import android.content.Context
import android.os.StrictMode
import androidx.startup.Initializer
import com.talletra.ai.R
import com.talletra.ai._legacy.GCMReceiver
import com.talletra.ai._legacy.dal.ChatHistoryRow
import com.talletra.ai._legacy.dal.ContactObj
import com.talletra.ai._legacy.dal.MyInfo
import com.talletra.ai._legacy.utils.AndroidUtil
import com.talletra.ai._legacy.utils.ImageUtils
import com.talletra.ai._legacy.utils.PreferenceUtils
import com.talletra.ai.app.ProximityApp
import com.talletra.ai.utils.analytics.AnalyticsUtils
import com.talletra.ai.utils.images.CoilCacheUtils
import com.talletra.ai.utils.performance.PerformanceTracker
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesConfiguration
import io.paperdb.Paper
import io.sentry.android.core.SentryLogcatAdapter

/**
 * Early initializer for analytics, image caching, user info, Firebase, purchases and storage.
 * Each step is measured and its failure is logged without stopping the remaining steps.
 */
class EarlyInitializer : Initializer<Unit> {
    
    override fun create(context: Context) {
        // Start overall performance tracking
        PerformanceTracker.initialize(context)
        // The tracker setup and this first measurement sit outside every try, so an exception from
        // either escapes create.
        PerformanceTracker.startMeasurement("early_initializer")
        // Starts true and is set false by any catch below. A later step that succeeds never sets
        // it back, so one failure makes the final report false.
        var success = true

        try {
            // Apply a default VM policy
            StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())

            // Initialize Analytics
            try {
                // Analytics is set up only when the context is the ProximityApp instance. For any
                // other context, no early_init_amplitude measurement is started or ended and
                // success stays unchanged.
                if (context is ProximityApp) {
                    PerformanceTracker.startMeasurement("early_init_amplitude")
                    AnalyticsUtils.init(context as Application)
                    PerformanceTracker.endMeasurement("early_init_amplitude", mapOf("success" to true))
                }
            } catch (e: Exception) {
                // Unlike the other steps, this catch does not call AnalyticsUtils.trackError. It
                // ends the measurement even when startMeasurement was the call that threw.
                SentryLogcatAdapter.e("EarlyInitializer", "Error during Amplitude initialization: ${e.message}", e)
                PerformanceTracker.endMeasurement("early_init_amplitude", mapOf("success" to false, "error" to e.javaClass.simpleName))
                success = false
            }

            // Initialize Coil
            try {
                // The outer try catches exceptions from startMeasurement or from the inner catch
                // block itself, such as a failing endMeasurement. This logs a tracker error
                // separately from a Coil error.
                PerformanceTracker.startMeasurement("early_init_coil")
                try {
                    CoilCacheUtils.initialize(context)
                    // If this endMeasurement throws, the inner catch runs and ends the same
                    // measurement again with success false.
                    PerformanceTracker.endMeasurement("early_init_coil", mapOf("success" to true))
                } catch (e: Exception) {
                    SentryLogcatAdapter.e("EarlyInitializer", "Error during Coil initialization: ${e.message}", e)
                    PerformanceTracker.endMeasurement("early_init_coil", mapOf("success" to false, "error" to e.javaClass.simpleName))
                    AnalyticsUtils.trackError(e)
                    success = false
                }
            } catch (e: Exception) {
                SentryLogcatAdapter.e("EarlyInitializer", "Error during Coil performance tracking: ${e.message}", e)
                AnalyticsUtils.trackError(e)
                success = false
            }

            // Initialize MyInfo
            try {
                PerformanceTracker.startMeasurement("early_init_myinfo")
                MyInfo.init(context)
                PerformanceTracker.endMeasurement("early_init_myinfo", mapOf("success" to true))
            } catch (e: Exception) {
                SentryLogcatAdapter.e("EarlyInitializer", "MyInfo initialization failed", e)
                AnalyticsUtils.trackError(e)
                PerformanceTracker.endMeasurement("early_init_myinfo", mapOf("success" to false, "error" to e.javaClass.simpleName))
                success = false
            }

            // Initialize Firebase
            try {
                PerformanceTracker.startMeasurement("early_init_firebase")
                try {
                    initFirebase(context)
                    PerformanceTracker.endMeasurement("early_init_firebase", mapOf("success" to true))
                } catch (e: Exception) {
                    SentryLogcatAdapter.e("EarlyInitializer", "Error during Firebase initialization: ${e.message}", e)
                    PerformanceTracker.endMeasurement("early_init_firebase", mapOf("success" to false, "error" to e.javaClass.simpleName))
                    AnalyticsUtils.trackError(e)
                    success = false
                }
            } catch (e: Exception) {
                SentryLogcatAdapter.e("EarlyInitializer", "Error during Firebase performance tracking: ${e.message}", e)
                AnalyticsUtils.trackError(e)
                success = false
            }
            // This call has no try of its own. If it throws, only the outer catch handles it, and
            // the purchases and storage steps below are skipped.
            GCMReceiver.createNotificationChannel(context)

            // Initialize Purchases (RevenueCat: the energy products and the customer's purchases)
            try {
                PerformanceTracker.startMeasurement("early_init_purchases")
                // The RevenueCat API key comes from a string resource. configure has to run before
                // other code uses the Purchases shared instance.
                Purchases.configure(PurchasesConfiguration.Builder(context, context.getString(R.string.revenuecat_api_key)).build())
                PerformanceTracker.endMeasurement("early_init_purchases", mapOf("success" to true))
            } catch (e: Exception) {
                SentryLogcatAdapter.e("EarlyInitializer", "Error during Purchases initialization: ${e.message}", e)
                PerformanceTracker.endMeasurement("early_init_purchases", mapOf("success" to false, "error" to e.javaClass.simpleName))
                AnalyticsUtils.trackError(e)
                success = false
            }

            // Initialize Storage
            try {
                PerformanceTracker.startMeasurement("early_init_storage")
                try {
                    // Both caches use the same directory from AndroidUtil.getCacheDir. A failure
                    // in any of these calls fails the whole storage step.
                    ChatHistoryRow.setCacheDir(AndroidUtil.getCacheDir(context))
                    ContactObj.setCacheDir(AndroidUtil.getCacheDir(context))
                    // Paper needs init before any of its books are read or written.
                    Paper.init(context)
                    ImageUtils.init(context)
                    PerformanceTracker.endMeasurement("early_init_storage", mapOf("success" to true))
                } catch (e: Exception) {
                    SentryLogcatAdapter.e("EarlyInitializer", "Error during Storage initialization: ${e.message}", e)
                    PerformanceTracker.endMeasurement("early_init_storage", mapOf("success" to false, "error" to e.javaClass.simpleName))
                    AnalyticsUtils.trackError(e)
                    success = false
                }
            } catch (e: Exception) {
                SentryLogcatAdapter.e("EarlyInitializer", "Error during Storage performance tracking: ${e.message}", e)
                AnalyticsUtils.trackError(e)
                success = false
            }
            
        } catch (e: Exception) {
            // Reached only by exceptions that escape the per-step handlers, such as one from the
            // notification channel call or one thrown inside a catch block.
            SentryLogcatAdapter.e("EarlyInitializer", "Unexpected error during early initialization: ${e.message}", e)
            AnalyticsUtils.trackError(e)
            success = false
        } finally {
            // The finally runs after both normal completion and the outer catch. Its own try keeps
            // a tracker failure here from escaping create.
            try {
                // End overall performance tracking
                PerformanceTracker.endMeasurement("early_initializer", mapOf("success" to success))
            } catch (e: Exception) {
                AnalyticsUtils.trackError(e)
                SentryLogcatAdapter.e("EarlyInitializer", "Error completing overall performance tracking: ${e.message}", e)
            }
        }
    }
    
    /**
     * FirebaseApp is initialized before FirebaseMessaging.getInstance is used. The token request
     * returns at once and its listener runs later, so a failed fetch never reaches the catch in
     * create and never changes success.
     */
    private fun initFirebase(context: Context) {
        FirebaseApp.initializeApp(context)
        // Fetch FCM token
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                // task.exception may be null, and then the reason passed is null.
                AnalyticsUtils.trackTemporary("Fetching FCM failed", "reason", task.exception?.localizedMessage)
                return@addOnCompleteListener
            }
            // Save the token in prefs
            PreferenceUtils.setStringPreference(context, "firebase_token", task.result)
        }
    }

    /**
     * An empty list means androidx.startup runs no other initializer first on this one's account.
     */
    override fun dependencies(): List<Class<out Initializer<*>>> {
        // List of startup initializers that this depends on
        return emptyList()
    }
}
