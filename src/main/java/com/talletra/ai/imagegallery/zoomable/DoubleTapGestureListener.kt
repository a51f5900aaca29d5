package com.talletra.ai.imagegallery.zoomable

import android.view.GestureDetector.SimpleOnGestureListener
import android.view.MotionEvent

/**
 * Double tap zooms in on the tapped point, or back to the fitted size when already zoomed.
 */
class DoubleTapGestureListener(private val imageView: ZoomableImageView) : SimpleOnGestureListener() {

    override fun onDoubleTap(e: MotionEvent): Boolean {
        if (imageView.isZoomed) {
            imageView.reset()
        } else {
            imageView.zoomToPoint(imageView.minScale * 2, e.x, e.y, true)
        }
        return true
    }
}
