/*
 * Sends fire-and-forget report messages through SlackRepo's API: a reported chat, a reported
 * image, or an urgent error with its stack trace. Each public method creates its own SlackRepo and
 * launches a coroutine on Dispatchers.IO, so it returns at once and the caller gets no result. Any
 * exception during building or sending a report is swallowed. The chat and image reports also
 * include whether the show-all-images preference is on, as read by isNSFWEnabled.
 */
package com.talletra.ai.utils

import android.content.Context
import androidx.preference.PreferenceManager
import com.talletra.ai.R
import com.talletra.ai._legacy.dal.ContactObj
import com.talletra.ai._legacy.dal.MyInfo
import com.talletra.ai._legacy.extensions.extractUsername
import com.talletra.ai._legacy.ui.activities.ChatHistoryCache
import com.talletra.ai._legacy.ui.utils.BaseProximityActionBarActivity
import com.talletra.ai._legacy.xmpp.ProximityXMPPService
import com.talletra.ai.data.network.SlackData
import com.talletra.ai.data.repo.SlackRepo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.apache.commons.lang3.exception.ExceptionUtils

object ReportUtils {

    /**
     * Reads the default shared preference keyed by the constants_show_all_images string resource,
     * and gives false when it was never set.
     */
    private fun isNSFWEnabled(context: Context): Boolean {
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        return preferences.getBoolean(
            context.getString(R.string.constants_show_all_images),
            false
        )
    }

    fun reportChatToSlack(activity: BaseProximityActionBarActivity, botJID: String) {
        val repo = SlackRepo()
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // The resource part of the JID is stripped before the lookup. botContact may be
                // null, in which case the bot name line shows null and null is passed to the
                // history lookup.
                val botContact: ContactObj? =
                    activity.contactsStateManager
                        .getContactByJIDOrPublicToken(ProximityXMPPService.strip_resource(botJID))
                val reportMessage = "Android (Release 1.6.1.3244)" +
                        "\nBot Reported: $botJID" +
                        "\nBot Name: ${botContact?.displayableName}" +
                        "\nKiki Admin: https://admin.example/bot/${botJID.extractUsername}" +
                        "\nisNSFWEnabled: ${isNSFWEnabled(activity)}" +
                        "\nChat History (Last 5 messages): ${ChatHistoryCache.getLastFiveMessages(activity, botContact)}"

                repo.getSlackApi().reportChat(SlackData(reportMessage))
            } catch (ignored: Exception) {
            }
        }
    }

    fun reportToSlack(
        context: Context,
        imagePreviewUri: String? = null,
        reportedImagePrompt: String? = null,
        botJID: String? = null,
        source: String
    ) {
        val repo = SlackRepo()
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // Nothing is sent when imagePreviewUri is null or empty, even if a prompt or
                // botJID is given; the prompt and botJID lines are added only when they are
                // non-empty.
                if (!imagePreviewUri.isNullOrEmpty()) {
                    val matureImageData = "Android (Release 1.6.1.3244). $source." +
                            "\nReported image: $imagePreviewUri" +
                            "\nUser: ${MyInfo.getMyJID()}" +
                            "\nisNSFWEnabled: ${isNSFWEnabled(context)}"
                    var reportedImagePromptData = matureImageData
                    if (!reportedImagePrompt.isNullOrEmpty()) {
                        reportedImagePromptData += "\nPrompt: $reportedImagePrompt"
                    }
                    if (!botJID.isNullOrEmpty()) {
                        reportedImagePromptData += "\nbotJID: $botJID"
                    }

                    repo.getSlackApi().report(SlackData(reportedImagePromptData))
                }
            } catch (ignored: Exception) {
            }
        }
    }

    fun trackUrgentErrorToSlack(url: String, t: Throwable?) {
        val repo = SlackRepo()
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // The message is the URL on its first line, followed by the full stack trace of t.
                repo.getSlackApi().urgentCrash(SlackData("$url\n${ExceptionUtils.getStackTrace(t)}"))
            } catch (ignored: Exception) {
            }
        }
    }
}
