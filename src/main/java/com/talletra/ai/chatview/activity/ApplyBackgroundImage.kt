/*
 * Puts the given bitmap into the chat background view and makes that view visible; both steps are
 * skipped when the view is null.
 */
package com.talletra.ai.chatview.activity

import android.graphics.Bitmap
import com.talletra.ai._legacy.extensions.show

internal fun ChatViewActivity.applyBackgroundImage(imageBackground: Bitmap) {
    mChatBackground?.setImageBitmap(imageBackground)
    mChatBackground?.show()
}
