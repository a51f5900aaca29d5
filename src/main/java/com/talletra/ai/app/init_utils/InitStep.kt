/*
 * Runs app startup work as a set of singleton steps, each tracking its own NotStarted, InProgress,
 * Completed or Failed state in a StateFlow. `execute` moves a step to InProgress, calls the
 * subclass `onExecute`, then suspends until the step reports an outcome, and records a performance
 * measurement tagged with that outcome. Steps report results through `markCompleted` or
 * `markFailed`, sometimes from SDK callbacks long after `onExecute` returns. Each step exposes its
 * dependencies and a wait limit but does not enforce them itself. UnleashStep keeps analytics
 * payloads that PostAnalyticsTrackingStep later sends once AnalyticsStep is ready.
 */
package com.talletra.ai.app.init_utils

import android.app.Application
import android.content.Context
import android.telephony.TelephonyManager
import android.util.Log
import com.android.installreferrer.api.InstallReferrerClient
import com.talletra.ai.R
import com.talletra.ai._legacy.utils.PreferenceUtils
import com.talletra.ai.data.repo.SidekickRepo
import com.talletra.ai.utils.analytics.AnalyticsUtils
import com.talletra.ai.utils.performance.PerformanceTracker
import com.talletra.ai.utils.unleash.FeatureFlags
import com.facebook.FacebookSdk
import com.facebook.applinks.AppLinkData
import io.getunleash.android.events.UnleashReadyListener
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeoutException
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import org.json.JSONObject

/**
 * Base class for one startup step; a step runs at most once until `reset` returns it to
 * NotStarted.
 */
abstract class InitStep {
    /**
     * Only the mark methods and `reset` write this flow; callers observe it through the read-only
     * `state`.
     */
    private val _state = MutableStateFlow<StepState>(StepState.NotStarted)
    val state: StateFlow<StepState> = _state
    
    // Optional dependencies - empty by default
    open val dependencies: List<InitStep> = emptyList()
    
    // Maximum time to wait for this step (in milliseconds)
    open val maxWaitMs: Long = 3000
    
    abstract val name: String
    
    /**
     * A step that was cancelled stays InProgress, so a later call returns at the guard below until
     * `reset` is called.
     */
    suspend fun execute(app: Application) {
        if (_state.value != StepState.NotStarted) return
        
        // Builds the metric key from the display name, so "Facebook SDK Initialization" becomes
        // "init_step_facebook_sdk_initialization".
        val measurementName = "init_step_${name.lowercase().replace(" ", "_")}"
        PerformanceTracker.startMeasurement(measurementName)
        
        _state.value = StepState.InProgress
        
        try {
            onExecute(app)
            
            // Wait until the step has completed or failed
            state.first { it is StepState.Completed || it is StepState.Failed }
            
            val success = _state.value is StepState.Completed
            val additionalProps = mutableMapOf<String, Any>(
                "step_name" to name,
                "success" to success,
                "has_dependencies" to dependencies.isNotEmpty(),
                "dependency_count" to dependencies.size
            )
            
            // Failure details come from the stored error, so callback failures are reported with
            // the same fields as thrown ones.
            if (!success && _state.value is StepState.Failed) {
                val error = (_state.value as StepState.Failed).error
                additionalProps["error_type"] = error::class.java.simpleName
                additionalProps["error_message"] = error.message ?: "Unknown error"
                // Errors passed in from outside as TimeoutException are flagged so timeouts can be
                // told apart from real errors in the metrics.
                if (error is TimeoutException) {
                    additionalProps["timeout"] = true
                }
            }
            
            PerformanceTracker.endMeasurement(measurementName, additionalProps)
        } catch (e: CancellationException) {
            // Cancellation is recorded, but the step is not marked as failed
            val additionalProps = mapOf<String, Any>(
                "success" to false,
                "canceled" to true,
                "error_type" to e::class.java.simpleName
            )
            PerformanceTracker.endMeasurement(measurementName, additionalProps)
            // Rethrown so the caller's cancellation still propagates; the state is left as it is,
            // usually InProgress.
            throw e
        } catch (e: Exception) {
            val additionalProps = mapOf<String, Any>(
                "success" to false,
                "error_type" to e::class.java.simpleName,
                "error_message" to (e.message ?: "Unknown error")
            )
            PerformanceTracker.endMeasurement(measurementName, additionalProps)
            // Exceptions escaping `onExecute` become Failed, which also releases anyone waiting on
            // `state`.
            markFailed(e)
        }
    }
    
    /**
     * Implementations must eventually call `markCompleted` or `markFailed`, directly or from a
     * callback, or `execute` never returns.
     */
    protected abstract suspend fun onExecute(app: Application)
    
    /**
     * Accepted only while InProgress, so the first reported outcome wins and later calls are
     * ignored.
     */
    protected fun markCompleted() {
        if (_state.value == StepState.InProgress) {
            _state.value = StepState.Completed
        }
    }
    
    /**
     * Shares the InProgress guard with `markCompleted`, so `logFailure` runs once, and only for
     * the outcome that is actually recorded.
     */
    protected fun markFailed(error: Throwable) {
        if (_state.value == StepState.InProgress) {
            logFailure(error)
            _state.value = StepState.Failed(error)
        }
    }

    /**
     * Subclasses may override to capture the error elsewhere; UnleashStep's override does not
     * write to the log.
     */
    protected open fun logFailure(error: Throwable) {
        Log.e("InitStep", "Step $name failed", error)
    }

    /**
     * Public entry for callers outside the hierarchy, for example to report a TimeoutException; it
     * has no effect once the step has already finished.
     */
    fun markFailedExternally(error: Throwable) {
        this.markFailed(error)
    }
    
    /**
     * Resets only the shared state, so fields kept by subclasses, such as AnalyticsStep's ready
     * flag or Unleash payloads, keep their values.
     */
    fun reset() {
        Log.d("InitStep", "Resetting step $name")
        _state.value = StepState.NotStarted
    }

    object FacebookSDKStep : InitStep() {
        override val name: String = "Facebook SDK Initialization"
        override val maxWaitMs: Long = 2000
        override val dependencies: List<InitStep> = listOf()

        /**
         * Runs synchronously, so the step has reached Completed or Failed before `execute` starts
         * waiting. The client token is set before the SDK is initialized.
         */
        override suspend fun onExecute(app: Application) {
            try {
                FacebookSdk.setClientToken(app.getString(R.string.facebook_client_token))
                FacebookSdk.sdkInitialize(app.applicationContext)
                markCompleted()
            } catch (e: Exception) {
                Log.e("InitializationOrchestrator", "Facebook SDK Initialization failed", e)
                markFailed(e)
            }
        }
    }

    object AnalyticsStep : InitStep() {
        override val name: String = "Analytics"
        override val maxWaitMs: Long = 500
        override val dependencies: List<InitStep> = listOf()
        /**
         * Written on the startup coroutine and read by other steps, so volatile keeps the latest
         * value visible across threads.
         */
        @Volatile
        private var isCompleted = false

        /**
         * The ready flag is set before `markCompleted`, so anything that sees Completed also sees
         * `isAnalyticsReady` as true.
         */
        override suspend fun onExecute(app: Application) {
            try {
                AnalyticsUtils.init(app)
                temporaryData(app.applicationContext)
                isCompleted = true
                markCompleted()
            } catch (e: Exception) {
                markFailed(e)
            }
        }

        // Method to check if analytics are ready
        fun isAnalyticsReady(): Boolean = isCompleted

        /**
         * Sends the network country after `AnalyticsUtils.init`. For example, an ISO of "US" is
         * sent as "us", and a null ISO is sent as an empty string.
         */
        fun temporaryData(context: Context) {
            val telephonyManager =
                context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            val countryCode = telephonyManager.networkCountryIso?.lowercase() ?: ""

            AnalyticsUtils.trackImmediately(title = "Country value", eventName = "country", countryCode)
        }
    }

    object UnleashStep : InitStep() {
        override val name: String = "Unleash"
        override val maxWaitMs: Long = 5000
        /**
         * Needs analytics first because `onReady` logs through the analytics utilities.
         */
        override val dependencies: List<AnalyticsStep> = listOf(AnalyticsStep)
        
        private var unleashInitProps: JSONObject? = null
        private var idResolutionProps: JSONObject? = null

        /**
         * Returns as soon as the coroutine is launched; the step finishes only when `onReady`
         * fires, and until then `execute` stays suspended on `state`.
         */
        override suspend fun onExecute(app: Application) {
            CoroutineScope(Dispatchers.Main).launch {
                try {
                    // Only a synchronous throw from `init` reaches the catch. If the ready
                    // callback never arrives, the step stays InProgress.
                    FeatureFlags.getInstance().init(app, object : UnleashReadyListener {
                        override fun onReady() {
                            FeatureFlags.logUnleashToAmplitude(app)
                            idResolutionProps = FeatureFlags.getIdResolutionAnalytics()
                            // Both payloads are stored rather than sent here, because
                            // `trackUnleashAnalytics` decides when analytics can accept them.
                            unleashInitProps = JSONObject().apply { put("success", true) }
                            markCompleted()
                        }
                    })
                } catch (e: Exception) {
                    markFailed(e)
                }
            }
        }

        /**
         * Replaces the base logging with a failure payload. A TimeoutException, for example from
         * `markFailedExternally`, gets failure_reason "timeout", and any other error gets "error".
         */
        override fun logFailure(error: Throwable) {
            unleashInitProps = JSONObject().apply {
                put("error", error.message)
                put("error_type", error::class.java.simpleName)
                put("success", false)
                put("failure_reason", if (error is TimeoutException) "timeout" else "error")
            }
        }
        
        /**
         * Sends nothing if analytics is not ready, and skips each payload that is still null. A
         * payload is null when Unleash has not yet reached `onReady`, or for init props when it
         * has not yet failed.
         */
        fun trackUnleashAnalytics() {
            if (AnalyticsStep.isAnalyticsReady()) {
                idResolutionProps?.let { props ->
                    AnalyticsUtils.trackImmediately("unleash_id_resolution", props)
                }
                
                unleashInitProps?.let { props ->
                    AnalyticsUtils.trackImmediately("unleash_initialization", props)
                }
            }
        }
    }

    object PostAnalyticsTrackingStep : InitStep() {
        override val name: String = "Post Analytics Tracking"
        override val maxWaitMs: Long = 500
        override val dependencies: List<AnalyticsStep> = listOf(AnalyticsStep)

        override suspend fun onExecute(app: Application) {
            try {
                // This step depends only on AnalyticsStep, so it may run before Unleash has
                // reported. In that case only the payloads already stored are sent.
                UnleashStep.trackUnleashAnalytics()
                markCompleted()
            } catch (e: Exception) {
                Log.e("InitializationOrchestrator", "Error in post-analytics tracking", e)
                markFailed(e)
            }
        }
    }

    object FacebookAppLinkStep : InitStep() {
        override val name: String = "Facebook App Link Initialization"
        override val maxWaitMs: Long = 500
        override val dependencies: List<FacebookSDKStep> = listOf(FacebookSDKStep)

        override suspend fun onExecute(app: Application) {
            try {
                // Holds `onExecute` open until the deferred app-link callback, or a job failure,
                // resumes the continuation.
                suspendCancellableCoroutine<Unit> { continuation ->
                    // Set up cancellation handling
                    continuation.invokeOnCancellation {
                        android.util.Log.w("InitalizationOrchestrator", "Facebook AppLink initialization was cancelled by orchestrator")
                        // Marking Completed on cancellation releases anything waiting on this
                        // step's state.
                        markCompleted() // Allow orchestrator to continue
                    }
                    
                    // Declared before assignment so the callback inside the launch can refer to
                    // its own job.
                    var appLinkJob: Job? = null
                    appLinkJob = CoroutineScope(Dispatchers.Main).launch {
                        AppLinkData.fetchDeferredAppLinkData(app) { appLinkData ->
                            try {
                                // Without a target URI nothing is saved, but the step still
                                // completes.
                                if (appLinkData != null && appLinkData.targetUri != null) {
                                    // Move data processing to background
                                    CoroutineScope(Dispatchers.IO).launch {
                                        try {
                                            // Save to preferences
                                            PreferenceUtils.setStringPreference(
                                                app.applicationContext,
                                                "fb_ads_campaign",
                                                appLinkData.targetUri?.getQueryParameter("campaign") ?: ""
                                            )
                                            PreferenceUtils.setStringPreference(
                                                app.applicationContext,
                                                "fb_ads_uri",
                                                appLinkData.targetUri.toString()
                                            )
                                            PreferenceUtils.setStringPreference(
                                                app.applicationContext,
                                                "fb_ads_referrer_data",
                                                appLinkData.refererData?.toString() ?: ""
                                            )
                                            PreferenceUtils.setStringPreference(
                                                app.applicationContext,
                                                "fb_ads_app_link_data",
                                                appLinkData.appLinkData?.toString() ?: ""
                                            )
                                        } catch (e: Exception) {
                                            android.util.Log.e("InitalizationOrchestrator", "Error saving Facebook AppLink data", e)
                                        }
                                    }
                                }
                                // Runs right after the save is launched, so Completed does not
                                // guarantee that the preferences are already written.
                                markCompleted()
                            } catch (e: Exception) {
                                Log.e("InitializationOrchestrator", "Facebook App Link Initialization failed", e)
                                markCompleted() // Not marked as failed
                            }
                            
                            // Guards against a second resume when cancellation or the job-failure
                            // handler already resumed the continuation.
                            if (continuation.isActive) {
                                continuation.resume(Unit)
                                appLinkJob?.cancel()
                            }
                        }
                    }

                    // Handle job completion/cancellation
                    appLinkJob.invokeOnCompletion { cause ->
                        if (cause != null && cause !is CancellationException) {
                            if (continuation.isActive) {
                                android.util.Log.e("InitalizationOrchestrator", "Error in AppLink job", cause)
                                markCompleted() // Not marked as failed
                                continuation.resume(Unit)
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                android.util.Log.e("InitalizationOrchestrator", "Facebook AppLink initialization failed", e)
                markCompleted() // Not marked as failed
            }
        }
    }

    object ReferrerClientStep : InitStep() {
        override val name: String = "Referrer Client Initialization"
        override val maxWaitMs: Long = 500
        /**
         * Waits for FacebookAppLinkStep, then fetches the deferred app link again and writes the
         * same four preference keys, so the later values overwrite the earlier ones.
         */
        override val dependencies: List<InitStep> = listOf(AnalyticsStep, FacebookAppLinkStep)

        override suspend fun onExecute(app: Application) {
            // Within this method the client is used only to end its connection when the step is
            // cancelled.
            val referrerClient = InstallReferrerClient.newBuilder(app).build()
            
            try {
                suspendCancellableCoroutine<Unit> { continuation ->
                    // Set up cancellation handling
                    continuation.invokeOnCancellation {
                        android.util.Log.w("InitalizationOrchestrator", "Referrer client initialization was cancelled by orchestrator")
                        // The connection is closed before marking completion so the cancelled step
                        // leaves no open client behind.
                        referrerClient.endConnection()
                        markCompleted() // Allow orchestrator to continue
                    }
                    
                    var appLinkJob: Job? = null
                    appLinkJob = CoroutineScope(Dispatchers.Main).launch {
                        AppLinkData.fetchDeferredAppLinkData(app) { appLinkData ->
                            try {
                                if (appLinkData != null && appLinkData.targetUri != null) {
                                    // Move data processing to background
                                    CoroutineScope(Dispatchers.IO).launch {
                                        try {
                                            // Save to preferences
                                            PreferenceUtils.setStringPreference(
                                                app.applicationContext,
                                                "fb_ads_campaign",
                                                appLinkData.targetUri?.getQueryParameter("campaign") ?: ""
                                            )
                                            PreferenceUtils.setStringPreference(
                                                app.applicationContext,
                                                "fb_ads_uri",
                                                appLinkData.targetUri.toString()
                                            )
                                            PreferenceUtils.setStringPreference(
                                                app.applicationContext,
                                                "fb_ads_referrer_data",
                                                appLinkData.refererData?.toString() ?: ""
                                            )
                                            PreferenceUtils.setStringPreference(
                                                app.applicationContext,
                                                "fb_ads_app_link_data",
                                                appLinkData.appLinkData?.toString() ?: ""
                                            )
                                        } catch (e: Exception) {
                                            android.util.Log.e("InitalizationOrchestrator", "Error saving Facebook AppLink data", e)
                                        }
                                    }
                                }
                                // As in FacebookAppLinkStep, completion is reported before the
                                // background preference writes finish.
                                markCompleted()
                            } catch (e: Exception) {
                                Log.e("InitializationOrchestrator", "Facebook App Link Initialization failed", e)
                                markCompleted() // Not marked as failed
                            }
                            
                            if (continuation.isActive) {
                                continuation.resume(Unit)
                                appLinkJob?.cancel()
                            }
                        }
                    }

                    // Handle job completion/cancellation
                    appLinkJob.invokeOnCompletion { cause ->
                        if (cause != null && cause !is CancellationException) {
                            if (continuation.isActive) {
                                android.util.Log.e("InitalizationOrchestrator", "Error in AppLink job", cause)
                                markCompleted() // Not marked as failed
                                continuation.resume(Unit)
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                android.util.Log.e("InitalizationOrchestrator", "Facebook AppLink initialization failed", e)
                markCompleted() // Not marked as failed
            }
        }
    }

    object CacheClearStep : InitStep() {
        override val name: String = "Cache Migration"
        override val maxWaitMs: Long = 3000
        override val dependencies: List<InitStep> = listOf()

        /**
         * Reads both cached collections on the IO dispatcher and clears the caches only if either
         * read throws. For example, a failing categories read with a readable sidekicks cache
         * still triggers clearing.
         */
        override suspend fun onExecute(app: Application) {
            try {
                withContext(Dispatchers.IO) {
                    val sidekickRepo = SidekickRepo()
                    var shouldClearCaches = false

                    // Check sidekicks cache deserialization
                    try {
                        sidekickRepo.getCachedSidekicksByCategory("newexplore")
                    } catch (e: Exception) {
                        android.util.Log.w("InitalizationOrchestrator", "Sidekicks cache deserialization error detected", e)
                        shouldClearCaches = true
                    }

                    // Check categories cache deserialization
                    try {
                        sidekickRepo.getCachedCategories()
                    } catch (e: Exception) {
                        android.util.Log.w("InitalizationOrchestrator", "Categories cache deserialization error detected", e)
                        shouldClearCaches = true
                    }

                    if (shouldClearCaches) {
                        // Any throw from here, or from creating the repo, escapes the IO block and
                        // is caught below.
                        sidekickRepo.clearCachesForMigration()
                    } else {
                        Log.i("InitalizationOrchestrator", "No cache deserialization errors detected, skipping cache clearing")
                    }
                }
            } catch (e: Exception) {
                android.util.Log.e("InitalizationOrchestrator", "Error during cache migration check", e)
                // Sets the state to Failed, so the `markCompleted` in `finally` then finds the
                // step no longer InProgress and does nothing.
                markFailed(e)
            } finally {
                // Always mark as completed to not block other steps
                markCompleted()
            }
        }
    }

    companion object {
        private const val TAG = "InitalizationOrchestrator"
    }
}
