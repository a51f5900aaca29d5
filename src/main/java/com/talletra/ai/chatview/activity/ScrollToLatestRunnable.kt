/*
 * Scrolls the chat activity's conversation view to the adapter's last position, which is the item
 * count minus one.
 */
package com.talletra.ai.chatview.activity

class ScrollToLatestRunnable(private val activity: ChatViewActivity) : Runnable {
    override fun run() {
        activity.mConversationView!!
            .scrollToPosition(activity.adapter!!.count - 1)
    }
}
