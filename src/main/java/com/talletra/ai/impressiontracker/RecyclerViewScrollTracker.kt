/*
 * Tracks which adapter positions of a RecyclerView are on screen and reports each through a
 * callback with its visible fraction, its item view and an estimated scroll offset. Scroll events
 * and resuming drive checkVisibleItems, which gathers visible positions from the laid-out
 * children, compares them with the previous set, reports the items that left, then reports every
 * currently visible item. Offsets come from a per-position cache, filled in bulk when tracking is
 * re-enabled or lazily one position at a time. An adapter data observer empties that cache when
 * items change. Pausing disables tracking and reports all items as gone, and destroying detaches
 * the listeners.
 */
package com.talletra.ai.impressiontracker

import android.graphics.Rect
import android.view.View

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import java.util.ArrayList
import java.util.HashSet
import java.util.concurrent.ConcurrentHashMap

import kotlin.Pair

/**
 * A scroll tracker for RecyclerView that monitors visible items and reports their offsets.
 */
class RecyclerViewScrollTracker(
    private val recyclerView: RecyclerView,
    private val impressionLogger: ImpressionLogger,
    private val onItemVisibilityChanged: (
        itemPosition: Int,
        isVisible: Boolean,
        offset: Float,
        visibilityPercentage: Float,
        view: View?
    ) -> Unit
) : RecyclerView.OnScrollListener(), DefaultLifecycleObserver {

    /**
     * Positions reported visible on the last check, used to find which ones have since left the
     * screen.
     */
    private val visibleItems = HashSet<Int>()
    /**
     * Offset per adapter position in pixels along the scroll axis; emptied whenever the adapter
     * reports a change without a payload.
     */
    private val offsetCache = ConcurrentHashMap<Int, Float>()
    private var debugOverlay: ImpressionDebugOverlay? = null
    private var isEnabled: Boolean = true
    /**
     * Whether the bulk offset pass has run since the last data change; ensureOffsetsCalculated
     * reads and sets it, and the data observer clears it.
     */
    private var hasCalculatedOffsets = false
    /**
     * Adapter present when the tracker was built; the data observer is registered on it and later
     * unregistered from it, and it is nulled on destroy so a second destroy skips the unregister.
     */
    private var observedAdapter: RecyclerView.Adapter<*>? = recyclerView.adapter
    private lateinit var dataObserver: RecyclerView.AdapterDataObserver

    init {
        // Registered at once, so scroll callbacks arrive even before a lifecycle is attached.
        recyclerView.addOnScrollListener(this)
        dataObserver = object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                hasCalculatedOffsets = false
                offsetCache.clear()
            }

            // A non-null payload marks a partial rebind, so cached offsets are kept; a null
            // payload clears them like a full change.
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
                if (payload == null) {
                    hasCalculatedOffsets = false
                    offsetCache.clear()
                }
            }

            // Inserts and removals shift every later position, so the whole cache is dropped
            // rather than only the affected range.
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                hasCalculatedOffsets = false
                offsetCache.clear()
            }

            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                hasCalculatedOffsets = false
                offsetCache.clear()
            }
        }
        observedAdapter?.registerAdapterDataObserver(dataObserver)
    }

    /**
     * Once added, onPause disables tracking, onResume re-enables it and onDestroy tears everything
     * down.
     */
    fun attachToLifecycle(lifecycle: Lifecycle) {
        lifecycle.addObserver(this)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        onDestroy()
        owner.lifecycle.removeObserver(this)
    }

    /**
     * Can also be called directly when no lifecycle is attached.
     */
    fun onDestroy() {
        offsetCache.clear()
        recyclerView.removeOnScrollListener(this)
        observedAdapter?.unregisterAdapterDataObserver(dataObserver)
        observedAdapter = null
        debugOverlay?.destroy()
        debugOverlay = null
    }

    private fun calculateGridOffset(position: Int, layoutManager: GridLayoutManager): Float {
        val spanCount = layoutManager.spanCount
        // Row height comes from position 0, or the first visible item when position 0 is not laid
        // out, else it is 0.
        // Example: spanCount 3, position 7 gives row 2, and with a 100px first item the offset is
        // 200.
        val row = position / spanCount
        val itemSpacing = layoutManager.findViewByPosition(0)?.height
            ?: layoutManager.findViewByPosition(layoutManager.findFirstVisibleItemPosition())?.height ?: 0
        return (row * itemSpacing).toFloat()
    }

    private fun calculateGridOffsets(layoutManager: GridLayoutManager) {
        // Sizes every position from item 0's height, treating all rows as equal; if item 0 is not
        // laid out it returns with the cache empty, and offsets are then computed per position by
        // calculateOffset. Example: spanCount 2 and a 150px item 0 put position 5 in row 2, at
        // 300.
        val firstItemHeight = layoutManager.findViewByPosition(0)?.height ?: return
        val spanCount = layoutManager.spanCount
        val itemCount = recyclerView.adapter?.itemCount ?: 0
        for (i in 0 until itemCount) {
            val row = i / spanCount
            offsetCache[i] = row.toFloat() * firstItemHeight
        }
    }

    private fun calculateLinearOffset(position: Int, layoutManager: LinearLayoutManager): Float {
        // Sums the sizes of all positions before this one along the orientation axis; a position
        // with no laid-out view counts as the first visible item's size, or 0 if that is missing
        // too. Example: position 3 with items 100px tall gives 300.
        var offset = 0f
        val isVertical = layoutManager.orientation == LinearLayoutManager.VERTICAL
        for (i in 0 until position) {
            offset += layoutManager.findViewByPosition(i)?.let { view ->
                when (isVertical) {
                    true -> view.height
                    false -> view.width
                }
            } ?: (layoutManager.findViewByPosition(layoutManager.findFirstVisibleItemPosition())?.let { firstView ->
                when (isVertical) {
                    true -> firstView.height
                    false -> firstView.width
                }
            } ?: 0)
        }
        return offset
    }

    private fun calculateLinearOffsets(layoutManager: LinearLayoutManager) {
        // Walks every position in order, giving each the running total before adding its own size;
        // a position with no view reuses the last measured size. Example: sizes 100, 120, none, 80
        // give offsets 0, 100, 220, 340.
        var currentOffset = 0f
        var lastItemSize = 0f
        val isVertical = layoutManager.orientation == LinearLayoutManager.VERTICAL
        val itemCount = recyclerView.adapter?.itemCount ?: 0

        // Seeds lastItemSize so positions before the first laid-out view advance by the first
        // visible item's size instead of 0.
        val firstView = layoutManager.findViewByPosition(layoutManager.findFirstVisibleItemPosition())
        if (firstView != null) {
            lastItemSize = when (isVertical) {
                true -> firstView.height.toFloat()
                false -> firstView.width.toFloat()
            }
        }

        for (i in 0 until itemCount) {
            val view = layoutManager.findViewByPosition(i)
            if (view != null) {
                offsetCache[i] = currentOffset
                val size = when (isVertical) {
                    true -> view.height.toFloat()
                    false -> view.width.toFloat()
                }
                currentOffset += size
                lastItemSize = size
            } else {
                offsetCache[i] = currentOffset
                currentOffset += lastItemSize
            }
        }
    }

    private fun calculateOffset(position: Int): Float {
        // GridLayoutManager extends LinearLayoutManager, so it must be matched before the linear
        // branch or grids would be measured as single lists; any other manager gives 0.
        return when (val layoutManager = recyclerView.layoutManager ?: return 0f) {
            is StaggeredGridLayoutManager -> calculateStaggeredGridOffset(position, layoutManager)
            is GridLayoutManager -> calculateGridOffset(position, layoutManager)
            is LinearLayoutManager -> calculateLinearOffset(position, layoutManager)
            else -> 0f
        }
    }

    private fun calculateOffsets() {
        val layoutManager = recyclerView.layoutManager ?: return
        // Cleared first so that no entries from an earlier pass survive when a grid pass returns
        // early.
        offsetCache.clear()
        when (layoutManager) {
            is StaggeredGridLayoutManager -> calculateStaggeredGridOffsets(layoutManager)
            is GridLayoutManager -> calculateGridOffsets(layoutManager)
            is LinearLayoutManager -> calculateLinearOffsets(layoutManager)
        }
    }

    private fun calculateStaggeredGridOffset(position: Int, layoutManager: StaggeredGridLayoutManager): Float {
        val spanCount = layoutManager.spanCount
        val row = position / spanCount
        // Position 0, or the first visible item when position 0 is not laid out.
        val itemSpacing = layoutManager.findViewByPosition(0)?.height
            ?: layoutManager.findFirstVisibleItemPositions(null).firstOrNull()?.let { layoutManager.findViewByPosition(it)?.height } ?: 0
        return (row * itemSpacing).toFloat()
    }

    private fun calculateStaggeredGridOffsets(layoutManager: StaggeredGridLayoutManager) {
        // Same equal-row estimate as the plain grid, keyed on item 0's height; it returns with the
        // cache empty when item 0 is not laid out.
        val firstItemHeight = layoutManager.findViewByPosition(0)?.height ?: return
        val spanCount = layoutManager.spanCount
        val itemCount = recyclerView.adapter?.itemCount ?: 0
        for (i in 0 until itemCount) {
            val row = i / spanCount
            offsetCache[i] = row.toFloat() * firstItemHeight
        }
    }

    /**
     * Probes the inclusive range, skipping positions already measured and marking each new one as
     * processed, and adds those with any visible area.
     */
    private fun checkAdditionalPositions(
        startPos: Int,
        endPos: Int,
        processedPositions: HashSet<Int>,
        newVisibleItems: ArrayList<Pair<Int, Float>>
    ) {
        val layoutManager = recyclerView.layoutManager ?: return
        for (i in startPos..endPos) {
            if (!processedPositions.contains(i)) {
                processedPositions.add(i)

                // Only positions that currently have a laid-out view can be measured; the rest are
                // skipped.
                layoutManager.findViewByPosition(i)?.let { view ->
                    val vp = getViewVisibilityPercentage(view)
                    if (vp > 0) {
                        newVisibleItems.add(i to vp)
                    }
                }
            }
        }
    }

    private fun ensureOffsetsCalculated() {
        // Runs the bulk pass once per data change, because the flag stays set until the adapter
        // observer clears it.
        if (!hasCalculatedOffsets) {
            calculateOffsets()
            hasCalculatedOffsets = true
        }
    }

    /**
     * Height of the first attached child, else a fifth of the RecyclerView height; used only to
     * size the fallback search window.
     */
    private fun estimateItemHeight(): Int {
        if (recyclerView.childCount > 0) {
            return recyclerView.getChildAt(0).height
        }
        return recyclerView.height / 5
    }

    /**
     * Fills newVisibleItems with position and fraction pairs: first from the attached children,
     * then by probing nearby positions through findViewByPosition.
     */
    private fun findAllVisibleItems(itemCount: Int, newVisibleItems: ArrayList<Pair<Int, Float>>) {
        val recyclerViewRect = Rect()
        recyclerView.getGlobalVisibleRect(recyclerViewRect)

        // Positions already measured, shared with checkAdditionalPositions so that no position is
        // added twice.
        val viewStates = HashSet<Int>()

        for (i in 0 until recyclerView.childCount) {
            val view = recyclerView.getChildAt(i)
            val position = recyclerView.getChildAdapterPosition(view)
            // Children being removed or not yet bound report NO_POSITION and are skipped.
            if (position != RecyclerView.NO_POSITION) {
                viewStates.add(position)
                val visibilityPercentage = getViewVisibilityPercentage(view)
                if (visibilityPercentage > 0) {
                    newVisibleItems.add(position to visibilityPercentage)
                }
            }
        }

        if (newVisibleItems.isNotEmpty()) {
            val minPosition = newVisibleItems.minOf { it.first }
            val maxPosition = newVisibleItems.maxOf { it.first }
            // Example: visible positions 4 to 9 in a 20-item list widen the probe to positions 1
            // through 12.
            val bufferSize = 3

            val startCheck = maxOf(0, minPosition - bufferSize)
            val endCheck = minOf(itemCount - 1, maxPosition + bufferSize)
            checkAdditionalPositions(startCheck, endCheck, viewStates, newVisibleItems)
        } else {
            val layoutManager = recyclerView.layoutManager
            // No child had visible area, so a window is guessed from the first visible position.
            // Example: height 1000 with a 200px estimate gives 7 items, and first visible 3 probes
            // positions 2 through 10, capped at the last position.
            val estimatedItemHeight = estimateItemHeight()
            val numVisibleItems = if (estimatedItemHeight > 0) {
                (recyclerView.height / estimatedItemHeight) + 2
            } else {
                10
            }

            val firstVisible = when (layoutManager) {
                is LinearLayoutManager -> layoutManager.findFirstVisibleItemPosition()
                else -> 0
            }

            val startCheck = maxOf(0, firstVisible - 1)
            val endCheck = minOf(itemCount - 1, startCheck + numVisibleItems + 1)
            checkAdditionalPositions(startCheck, endCheck, viewStates, newVisibleItems)

            // Last resort: probe positions 0 through 10, capped at the item count.
            if (newVisibleItems.isEmpty() && itemCount > 0) {
                val fallbackStart = 0
                val fallbackEnd = minOf(itemCount - 1, 10)
                checkAdditionalPositions(fallbackStart, fallbackEnd, viewStates, newVisibleItems)
            }
        }

        // When the layout can't scroll vertically, check the last item directly as well
        val layoutManager = recyclerView.layoutManager
        if (layoutManager != null && !layoutManager.canScrollVertically() && itemCount > 0) {
            val lastPos = itemCount - 1
            if (!viewStates.contains(lastPos)) {

                val view = layoutManager.findViewByPosition(lastPos)
                if (view != null) {
                    val visibilityPercentage = getViewVisibilityPercentage(view)
                    if (visibilityPercentage > 0) {
                        newVisibleItems.add(lastPos to visibilityPercentage)
                    }
                }
            }
        }
    }

    private fun getEffectiveVisibleArea(view: View): Rect {
        val viewRect = Rect()
        if (!view.getGlobalVisibleRect(viewRect)) {
            return viewRect
        }

        if (!recyclerView.clipToPadding) {
            val recyclerViewRect = Rect()
            recyclerView.getGlobalVisibleRect(recyclerViewRect)

            if (recyclerView.paddingTop > 0 &&
                viewRect.top < recyclerViewRect.top + recyclerView.paddingTop
            ) {
                viewRect.top = recyclerViewRect.top + recyclerView.paddingTop
            }

            if (recyclerView.paddingBottom > 0 &&
                viewRect.bottom > recyclerViewRect.bottom - recyclerView.paddingBottom
            ) {
                viewRect.bottom = recyclerViewRect.bottom - recyclerView.paddingBottom
            }

            if (recyclerView.paddingLeft > 0 &&
                viewRect.left < recyclerViewRect.left + recyclerView.paddingLeft
            ) {
                viewRect.left = recyclerViewRect.left + recyclerView.paddingLeft
            }

            if (recyclerView.paddingRight > 0 &&
                viewRect.right > recyclerViewRect.right - recyclerView.paddingRight
            ) {
                viewRect.right = recyclerViewRect.right - recyclerView.paddingRight
            }
        }

        return viewRect
    }

    private fun getViewVisibilityPercentage(view: View): Float {
        // Returns the fraction of the view's full area that lies inside the RecyclerView's
        // on-screen rectangle, from 0 to 1; hidden views, views with no overlap and zero-sized
        // views give 0. Example: a 200x100 view with a 200x50 overlap gives 0.5.
        if (!view.isShown) return 0f
        val recyclerViewRect = Rect()
        recyclerView.getGlobalVisibleRect(recyclerViewRect)

        val viewRect = Rect()
        view.getGlobalVisibleRect(viewRect)

        val intersectionRect = Rect()
        // setIntersect returns false when the rectangles do not overlap, leaving intersectionRect
        // unset.
        return when (intersectionRect.setIntersect(recyclerViewRect, viewRect)) {
            true -> {
                val visibleArea = intersectionRect.width() * intersectionRect.height()
                val totalArea = view.width * view.height
                when (totalArea > 0) {
                    true -> (visibleArea.toFloat() / totalArea).coerceIn(0f, 1f)
                    false -> 0f
                }
            }
            false -> 0f
        }
    }

    /**
     * Does nothing while disabled or without a layout manager. Items that left are reported first,
     * with isVisible false and zero values. Then every currently visible item is reported with
     * isVisible true, including ones reported on earlier checks, so the callback receives updated
     * fractions each time.
     */
    fun checkVisibleItems() {
        if (!isEnabled) {
            return
        }
        recyclerView.layoutManager ?: return
        val itemCount = recyclerView.adapter?.itemCount ?: 0
        val newVisibleItems = ArrayList<Pair<Int, Float>>()
        findAllVisibleItems(itemCount, newVisibleItems)
        // The previous set minus the current positions gives the items that left.
        val noLongerVisibleItems = HashSet<Int>(visibleItems)
        val currentVisiblePositions = newVisibleItems.map { it.first }
        noLongerVisibleItems.removeAll(currentVisiblePositions.toSet())
        noLongerVisibleItems.forEach { position ->
            visibleItems.remove(position)
            onItemVisibilityChanged(position, false, 0f, 0f, null)
        }
        newVisibleItems.forEach { (position, visibilityPercentage) ->

            val vh: RecyclerView.ViewHolder? = recyclerView.findViewHolderForAdapterPosition(position)
            // Null when the position has no bound holder, and the callback then receives a null
            // view.
            val itemView: View? = vh?.itemView

            // Uses the cached offset or computes one; putIfAbsent returns the existing value if
            // one was stored meanwhile, otherwise null, so the first stored value wins.
            val offset: Float = offsetCache[position] ?: run {
                val calculatedOffset = calculateOffset(position)
                offsetCache.putIfAbsent(position, calculatedOffset) ?: calculatedOffset
            }
            if (!visibleItems.contains(position)) {
                visibleItems.add(position)
            }
            onItemVisibilityChanged(position, true, offset, visibilityPercentage, itemView)
        }
    }

    /**
     * Reports every tracked item as no longer visible and forgets them, without changing the
     * enabled flag.
     */
    fun emptyVisibleList() {
        visibleItems.forEach { position ->
            onItemVisibilityChanged(position, false, 0f, 0f, null)
        }
        visibleItems.clear()
    }

    override fun onPause(owner: LifecycleOwner) {
        // Disabling reports every tracked item as gone.
        setEnabled(false)
    }

    override fun onResume(owner: LifecycleOwner) {
        setEnabled(true)
        debugOverlay?.startUpdates()
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        // Also checks when scrolling settles to idle, in addition to the checks run on each scroll
        // callback.
        super.onScrollStateChanged(recyclerView, newState)

        if (!isEnabled) {
            return
        }
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            checkVisibleItems()
        }
    }

    /**
     * Runs a full check on every scroll callback.
     */
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (!isEnabled) {
            return
        }
        checkVisibleItems()
    }

    fun setEnabled(enabled: Boolean) {
        // Repeated calls with the same value are ignored, so enabling twice does not recompute or
        // re-report.
        if (isEnabled == enabled) return

        isEnabled = enabled
        if (enabled) {
            // Enabling recomputes offsets in bulk if the data changed, then reports what is on
            // screen now.
            ensureOffsetsCalculated()
            checkVisibleItems()
        } else {
            // Iterates over a copy because entries are removed from visibleItems inside the loop,
            // and removing from the set being iterated would break the iteration.
            HashSet<Int>(visibleItems).forEach { position ->
                visibleItems.remove(position)
                onItemVisibilityChanged(position, false, 0f, 0f, null)
            }
        }
    }

    fun getEnabled(): Boolean {
        return isEnabled
    }
}
