/*
 * Runs on the report dialog's button: files the image through ReportUtils, logs a "Reported Image"
 * event with reporter JID, image URL and message id, and confirms with a toast. It ignores which
 * button and dialog were passed.
 */
package com.talletra.ai.imagegallery

import android.content.DialogInterface
import android.widget.Toast
import com.talletra.ai.R
import com.talletra.ai._legacy.dal.MyInfo
import com.talletra.ai.utils.ReportUtils
import com.talletra.ai.utils.analytics.AnalyticsUtils

/**
 * "Report" button of the gallery's report dialog: sends the shown image to the report channel.
 */
class ReportSubmitListener(
    private val activity: ImageGalleryActivity,
    private val imageUrl: String,
    private val currentMsgXmppId: String
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        // A gallery without a contact reports a null jid.
        ReportUtils.reportToSlack(activity, imageUrl, null, activity.contact?.jid, "Photo Browser")
        AnalyticsUtils.track("Reported Image", "reporter", MyInfo.getMyJID(), "image", imageUrl, "xmppId", currentMsgXmppId)
        Toast.makeText(activity.applicationContext, R.string.report_was_sent_successfully, Toast.LENGTH_SHORT).show()
    }
}
