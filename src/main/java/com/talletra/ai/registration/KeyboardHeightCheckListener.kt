/*
 * Decides on each global layout pass whether a keyboard is shown. It measures how far the visible
 * window frame ends above the root view's bottom, minus the navigation bar. The result is kept
 * only in this listener's fields.
 */
package com.talletra.ai.registration

import android.graphics.Rect
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewTreeObserver

internal class KeyboardHeightListener(private val view: View, private val activity: RegistrationActivity) :
    ViewTreeObserver.OnGlobalLayoutListener {

    private var previousScreenHeightDifference = 0
    private var keyboardHeight = 0
    private var isKeyBoardVisible = false

    override fun onGlobalLayout() {
        val rect = Rect()
        view.getWindowVisibleDisplayFrame(rect)

        val screenHeight = view.rootView.height

        val outMetrics = DisplayMetrics()
        @Suppress("DEPRECATION")
        val display = activity.windowManager.defaultDisplay
        @Suppress("DEPRECATION")
        display.getMetrics(outMetrics)
        val displayHeight = outMetrics.heightPixels
        @Suppress("DEPRECATION")
        display.getRealMetrics(outMetrics)
        val displayRealHeight = outMetrics.heightPixels
        val displayRealDiff = displayRealHeight - displayHeight
        // The navigation bar height is the gap between the real and usable display heights,
        // clamped to zero.
        val navigationBarHeight = if (displayRealHeight > displayHeight) displayRealDiff else 0

        // For example, with a root of 2400, a frame bottom of 1500, and real 2400 against usable
        // 2280, this gives 2400 - 1500 - 120 = 780.
        val currentScreenHeightDifference = screenHeight - rect.bottom - navigationBarHeight
        previousScreenHeightDifference = currentScreenHeightDifference
        // Only a gap above the threshold counts as a keyboard; keyboardHeight keeps its last value
        // while hidden.
        if (currentScreenHeightDifference > RegistrationActivity.MIN_KEYBOARD_HEIGHT) {
            keyboardHeight = currentScreenHeightDifference
            isKeyBoardVisible = true

        } else {
            isKeyBoardVisible = false
        }
    }
}
