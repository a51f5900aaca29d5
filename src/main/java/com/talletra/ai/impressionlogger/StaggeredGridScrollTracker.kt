package com.talletra.ai.impressionlogger

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * ScrollTracker specifically designed for RecyclerView with StaggeredGridLayoutManager.
 * Tracks visibility of items in a staggered grid and handles special offset calculation requirements.
 */
class StaggeredGridScrollTracker(
    private val recyclerView: RecyclerView,
    private val visibilityThreshold: Float = 0.5f,
    private val onItemVisibilityChanged: (position: Int, isVisible: Boolean, offset: Float) -> Unit
) : RecyclerView.OnScrollListener() {

    /**
     * Positions that met the threshold at the last check, so callbacks fire only when a position
     * enters or leaves this set.
     */
    private val visibleItems = mutableSetOf<Int>()
    /**
     * Reused to hold the RecyclerView's global visible rect on each check.
     */
    private val itemBounds = Rect()
    private var trackingEnabled = true
    private val offsetCache = mutableMapOf<Int, Float>()
    private var hasCalculatedOffsets = false

    init {
        recyclerView.addOnScrollListener(this)
        // Observe adapter changes to recalculate offsets
        recyclerView.adapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                hasCalculatedOffsets = false
                offsetCache.clear()
            }

            override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
                // A null payload means a full rebind, so cached offsets are dropped; partial
                // payload updates keep them.
                if (payload == null) {
                    hasCalculatedOffsets = false
                    offsetCache.clear()
                }
            }

            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                hasCalculatedOffsets = false
                offsetCache.clear()
            }

            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                hasCalculatedOffsets = false
                offsetCache.clear()
            }
        })
    }

    private fun calculateOffset(position: Int, layoutManager: StaggeredGridLayoutManager): Float {
        // Example: with spanCount 2 and a first item 300 px tall, position 5 is in row 2 and gets
        // offset 600. The offset is 0 if position 0 is not laid out.
        val row = position / layoutManager.spanCount
        val firstView = layoutManager.findViewByPosition(0)
        val itemHeight = firstView?.height ?: 0
        return (row * itemHeight).toFloat()
    }

    private fun calculateOffsets() {
        val layoutManager = recyclerView.layoutManager as? StaggeredGridLayoutManager ?: return
        offsetCache.clear()
        
        // Get the height of the first item as reference
        val firstView = layoutManager.findViewByPosition(0) ?: return
        // If position 0 has no view, this returns before filling the cache, and offsets are then
        // filled per position by calculateOffset.
        val itemHeight = firstView.height
        val spanCount = layoutManager.spanCount

        // Pre-calculate offsets for all items that exist in the adapter
        for (i in 0 until (recyclerView.adapter?.itemCount ?: 0)) {
            offsetCache[i] = (i / spanCount) * itemHeight.toFloat()
        }
    }

    private fun checkVisibleItems() {
        val layoutManager = recyclerView.layoutManager as? StaggeredGridLayoutManager ?: return
        
        // Get visible ranges for each span
        val firstVisibleArray = IntArray(layoutManager.spanCount)
        val lastVisibleArray = IntArray(layoutManager.spanCount)
        layoutManager.findFirstVisibleItemPositions(firstVisibleArray)
        layoutManager.findLastVisibleItemPositions(lastVisibleArray)
        
        // Spans interleave positions, so the smallest first and largest last cover every span.
        val firstVisible = firstVisibleArray.minOrNull() ?: return
        val lastVisible = lastVisibleArray.maxOrNull() ?: return

        ensureOffsetsCalculated()
        val currentlyVisible = mutableSetOf<Int>()

        // Check each potentially visible position
        for (position in firstVisible..lastVisible) {
            val view = layoutManager.findViewByPosition(position) ?: continue
            
            val isVisible = isViewVisible(view)
            // Offsets are cached even for positions that fail the threshold.
            val offset = offsetCache[position] ?: calculateOffset(position, layoutManager).also {
                if (layoutManager.findViewByPosition(0) != null) offsetCache[position] = it
            }

            if (isVisible) {
                currentlyVisible.add(position)
                if (!visibleItems.contains(position)) {
                    onItemVisibilityChanged(position, true, offset)
                }
            }
        }

        // Handle items that are no longer visible
        visibleItems.filterNot { it in currentlyVisible }.forEach { position ->
            onItemVisibilityChanged(position, false, 0f)
        }

        // The set is replaced only after the hide callbacks, which need the previous set.
        visibleItems.clear()
        visibleItems.addAll(currentlyVisible)
    }

    private fun ensureOffsetsCalculated() {
        if (!hasCalculatedOffsets) {
            calculateOffsets()
            hasCalculatedOffsets = offsetCache.isNotEmpty()
        }
    }

    private fun isViewVisible(view: View): Boolean {
        if (!view.isShown) return false

        // Get the recyclerView bounds
        val viewBounds = Rect()
        recyclerView.getGlobalVisibleRect(itemBounds)

        // Get the view's bounds
        view.getGlobalVisibleRect(viewBounds)

        // Check if view intersects with recyclerView bounds; viewBounds becomes the visible part
        if (!viewBounds.intersect(itemBounds)) return false

        // Calculate visibility ratio for the entire view height
        val visibilityRatio = viewBounds.height().toFloat() / view.height.toFloat()
        // Example: a 400 px view with 200 px inside the list gives a ratio of 0.5, which meets the
        // default threshold.
        return visibilityRatio >= visibilityThreshold
    }

    /**
     * Cleanup method: clears cached offsets and stops listening to scroll events.
     */
    fun onDestroy() {
        offsetCache.clear()
        recyclerView.removeOnScrollListener(this)
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (!trackingEnabled) return
        checkVisibleItems()
    }

    /**
     * Enables or disables tracking. When disabled, clears all visible items.
     */
    fun setEnabled(enabled: Boolean) {
        trackingEnabled = enabled
        if (enabled) {
            ensureOffsetsCalculated()
            checkVisibleItems()
        } else {
            // Every tracked position is reported hidden before clearing, so re-enabling reports
            // them as visible again.
            visibleItems.forEach { position ->
                onItemVisibilityChanged(position, false, 0f)
            }
            visibleItems.clear()
        }
    }
}
