/*
 * Measures how long each list item stays on screen and sends the totals as analytics events.
 * startImpression adds an untyped map per jid to liveImpressions, but only while the fragment is
 * visible. Every 2 seconds a main-looper timer folds each live entry's elapsed time into
 * lockedInImpressions, reports it, and clears the locked set. endImpression commits an item's time
 * but does not send it. The time goes out on the next tick, or when visibility turns false and
 * endAndReportAllImpressions reports everything and stops the timer.
 */
package com.talletra.ai.impressiontracker

import android.os.Handler
import android.os.Looper
import com.talletra.ai.utils.analytics.AnalyticsUtils
import java.util.Date
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONArray
import org.json.JSONObject

/**
 * currentView is attached to every reported event.
 */
class ImpressionLogger(private val currentView: String) {
    /**
     * duration is in seconds and adds up over commits within one reporting window.
     */
    data class ImpressionData(
        val counterParty: String,
        val counterPartyUserDisplayName: String,
        val duration: Double,
        val offset: Float,
        val index: Int,
        val categoryName: String?,
        val visibilityPercentage: Float,
        val isBlurred: Boolean = false,
        val location: String? = null,
        val searchTerm: String? = null
    )
    
    /**
     * commitImpressionForKey casts "date" to Date, "offset" to Float, "index" to Int and
     * "displayName" to String. A value of another type throws, is caught and tracked, and that
     * commit is skipped.
     */
    val liveImpressions = ConcurrentHashMap<String, MutableMap<String, Any?>>() // jid -> Map<String, Any?>
    /**
     * Holds time committed since the last report and is cleared after each report.
     */
    private val lockedInImpressions = ConcurrentHashMap<String, ImpressionData>() // jid -> ImpressionData
    /**
     * When non-null, the runnable is scheduled; stopTimer sets it back to null so
     * ensureTimerStarted can schedule again.
     */
    private var impressionTimer: Handler? = null
    private val timerInterval = 2000L // 2 seconds in milliseconds
    
    companion object {
        /**
         * Compared against duration * 1000, so an impression of 0.09 s (90 ms) is left out of the
         * event.
         */
        const val MINIMUM_DURATION_MS = 100
    }
    
    // Fragment visibility tracking
    private var _isFragmentVisible = false
    fun isFragmentVisible(): Boolean = _isFragmentVisible
    
    
    /**
     * Resets each live entry's start without committing, so time since the previous "date" is
     * never counted.
     */
    fun resumeAllImpressions() {
        val now = Date()
        liveImpressions.values.forEach { it["date"] = now }
    }
    
    fun setFragmentVisibility(isVisible: Boolean) {
        // Repeating the same state does nothing, so the impressions are not reported twice.
        if (_isFragmentVisible == isVisible) return // No change needed
        
        _isFragmentVisible = isVisible
        
        // If fragment is becoming not visible, immediately report all pending impressions
        if (!isVisible) {
            endAndReportAllImpressions()
        }
    }
    
    private fun ensureTimerStarted() {
        if (impressionTimer == null) {
            // Because the handler uses the main looper, ticks run on the main thread, the first
            // one 2000 ms after scheduling.
            val handler = Handler(Looper.getMainLooper())
            handler.postDelayed(timerRunnable, timerInterval)
            impressionTimer = handler
        }
    }
    
    private val timerRunnable = object : Runnable {
        // Reschedules itself through impressionTimer, so once stopTimer sets it to null, the chain
        // ends.
        override fun run() {
            // Copy all live impressions to locked impressions
            liveImpressions.keys.forEach { key ->
                commitImpressionForKey(key)
            }
            
            // Report all impressions
            reportAllImpressions()
            
            // Schedule next execution
             impressionTimer?.postDelayed(this, timerInterval)
        }
    }
    
    private fun commitImpressionForKey(key: String) {
        try {
            val liveImpression = liveImpressions[key] ?: return
            val startTime = liveImpression["date"] as Date
            val existingImpression = lockedInImpressions[key]
            val existingDuration = existingImpression?.duration ?: 0.0
            // Example: a start 1500 ms ago plus 0.75 s already locked gives 1.5 + 0.75 = 2.25.
            val currentDuration = (Date().time - startTime.time) / 1000.0
            val totalDuration = String.format(Locale.ENGLISH, "%.2f", currentDuration + existingDuration).toDouble()
            
            lockedInImpressions[key] = ImpressionData(
                counterParty = key,
                counterPartyUserDisplayName = liveImpression["displayName"] as String,
                duration = totalDuration,
                offset = liveImpression["offset"] as Float,
                index = liveImpression["index"] as Int,
                categoryName = liveImpression["categoryName"] as? String,
                visibilityPercentage = String.format(Locale.ENGLISH, "%.2f", liveImpression["visibilityPercentage"]).toFloat(),
                isBlurred = liveImpression["isBlurred"] as? Boolean ?: false,
                location = liveImpression["location"] as? String,
                searchTerm = liveImpression["searchTerm"] as? String
            )
            
            // Update date to current time for next interval
            liveImpression["date"] = Date()
        } catch (e: Exception) {
            AnalyticsUtils.trackError(e)
        }
    }
    
    
    private fun reportAllImpressions() {
        // Returns before committing live entries, so nothing is sent while nothing is locked.
        if (lockedInImpressions.isEmpty()) return
        
        // Copy all live impressions to locked impressions
        liveImpressions.keys.forEach { key ->
            commitImpressionForKey(key)
        }
        
        val impressionsList = mutableListOf<JSONObject>()
        
        // Items below MINIMUM_DURATION_MS are dropped here but still removed by the clear below.
        lockedInImpressions.values.filter { (it.duration * 1000) >= MINIMUM_DURATION_MS }.forEach { impressionData ->
            val impressionJson = JSONObject().apply {
                put("counterParty", impressionData.counterParty)
                put("counterPartyUserDisplayName", impressionData.counterPartyUserDisplayName)
                put("duration", impressionData.duration)
                put("offset", impressionData.offset)
                put("index", impressionData.index)
                put("visibilityPercentage", impressionData.visibilityPercentage)
                put("isBlurred", impressionData.isBlurred)
                impressionData.location?.let { put("location", it) }
                impressionData.categoryName?.let { put("categoryName", it) }
                impressionData.searchTerm?.let { put("searchTerm", it) }
            }
            impressionsList.add(impressionJson)
        }
        
        if ((impressionsList.isNotEmpty())) {
            val eventProps = JSONObject()
            eventProps.put("impressions", JSONArray(impressionsList))
            eventProps.put("currentView", currentView)
            
            AnalyticsUtils.track("Chatbot Impression", eventProps)
        }
        
        // Clear locked impressions after reporting
        lockedInImpressions.clear()
    }
    
    /**
     * Adds running live time to locked time without changing state. Example: 3.04 s live plus 2.0
     * s locked gives "5.0s". Unlike commits, it formats with the default locale.
     */
    fun getImpressionDuration(itemId: String): String {
        val liveImpression = liveImpressions[itemId]
        if (liveImpression != null) {
            val startTime = liveImpression["date"] as Date
            val currentDuration = (Date().time - startTime.time) / 1000.0
            val existingImpression = lockedInImpressions[itemId]
            val existingDuration = existingImpression?.duration ?: 0.0
            val totalDuration = currentDuration + existingDuration
            return String.format("%.1fs", totalDuration)
        } else {
            val lockedImpression = lockedInImpressions[itemId]
            return if (lockedImpression != null) String.format("%.1fs", lockedImpression.duration) else "0.0s"
        }
    }
    
    fun startImpression(jid: String, displayName: String, offset: Float, index: Int, categoryName: String? = null, visibilityPercentage: Float = 0f, isBlurred: Boolean = false, location: String? = null, searchTerm: String? = null) {
        // Only track impressions when fragment is visible
        if (!isFragmentVisible()) {
            return
        }
        
        ensureTimerStarted()
        
        // A repeat start for the same jid keeps its start time and other fields and only updates
        // visibilityPercentage.
        if (!liveImpressions.containsKey(jid)) {
            liveImpressions[jid] = mutableMapOf(
                "date" to Date(),
                "offset" to offset,
                "index" to index,
                "displayName" to displayName,
                "categoryName" to categoryName,
                "visibilityPercentage" to visibilityPercentage,
                "isBlurred" to isBlurred,
                "location" to location,
                "searchTerm" to searchTerm
            )
        } else {
            // Update visibility percentage for existing impression
            liveImpressions[jid]?.set("visibilityPercentage", visibilityPercentage)
        }
    }
    
    /**
     * The committed time is sent at the next tick or at endAndReportAllImpressions.
     */
    fun endImpression(jid: String) {
        if (liveImpressions.containsKey(jid)) {
            commitImpressionForKey(jid)
            liveImpressions.remove(jid)
        }
    }
    
    fun endAndReportAllImpressions() {
        // Copy all live impressions to locked impressions before reporting
        val liveKeys = liveImpressions.keys.toList()
        liveKeys.forEach { key ->
            commitImpressionForKey(key)
            liveImpressions.remove(key)
        }
        
        // Stopping before reporting means no tick runs until a later startImpression restarts the
        // timer.
        stopTimer()
        reportAllImpressions()
    }

     /**
      * Ends every live impression without reporting, so the committed time waits for the next
      * report.
      */
     fun refreshTheLiveImpression() {
        val liveKeys = liveImpressions.keys.toList()
        liveKeys.forEach { key ->
            endImpression(key)
        }
    }


    private fun stopTimer() {
        // Cancels the pending tick so the runnable does not run again.
        impressionTimer?.removeCallbacks(timerRunnable)
        impressionTimer = null
    }
}
