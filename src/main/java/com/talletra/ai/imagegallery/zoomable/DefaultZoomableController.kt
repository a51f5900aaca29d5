package com.talletra.ai.imagegallery.zoomable

import android.view.MotionEvent

/**
 * Holds the zoom limit and whether zooming is on, and follows the pointers of the current
 * gesture: a gesture with two or more pointers is a pinch that belongs to the zoom.
 */
class DefaultZoomableController : ZoomableController {

    companion object {
        fun newInstance(): DefaultZoomableController = DefaultZoomableController()
    }

    private var enabled = false

    override var maxScaleFactor = 3.0f

    private var isPinching = false

    override fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
        if (!enabled) isPinching = false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!enabled) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_POINTER_DOWN -> isPinching = true
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> isPinching = false
        }
        return isPinching
    }
}
