/*
 * Supplies the chat screen's view binding by inflating its layout through the given activity's
 * layout inflater.
 */
package com.talletra.ai.chatview.activity

import android.app.Activity
import com.talletra.ai.databinding.ActivityChatViewBinding

class ChatViewBindingInflater(private val activity: Activity) :
    () -> ActivityChatViewBinding {
    override fun invoke(): ActivityChatViewBinding {
        return ActivityChatViewBinding.inflate(activity.layoutInflater)
    }
}
