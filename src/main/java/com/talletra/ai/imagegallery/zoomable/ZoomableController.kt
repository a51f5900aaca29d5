package com.talletra.ai.imagegallery.zoomable

import android.view.MotionEvent

/**
 * Zoom settings and gesture state of a zoomable view; the view forwards every touch event here.
 */
interface ZoomableController {
    val maxScaleFactor: Float

    fun setEnabled(enabled: Boolean)

    fun onTouchEvent(event: MotionEvent): Boolean
}
