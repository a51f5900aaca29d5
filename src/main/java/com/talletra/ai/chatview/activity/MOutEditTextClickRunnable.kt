/*
 * Runnable that focuses the activity's message input and only then opens the soft keyboard.
 */
package com.talletra.ai.chatview.activity

class MOutEditTextClickRunnable(private val activity :ChatViewActivity) : Runnable {
    override fun run() {
        activity.requestEditTextFocus()
        activity.mSoftKeyboard!!.openSoftKeyboard()
    }
}
