/*
 * Reports the soft keyboard height for an activity by watching layout passes on its content view.
 * start registers a listener that subtracts the visible window frame's bottom from the root view
 * height and calls the observer only when that height changes. stop removes the listener, close
 * only calls stop, and the last height stays readable afterwards.
 */
package com.talletra.ai.common.utils

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

class KeyboardHeightProvider(private val activity: Activity) {

    private var rootView: View? = null
    private var lastKeyboardHeight = 0
    private var keyboardHeightObserver: ((Int) -> Unit)? = null
    private var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    /**
     * Set this before start so that the observer receives the first change.
     */
    fun setKeyboardHeightObserver(observer: (Int) -> Unit) {
        this.keyboardHeightObserver = observer
    }

    fun start() {
        rootView = activity.findViewById(android.R.id.content)
        
        globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            val r = Rect()
            rootView?.getWindowVisibleDisplayFrame(r)
            val screenHeight = rootView?.rootView?.height ?: 0
            val heightDifference = screenHeight - r.bottom
            
            // A difference above 15% of the root view height is treated as the keyboard
            val keyboardHeight = if (heightDifference > (screenHeight * 0.15)) {
                heightDifference
            } else {
                0
            }

            // Reporting only changes means the observer gets a single 0 when the keyboard hides,
            // not one call on every layout pass.
            if (keyboardHeight != lastKeyboardHeight) {
                lastKeyboardHeight = keyboardHeight
                keyboardHeightObserver?.invoke(keyboardHeight)
            }
        }
        
        rootView?.viewTreeObserver?.addOnGlobalLayoutListener(globalLayoutListener)
    }

    fun stop() {
        globalLayoutListener?.let {
            rootView?.viewTreeObserver?.removeOnGlobalLayoutListener(it)
        }
    }

    fun close() {
        stop()
    }
    
    fun getCurrentKeyboardHeight(): Int = lastKeyboardHeight
    
    fun isKeyboardVisible(): Boolean = lastKeyboardHeight > 0
}
