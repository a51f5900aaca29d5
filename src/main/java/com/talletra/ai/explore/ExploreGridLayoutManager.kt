package com.talletra.ai.explore

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import io.sentry.android.core.SentryLogcatAdapter

/**
 * Custom StaggeredGridLayoutManager that guards layout against crashes
 * for ExploreFragment.
 */
class ExploreGridLayoutManager(context: Context) : 
    StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL) {

    /**
     * Items are never moved between the two spans to close gaps.
     */
    init {
        // Configure layout properties
        gapStrategy = GAP_HANDLING_NONE
    }
    
    override fun onAttachedToWindow(view: RecyclerView) {
        super.onAttachedToWindow(view)
        // Force re-layout to ensure proper state
        requestLayout()
    }
    
    // Override layout methods with extra safety checks
    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        // Any error from layout is logged and swallowed rather than rethrown, so a failed pass
        // leaves the list unlaid-out instead of crashing.
        try {
            // If structure changed, we need to be extra careful
            if (state != null && state.didStructureChange()) {
                // Reset adapter position to prevent stale references
                scrollToPositionWithOffset(0, 0)
            }

            super.onLayoutChildren(recycler, state)
        } catch (e: Throwable) {
            SentryLogcatAdapter.e("ExploreDebug", "Error in onLayoutChildren", e)
            // No recovery action; the error is only logged
        }
    }
    
    // Disable predictive animations to avoid layout conflicts
    override fun supportsPredictiveItemAnimations(): Boolean {
        // With false, item animations run without the extra predictive layout pass.
        return false
    }
}
