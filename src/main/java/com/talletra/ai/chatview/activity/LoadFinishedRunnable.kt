/*
 * Tells the chat activity's infinite scroll listener that the current load has finished.
 */
package com.talletra.ai.chatview.activity

class LoadFinishedRunnable(private val activity: ChatViewActivity) : Runnable {
    override fun run() {
        activity.mInfiniteScrollListener.loadFinished()
    }
}
