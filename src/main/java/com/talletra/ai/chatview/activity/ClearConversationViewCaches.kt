/*
 * Empties the conversation list's recycled view pool and flushes its cached item views.
 */
package com.talletra.ai.chatview.activity

internal fun ChatViewActivity.clearConversationViewCaches() {
    mConversationView?.apply {
        recycledViewPool.clear()
        // Setting the cache size to zero evicts cached views, and the following call restores room
        // for two.
        setItemViewCacheSize(0)
        setItemViewCacheSize(2)
    }
}
