/*
 * Clears the chat activity's wait-to-fetch-history flag, but skips this once the activity is
 * finishing.
 */
package com.talletra.ai.chatview.activity

class ResetWaitToFetchRunnable(private val activity: ChatViewActivity) : Runnable {
    override fun run() {
        if (!activity.isFinishing) {
            activity.waitToFetchChatHistoryAgain = false
        }
    }
}
