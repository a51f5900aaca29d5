package com.talletra.ai.utils.performance

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Process
import android.os.SystemClock
import com.talletra.ai.utils.analytics.AnalyticsUtils
import io.sentry.android.core.SentryLogcatAdapter
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONArray
import org.json.JSONObject

/**
 * Simple utility for tracking performance metrics throughout the app lifecycle.
 * Uses a start/end pattern for timing operations and reports the results to analytics.
 * Includes warm start detection using SharedPreferences.
 * Implements ActivityLifecycleCallbacks for resume tracking.
 */
object PerformanceTracker : Application.ActivityLifecycleCallbacks { // Implement callbacks
    // Stores start times for ongoing measurements and additional properties
    private val timers = ConcurrentHashMap<String, TimingInfo>()
    // Stores the duration of the most recently COMPLETED measurement for a given name
    private val completedMeasurements = ConcurrentHashMap<String, Long>()

    // ****** Warm Start Detection Properties & Constants ******
    // True until the app first goes to the background in this process.
    @Volatile
    private var isFirstAppLaunch = true

    // SharedPreferences file name
    private const val PREFS_NAME = "performance_tracker_prefs"

    // Key for the process ID of the last run, used to detect new process starts.
    private const val KEY_LAST_PROCESS_ID = "last_process_id"

    // Tracks if the app is currently in the background.
    @Volatile
    private var isInBackground = false

    // Key marking that the app has already run on this install.
    private const val KEY_IS_FIRST_INSTALL = "is_first_install"

    @Volatile
    private var isWarmStartValue: Boolean = false // Stores the calculated warm start state

    @Volatile
    private var _isFirstInstall: Boolean = false // Internal flag for first install status

    /** Returns true if the app is considered a Warm Start on this process. */
    val isWarmStart: Boolean get() = isWarmStartValue

    /** Indicates whether the PerformanceTracker has been initialized. */
    val isInitialized: Boolean get() = initialized

    // Keep track of the Application Context
    private var applicationContext: Context? = null

    /** Returns true if the app is considered a first install. */
    val isFirstInstall: Boolean get() = _isFirstInstall

    @Volatile
    private var initialized = false // Prevent multiple initializations

    /**
     * Starts tracking time for a specific metric.
     * Use this at the beginning of the operation you want to measure.
     *
     * @param metricName A unique ID to reference this measurement.
     */
    fun startMeasurement(metricName: String) {
        if (timers.containsKey(metricName)) {
            SentryLogcatAdapter.w(TAG, "Overwriting existing timer for '$metricName'. Previous measurement was not ended properly.")
        }
        // Restarting a running name replaces its start time, so the earlier start is lost and only
        // one event comes out. This overload sends no "perf_start_" event.
        timers[metricName] = TimingInfo(startTime = SystemClock.elapsedRealtime()) // Record start time
    }

    /**
     * Starts tracking time for a specific metric.
     * Use this at the beginning of the operation you want to measure.
     *
     * @param metricName A unique ID to reference this measurement.
     * @param initialProps Map of properties to include with the "perf_start_" event.
     */
    fun startMeasurement(metricName: String, initialProps: Map<String, Any>) {
        if (timers.containsKey(metricName)) {
            SentryLogcatAdapter.w(TAG, "Overwriting existing timer for '$metricName'. Previous measurement was not ended properly.")
        }
        // The initial props are kept so endMeasurement can merge them into the final event.
        timers[metricName] = TimingInfo(startTime = SystemClock.elapsedRealtime(), initialProps = initialProps) // Store initial props // Record start time

        val propertiesJson = mapToJsonObject(initialProps) // Convert props to JSON
        AnalyticsUtils.trackTemporary(message = "perf_start_$metricName", properties = propertiesJson)
    }

    /**
     * Detects the application start type using ONLY the Process Restart method
     * based on comparing stored PID with current PID.
     * Updates the stored values accordingly.
     *
     * @param prefs SharedPreferences instance to use.
     * @return StartTypeResult containing the detected start type.
     */
    private fun detectStartType(prefs: SharedPreferences): StartTypeResult {
        val currentPid = Process.myPid()

        // Read stored values
        val lastStoredPid = prefs.getInt(KEY_LAST_PROCESS_ID, -1)
        // Only the key's presence counts, so any earlier run on this install marks the app as not
        // a first install.
        val firstInstallFlagExists = prefs.contains(KEY_IS_FIRST_INSTALL)

        // Determine first install
        val detectedIsFirstInstall = !firstInstallFlagExists

        // --- Use ONLY the PID comparison for detecting true warm start ---
        val detectedIsTrueWarmStart = lastStoredPid != -1 && lastStoredPid == currentPid

        // --- Update Persistent Storage ---
        val editor = prefs.edit().putInt(KEY_LAST_PROCESS_ID, currentPid) // ALWAYS update PID
        // Set the first install flag if it wasn't present
        if (detectedIsFirstInstall) {
            editor.putBoolean(KEY_IS_FIRST_INSTALL, true)
        }
        // apply() writes to disk in the background. Reads through the same prefs see the new PID
        // at once.
        editor.apply()

        return StartTypeResult(
            isWarmStart = detectedIsTrueWarmStart,
            isFirstInstall = detectedIsFirstInstall
        )
    }

    // Helper to convert Map to JSONObject
    private fun mapToJsonObject(map: Map<String, Any?>): JSONObject {
        val json = JSONObject()
        for ((key, value) in map) {
            // Each key is handled on its own. A failed nested map or collection drops only that
            // key and the rest are still written.
            when (value) {
                // Handle primitive types and boolean
                is String -> json.put(key, value)
                is Number -> json.put(key, value)
                is Boolean -> json.put(key, value) // Handle booleans explicitly

                // Handle nested Maps (using Suppress for the inner cast)
                is Map<*, *> -> {
                    try {
                        @Suppress("UNCHECKED_CAST")
                        json.put(key, mapToJsonObject(value as Map<String, Any?>))
                    } catch (e: ClassCastException) {
                        SentryLogcatAdapter.w(TAG, "Failed to convert nested map for key $key", e)
                    }
                }

                // Handle Collections
                is Collection<*> -> {
                    try {
                        val jsonArray = JSONArray()
                        for (item in value) {
                            when (item) {
                                is String, is Number, is Boolean -> jsonArray.put(item)
                                is Map<*, *> -> {
                                    try {
                                        @Suppress("UNCHECKED_CAST")
                                        jsonArray.put(mapToJsonObject(item as Map<String, Any?>))
                                    } catch (e: ClassCastException) {
                                        SentryLogcatAdapter.w(TAG, "Failed to convert map in collection", e)
                                    }
                                }
                                // Null items become JSONObject.NULL so the array keeps its length
                                // and order.
                                null -> jsonArray.put(JSONObject.NULL)
                                else -> jsonArray.put(item.toString()) // Fallback for other types
                            }
                        }
                        json.put(key, jsonArray)
                    } catch (e: Exception) { // Catch broader errors during array creation
                        SentryLogcatAdapter.w(TAG, "Failed to convert collection for key $key", e)
                    }
                }

                // Handle null values
                null -> json.put(key, JSONObject.NULL) // Use JSONObject.NULL for JSON null representation

                // Fallback for other types
                else -> json.put(key, value.toString()) // Fallback to string representation
            }
        }
        return json
    }

    /**
     * Checks the current process start state (warm vs cold).
     * Reads the *last stored* process ID from SharedPreferences and compares it
     * with the *current* process ID. Updates the internal isWarmStartValue state.
     *
     * @param context The context used to access SharedPreferences.
     * @return True if the process ID matches the last stored one and this is not the first launch (warm start), false otherwise (cold start).
     */
    fun checkWarmStartRealtime(context: Context): Boolean {
        if (!initialized) { // Ensure tracker is initialized
            return false
        }

        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val currentPid = Process.myPid()
        val lastStoredPid = prefs.getInt(KEY_LAST_PROCESS_ID, -1)

        // This also needs !isFirstAppLaunch, so the first launch of a process is never warm until
        // the app has gone to the background once.
        val isCurrentlyWarmStart = lastStoredPid != -1 && lastStoredPid == currentPid && !isFirstAppLaunch

        // Update internal state if it changed (though it's recalculated live here)
        if (isCurrentlyWarmStart != isWarmStartValue) {
           isWarmStartValue = isCurrentlyWarmStart // Keep internal state in sync
        }

        return isCurrentlyWarmStart // Return the live check result
    }

    // Simple nested data class to hold start time AND its initial properties
    data class TimingInfo(
        val startTime: Long,
        val initialProps: Map<String, Any?> = emptyMap() // Store initial props for the stop merge
    )

    // Simple data class to return the start type result
    data class StartTypeResult(
        val isWarmStart: Boolean,
        val isFirstInstall: Boolean // Also return the first install status
    )

    /**
     * Stops tracking time for a specific metric, merges initial and additional properties,
     * and reports the result along with the total duration. Clears the timer and stores the completed duration.
     *
     * @param metricName The unique ID of the measurement to stop.
     * @param additionalProps Optional map of properties to add to this specific "perf_" event, overriding initial props if keys match.
     */
    fun endMeasurement(metricName: String, additionalProps: Map<String, Any> = emptyMap()) {
        /**
         * remove() makes ending single-shot. A second call, or one with no start, returns early
         * and sends no event.
         */
        val timingInfo = timers.remove(metricName)
        if (timingInfo == null) {
            return
        }

        val endTime = SystemClock.elapsedRealtime()
        /**
         * elapsedRealtime is monotonic and not moved by wall-clock changes. A start at 1000 and an
         * end at 1350 give 350 ms.
         */
        val currentDuration = endTime - timingInfo.startTime
        completedMeasurements[metricName] = currentDuration // Store the latest completed duration
        val baseProps = mutableMapOf<String, Any?>(
            "duration_ms" to currentDuration,
            "is_warm_start" to isWarmStart, // Add warm start status
            "is_first_install" to _isFirstInstall // Add first install status
        )

        // *** MERGE initial props first ***
        baseProps.putAll(timingInfo.initialProps)

        // *** THEN MERGE additional props, potentially overriding ***
        baseProps.putAll(additionalProps)

        val finalPropertiesJson = mapToJsonObject(baseProps) // Call private helper
        AnalyticsUtils.trackImmediately(
            message = "perf_$metricName",
            properties = finalPropertiesJson
        )
    }

    /**
     * Retrieves the duration of the most recently COMPLETED measurement for a given name.
     *
     * @param metricName The unique ID of the measurement.
     * @return The duration in milliseconds if available, null otherwise.
     */
    fun getMeasurement(metricName: String): Long? {
        return completedMeasurements[metricName]
    }

    /**
     * Detects the start type and registers activity lifecycle callbacks
     * when an Application instance is passed.
     */
    // ****** Public API: Initialization ******
    fun initialize(context: Context) {
        // Repeat calls keep the first detection. Only shutdown clears the flag, and a later
        // initialize then runs detection again.
        if (initialized) {
            return
        }
        applicationContext = context.applicationContext // Store AppContext

        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

        // Detect Start Type
        val startTypeResult = detectStartType(prefs)
        this.isWarmStartValue = startTypeResult.isWarmStart
        this._isFirstInstall = startTypeResult.isFirstInstall // Store first install status

        // Register Lifecycle Callbacks
        when (context) {
            is Application -> {
                context.registerActivityLifecycleCallbacks(this)
            }
        }

        initialized = true
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // Not needed for resume tracking
    }

    override fun onActivityStarted(activity: Activity) {
        activeActivities++
        // Check if we were in the background and are now returning to the foreground
        if (isInBackground) {
            isInBackground = false // We are now in the foreground

            // Perform the warm start check using the stored context
            applicationContext?.let { ctx ->
                val prefs = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                val currentPid = Process.myPid()
                val lastStoredPid = prefs.getInt(KEY_LAST_PROCESS_ID, -1)
                // The PID was written on the last background in this process, so it normally
                // matches here and the return counts as warm.
                isWarmStartValue = lastStoredPid == currentPid

                isFirstAppLaunch = false
                startMeasurement("app_resume")
            }
        }
    }

    override fun onActivityResumed(activity: Activity) {
        // Only a resume that follows a return from background has this timer. Other resumes emit
        // nothing.
        if (timers.containsKey("app_resume")) {
            endMeasurement("app_resume")
        }
    }

    override fun onActivityPaused(activity: Activity) {
        // Not needed for resume tracking
    }

    override fun onActivityStopped(activity: Activity) {
        activeActivities--
        if (activeActivities <= 0 && !activity.isChangingConfigurations) { // Check for zero or less just in case
            activeActivities = 0 // Ensure it doesn't go below zero
            isInBackground = true // App is now in the background
            isFirstAppLaunch = false // Background event means it's not the very first launch

            // ****** Update prefs on background ******
            applicationContext?.let { ctx ->
                val prefs = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                // This saves the current PID so the next return to foreground can compare against
                // it.
                prefs.edit().putInt(KEY_LAST_PROCESS_ID, Process.myPid()).apply()
            }
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        // Not needed for resume tracking
    }

    override fun onActivityDestroyed(activity: Activity) {
        // Not needed for resume tracking
    }

    /**
     * Resets the PerformanceTracker state, clearing all timers and completed measurements.
     */
    fun reset() {
        // Timers are cleared only here. shutdown alone leaves open and completed measurements in
        // place.
        timers.clear()
        completedMeasurements.clear()
        shutdown() // Also unregister callbacks and reset lifecycle state
    }

    /**
     * Unregisters lifecycle callbacks and resets internal state.
     */
    fun shutdown() {
        // This unregisters only when the stored context is an Application, matching the check made
        // when registering.
        applicationContext.let {
            if (it is Application) {
                it.unregisterActivityLifecycleCallbacks(this)
            }
        }
        // The warm start and first install values are not reset here and keep their last values
        // until initialize runs again.
        initialized = false
        isInBackground = false
        activeActivities = 0
        isFirstAppLaunch = true
    }

    private const val TAG = "PerformanceTracker"
    // Tracks the number of currently visible/started Activities to manage lifecycle state.
    private var activeActivities = 0
}
