/*
 * Runnable that calls the wrapped ImageView's attached click listener each time it runs.
 */
package com.talletra.ai.chatview.activity

import android.widget.ImageView

class AskPlayVideoCacheClickRunnable(private val view: ImageView) : Runnable {

    override fun run() {
        view.callOnClick()
    }
}
