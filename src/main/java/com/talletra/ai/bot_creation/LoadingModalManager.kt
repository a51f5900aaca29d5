/*
 * Shows a full-screen loading overlay inside a caller-given parent and rotates random status
 * messages on it every 1500 ms until it is hidden. show() chooses the generate or create message
 * array, attaches the overlay and starts a main-looper Runnable. Each tick calls
 * updateLoadingText(), which draws from currentMessageList and refills it when empty while
 * skipping the last four messages shown. hide() and cleanup() detach the overlay and stop the
 * ticks. All view work goes through Activity.runOnUiThread, so with a non-Activity context nothing
 * is ever attached.
 */
package com.talletra.ai.bot_creation

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.talletra.ai.R
import io.sentry.android.core.SentryLogcatAdapter
import java.util.ArrayDeque

/**
 * One inflated overlay view is reused across show and hide cycles.
 */
class LoadingModalManager(private val context: Context) {
    /**
     * Gates show() and hide() and is read by the Runnable on each tick. It is set only inside the
     * UI-thread blocks.
     */
    private var isLoadingModalVisible = false
    /**
     * Pool of messages not yet drawn in the current pass. Each draw removes one, and an empty pool
     * triggers a refill.
     */
    private var currentMessageList: MutableList<String> = mutableListOf()
    /**
     * Holds at most MAX_RECENT_MESSAGES entries, with the oldest first.
     */
    private val recentlyUsedMessages = ArrayDeque<String>(MAX_RECENT_MESSAGES)
    /**
     * Bound to the main looper, so the Runnable's ticks run on the UI thread.
     */
    private val loadingHandler = Handler(Looper.getMainLooper())
    /**
     * Assigned in init through setupLoadingAnimation(), before any method can post or remove it.
     */
    private lateinit var loadingRunnable: Runnable
    /**
     * Selects which string array a refill reads from. It is set on each show().
     */
    private var isGenerating = false
    
    // Create the loading modal view
    private val loadingModal: View = LayoutInflater.from(context)
        .inflate(R.layout.bot_creation_loading_modal, null)
    
    /**
     * The TextView is found once in the inflated overlay and then reused for every message.
     */
    private val loadingText: TextView = loadingModal.findViewById(R.id.loading_text)
    
    /**
     * setupLoadingAnimation must run first so that loadingRunnable exists before show, hide or
     * cleanup reference it.
     */
    init {
        setupLoadingAnimation()
        // Always loads the generate array. show() replaces this list with the array that matches
        // its flag.
        initializeMessageList()
    }
    
    // Handle LayoutParams for different parent types
    private fun createMatchParentLayoutParams(parent: ViewGroup): ViewGroup.LayoutParams {
        // The overlay gets MATCH_PARENT in both cases, but a ConstraintLayout parent also needs
        // constraints to pin it.
        return when (parent) {
            is ConstraintLayout -> {
                ConstraintLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                ).apply {
                    // Set all constraints to parent
                    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    // All four edges are constrained to the parent so the overlay covers it fully.
                    bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                    startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                }
            }
            else -> {
                // Fallback for other ViewGroup types
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            }
        }
    }

    
    /**
     * Turns the resource array into a mutable list so that draws can remove entries.
     */
    private fun initializeMessageList() {
        val initialMessages = context.resources.getStringArray(
            R.array.bot_creation_generate_character_loading_messages
        ).toMutableList()
        currentMessageList = initialMessages
    }
    
    /**
     * The Runnable re-posts itself only while the modal is visible, so setting the flag to false
     * ends the chain after its next tick.
     */
    private fun setupLoadingAnimation() {
        loadingRunnable = object : Runnable {
            override fun run() {
                // The first tick runs as soon as the main looper reaches it after show(), and
                // later ticks follow every LOADING_TEXT_DELAY.
                if (isLoadingModalVisible) {
                    updateLoadingText()
                    loadingHandler.postDelayed(this, LOADING_TEXT_DELAY)
                }
            }
        }
    }
    
    /**
     * Draws one message without replacement and records it in the recent-message history.
     */
    private fun updateLoadingText() {
        // Check if context is an Activity for UI operations
        val activity = context as? Activity
        // Without an Activity the tick still re-posts, but the text never changes.
        if (activity != null) {
            // Run on UI thread if we're in an Activity context
            activity.runOnUiThread {
                try {
                    // Refill message list if empty
                    if (currentMessageList.isEmpty()) {
                        // The refill rereads the array and leaves out the last four messages
                        // shown. For example, six messages with four recent gives a pool of two.
                        // If every message is recent, the pool stays empty and the text is not
                        // changed on that tick.
                        val resources = context.resources
                        val baseMessages = resources.getStringArray(
                            if (isGenerating) R.array.bot_creation_generate_character_loading_messages
                            else R.array.bot_creation_create_character_loading_messages
                        ).filter { message -> !recentlyUsedMessages.contains(message) }
                        currentMessageList.addAll(baseMessages)
                    }
                    
                    // Get random message from available list
                    if (currentMessageList.isNotEmpty()) {
                        // random() is safe here only because of the isNotEmpty guard above.
                        val randomMessage = currentMessageList.random()
                        // remove() drops the first equal string, so a message repeated in the
                        // array can be drawn again in the same pass.
                        currentMessageList.remove(randomMessage)
                        
                        // Maintain history of 4 most recent messages
                        if (recentlyUsedMessages.size >= MAX_RECENT_MESSAGES) {
                            // Evicts the oldest entry once the history holds four, so a fifth draw
                            // pushes out the first.
                            recentlyUsedMessages.removeFirst()
                        }
                        recentlyUsedMessages.addLast(randomMessage)
                        
                        // Update UI
                        loadingText.text = randomMessage
                    }
                } catch (e: Exception) {
                    SentryLogcatAdapter.e("LoadingModalManager", "Error updating loading text", e)
                }
            }
        }
    }
    
    /**
     * A second call while visible returns at once, and the first call's flag and messages stay in
     * place.
     */
    fun show(parent: ViewGroup, isGenerating: Boolean) {
        if (isLoadingModalVisible) return
        this.isGenerating = isGenerating
        
        // Initialize message list based on whether generating or creating
        val baseMessages = context.resources.getStringArray(
            if (isGenerating) R.array.bot_creation_generate_character_loading_messages
            else R.array.bot_creation_create_character_loading_messages
        ).toMutableList()
        
        currentMessageList = baseMessages
        // History is reset so messages from a previous session do not filter the new pool.
        recentlyUsedMessages.clear()
        
        // random() throws if the chosen string array is empty, so both arrays must contain at
        // least one message.
        val initialMessage = currentMessageList.random()
        currentMessageList.remove(initialMessage)
        recentlyUsedMessages.addLast(initialMessage)
        
        // Run UI operations on the main thread if we're in an Activity
        val activity = context as? Activity
        if (activity != null) {
            activity.runOnUiThread {
                try {
                    // Set initial message
                    loadingText.text = initialMessage
                    
                    // Remove from previous parent if needed
                    (loadingModal.parent as? ViewGroup)?.removeView(loadingModal)
                    
                    // Add to specified parent with appropriate layout params
                    val layoutParams = createMatchParentLayoutParams(parent)
                    // The overlay is detached first and then added, because addView throws for a
                    // view that already has a parent.
                    parent.addView(loadingModal, layoutParams)
                    
                    // The flag is set before posting so that the first tick sees it and keeps the
                    // chain going.
                    isLoadingModalVisible = true
                    loadingHandler.post(loadingRunnable)
                } catch (e: Exception) {
                    SentryLogcatAdapter.e("LoadingModalManager", "Error showing loading modal", e)
                }
            }
        }
    }
    
    /**
     * Detaches the overlay and stops the ticks. The message pool is kept until the next show()
     * replaces it.
     */
    fun hide() {
        // The early return also skips hide() for a show() whose UI block has not run yet.
        if (!isLoadingModalVisible) return
        
        // Run UI operations on the main thread if we're in an Activity
        val activity = context as? Activity
        if (activity != null) {
            activity.runOnUiThread {
                try {
                    (loadingModal.parent as? ViewGroup)?.removeView(loadingModal)
                    isLoadingModalVisible = false
                    // Removes any pending tick so no delayed post outlives the hidden overlay.
                    loadingHandler.removeCallbacks(loadingRunnable)
                } catch (e: Exception) {
                    SentryLogcatAdapter.e("LoadingModalManager", "Error hiding loading modal", e)
                }
            }
        }
    }
    
    /**
     * Stops ticks at once, even without an Activity, then hides the overlay and empties both
     * message collections.
     */
    fun cleanup() {
        loadingHandler.removeCallbacks(loadingRunnable)
        hide()
        currentMessageList.clear()
        recentlyUsedMessages.clear()
    }
    
    companion object {
        /**
         * Size of the no-repeat window that refills filter against.
         */
        private const val MAX_RECENT_MESSAGES = 4
        /**
         * Delay in milliseconds between one tick's text update and the next.
         */
        private const val LOADING_TEXT_DELAY = 1500L // milliseconds between messages
    }
}
