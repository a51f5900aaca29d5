package com.talletra.ai.imagegallery

import android.app.Activity
import android.view.GestureDetector
import android.view.MotionEvent
import kotlin.math.abs

/**
 * Gestures on a gallery page outside the image itself: a fast vertical fling closes the gallery.
 */
class ImageGalleryPagerAdapterGestureHelper(private val activity: Activity) {

    companion object {
        private const val MIN_FLING_DISTANCE_PX = 120
        private const val MIN_FLING_VELOCITY = 800
    }

    val gestureDetector = GestureDetector(activity, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent): Boolean = true

        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            if (e1 == null) return false
            val dy = e2.y - e1.y
            val dx = e2.x - e1.x
            // Only a mostly vertical fling counts; horizontal ones belong to the pager.
            if (abs(dy) > abs(dx) && abs(dy) > MIN_FLING_DISTANCE_PX && abs(velocityY) > MIN_FLING_VELOCITY) {
                activity.finish()
                return true
            }
            return false
        }
    })
}
