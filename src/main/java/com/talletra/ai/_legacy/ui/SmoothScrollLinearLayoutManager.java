/*
 * Linear layout manager whose smoothScrollToPosition scales the scroll time by distance. It
 * estimates the pixel distance to the target from the first attached child's height and the number
 * of items in between. It then passes that estimate and the configured duration to
 * TimedSmoothScroller. That scroller returns a time for each scroll step in proportion to the
 * step's size relative to the estimate.
 */
package com.talletra.ai._legacy.ui;

import android.content.Context;
import android.graphics.PointF;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class SmoothScrollLinearLayoutManager extends LinearLayoutManager {

    /**
     * Base scroll time in milliseconds, returned as-is when a step matches the estimated distance.
     */
    private int duration;

    public SmoothScrollLinearLayoutManager(Context context, int duration) {
        this(context, LinearLayoutManager.VERTICAL, false, duration);
    }

    public SmoothScrollLinearLayoutManager(Context context, int orientation, boolean reverseLayout, int duration) {
        super(context, orientation, reverseLayout);
        this.duration = duration;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {
        // At least one child must be attached. Every item is taken to be as tall as this top
        // child.
        View topMostView = recyclerView.getChildAt(0);
        float singleItemHeight = topMostView.getHeight();
        int topItemPosition = recyclerView.getChildLayoutPosition(topMostView);
        int targetItemPosition = position;

        // Counts the items strictly between the top item and the target. For example, top 3 and
        // target 8 gives 4; an adjacent target gives 0, and target 3 gives -1, which is clamped to
        // 0.
        int items = Math.abs(topItemPosition - targetItemPosition) - 1;
        items = (items == -1) ? 0 : items;

        float time = items * singleItemHeight;
        // With no whole items in between, the estimate falls back to how far the top child is
        // offset from the top edge.
        time = (time == 0) ? Math.abs(topMostView.getY()) : time;

        RecyclerView.SmoothScroller smoothScroller = new TimedSmoothScroller(recyclerView.getContext(), time, duration);
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    public class TimedSmoothScroller extends LinearSmoothScroller {

        private float distanceInPixels;
        private int duration;

        public TimedSmoothScroller(Context context, float distanceInPixels, int duration) {
            super(context);
            this.duration = duration;
            this.distanceInPixels = distanceInPixels;
        }

        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            return SmoothScrollLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
        }

        @Override
        public int calculateTimeForScrolling(int dx) {
            // With no estimated distance, each step takes the base duration.
            if (distanceInPixels <= 0) {
                return duration;
            }

            // Time scales linearly with dx against the estimate. For example, with duration 300
            // and an estimate of 400 px, dx 800 gives 600 ms and dx 200 gives 150 ms. Equal values
            // fall through to the base duration.
            if ((float) dx > distanceInPixels) {
                return Math.round(duration * (dx / distanceInPixels));
            }

            if (distanceInPixels > (float) dx) {
                return Math.round(duration * ((float) dx / distanceInPixels));
            }

            return duration;
        }
    }
}
