package com.talletra.ai.explore

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * The explore grid never moves cards between its two spans while scrolling, so cards of different
 * heights can leave a gap at the top. When scrolling stops at the top, the spans are assigned
 * again.
 */
class BotsScrollListener : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(-1)) {
            (recyclerView.layoutManager as? StaggeredGridLayoutManager)?.invalidateSpanAssignments()
        }
    }
}
