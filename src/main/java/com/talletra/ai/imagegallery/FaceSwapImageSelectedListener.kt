/*
 * Handles a face picked from the swap sheet: it finds the history row for the current page,
 * decodes the picked image at chat size, compresses it and sends it to the contact. The gallery
 * closes only after the send returns; any exception is tracked and toasted, leaving the gallery
 * open.
 */
package com.talletra.ai.imagegallery

import android.net.Uri
import android.widget.Toast
import com.talletra.ai._legacy.utils.ImageUtils
import com.talletra.ai._legacy.utils.MessageSender
import com.talletra.ai.bottomsheet.FaceSwapPopupBottomSheetDialog
import com.talletra.ai.utils.analytics.AnalyticsUtils

/**
 * Sends the face picked in the face swap sheet to the bot as a face swap request for the image
 * shown, then closes the gallery.
 */
class FaceSwapImageSelectedListener(
    private val activity: ImageGalleryActivity
) : FaceSwapPopupBottomSheetDialog.OnImageSelectedListener {

    override fun onImageSelected(uri: Uri?) {
        val contact = activity.contact ?: return
        if (uri == null) return
        try {
            val row = activity.getHistoryRowByPhotoUrl(activity.mPagerAdapter!!.getCurrentImagePath())
            val imageBytes = ImageUtils.compressBitmap(ImageUtils.decodeUriToChatSize(activity, uri))
            // A wrapped image is referenced by the row's message body, any other by its own XMPP
            // id.
            MessageSender.sendFaceSwapReactionMessage(
                activity,
                contact,
                row.getXMPPID(),
                if (row.isWrappedImage()) row.messagebody else row.getXMPPID(),
                contact.jid,
                imageBytes
            )
            activity.finish()
        } catch (e: Exception) {
            AnalyticsUtils.trackError(e)
            Toast.makeText(activity, "Face swap failed: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }
}
