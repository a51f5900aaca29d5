/*
 * Animation that fades a view in by setting its alpha to the interpolated time, so alpha rises
 * from 0 to 1 as the animation runs.
 */
package com.talletra.ai.chatview.activity

import android.view.View
import android.view.animation.Animation
import android.view.animation.Transformation

class FadeInAnimation(private val view: View?) : Animation() {
    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        view!!.alpha = interpolatedTime
    }

    /**
     * Only alpha changes, so the view's layout bounds stay fixed.
     */
    override fun willChangeBounds(): Boolean {
        return false
    }
}
