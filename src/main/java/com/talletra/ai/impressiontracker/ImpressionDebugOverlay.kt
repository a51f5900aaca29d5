package com.talletra.ai.impressiontracker

import android.os.Handler
import android.os.Looper
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import io.sentry.android.core.SentryLogcatAdapter

/**
 * Debug overlay that periodically walks the visible RecyclerView items
 * and matches them against the live impression data.
 */
class ImpressionDebugOverlay(
    private val impressionLogger: ImpressionLogger,
    private val recyclerView: RecyclerView
) {
    
    private val updateInterval = 100L  // Update every 100ms
    private var isUpdating = false
    private var handler: Handler? = null
    
    // Runnable for periodic updates
    private val updateRunnable = object : Runnable {
        override fun run() {
            try {
                updateAllOverlays()
                // Reposting itself after each pass keeps the loop running every updateInterval ms
                // until the callback is removed.
                handler?.postDelayed(this, updateInterval)
            } catch (e: Exception) {
                SentryLogcatAdapter.e("ImpressionDebugOverlay", "Error in update runnable: ${e.message}", e)
            }
        }
    }
    
    // Runs after updateRunnable is set, so the first post starts the loop.
    init {
        try {
            // Bound to the main looper so every update reads RecyclerView children on the UI
            // thread.
            handler = Handler(Looper.getMainLooper())
            startUpdates()
        } catch (e: Exception) {
            SentryLogcatAdapter.e("ImpressionDebugOverlay", "Error initializing handler: ${e.message}")
        }
    }
    
    /**
     * Start periodic overlay updates
     */
    fun startUpdates() {
        handler?.post(updateRunnable)
    }
    
    /**
     * Stop updates and clean up
     */
    fun stopUpdates() {
        isUpdating = false
        // Removing the pending post is what ends the self-rescheduling loop.
        handler?.removeCallbacks(updateRunnable)
    }
    
    /**
     * Update overlays for all visible items
     */
    private fun updateAllOverlays() {
        try {
            val liveImpressions = impressionLogger.liveImpressions
            
            // Get all visible children from RecyclerView
            for (i in 0 until recyclerView.childCount) {
                val child = recyclerView.getChildAt(i)
                // Children without a String tag are skipped; the tag is the key into the live
                // impressions map.
                val itemId = child.tag as? String ?: continue
                
                // The key's presence picks the branch, so the data passed on may still be null.
                if (liveImpressions.containsKey(itemId)) {
                    val data = liveImpressions[itemId]
                    updateOverlayWithData(child, itemId, data)
                } else {
                    hideOverlay(child)
                }
            }
        } catch (e: Exception) {
            SentryLogcatAdapter.e("ImpressionDebugOverlay", "Error updating overlays: ${e.message}", e)
        }
    }
    
    /**
     * Overlay update for a single item; currently a no-op.
     */
    private fun updateOverlayWithData(containerView: View, itemId: String, impressionData: Map<String, Any?>?) {
    }
    
    /**
     * Overlay hiding for a single item; currently a no-op.
     */
    private fun hideOverlay(containerView: View) {
    }
    
    /**
     * Cleanup when no longer needed
     */
    fun destroy() {
        // Repeat calls are harmless, since removeCallbacks does nothing when no post is pending.
        stopUpdates()
    }
}
