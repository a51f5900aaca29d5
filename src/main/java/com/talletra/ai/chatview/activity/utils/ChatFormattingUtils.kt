/*
 * Builds clipboard text from selected chat history rows and formats a last-seen label.
 * getFormattedCopiedMessage sorts the rows from first to last, then passes a lone row to
 * processSingleMessage and any other list to processMultipleMessages. Both fill one shared
 * StringBuilder through the copied_message string resource, which takes a date, a time, a sender
 * label and the content. The private helpers work out those four pieces from each row and put a
 * bracketed media tag in place of a missing text body. Nothing is kept between calls.
 */
package com.talletra.ai.chatview.activity.utils

import android.content.Context
import com.talletra.ai.R
import com.talletra.ai._legacy.dal.ChatHistoryRow
import com.talletra.ai._legacy.dal.ContactObj
import com.talletra.ai._legacy.dal.MyInfo
import com.talletra.ai._legacy.utils.AndroidUtil
import java.text.DateFormat
import java.util.Date

object ChatFormattingUtils {
    private const val SPACE = " "

    /**
     * Video takes precedence over image when a row has both. Callers wrap the result in brackets,
     * e.g. "[Image]".
     */
    private fun determineMediaType(row: ChatHistoryRow): String {
        return when {
            row.videoURL != null -> "Video"
            row.fullImgLocalUri != null -> "Image"
            else -> "Media"
        }
    }

    private fun determineMessageContent(row: ChatHistoryRow): String {
        var message = row.messagebody
        // Only a media row without text gets the placeholder. A row with no text and no media
        // yields an empty string.
        if (message.isNullOrEmpty() && isMediaMessage(row)) {
            message = "[${determineMediaType(row)}]"
        }
        return message ?: ""
    }

    /**
     * The checks run in order: the system flag gives no label, an outgoing row uses the user's own
     * name, a solo chat uses the contact's name, and anything else uses the group nickname. Each
     * label starts with a space and ends with a colon, e.g. " Team:".
     */
    private fun determineSender(
        context: Context,
        row: ChatHistoryRow,
        chatContact: ContactObj?,
        isSystemMessage: Boolean
    ): String {
        if (isSystemMessage) {
            return ""
        }

        if (row.isoutgoing) {
           return SPACE + MyInfo.getMyContact(context)?.displayableName + ":"
        }

        if (chatContact?.isSoloChat() == true) {
            return SPACE + chatContact.displayableName + ":"
        }

        // Without a nickname, a group chat falls back to the group's name and anything else to
        // "Unknown Sender".
        val senderName = row.groupnick ?: run {
            if (chatContact?.isGroupChat() == true) {
                chatContact.displayableName
            } else {
                "Unknown Sender"
            }
        }

        return "$SPACE$senderName:"
    }

    private fun formatDate(timestamp: Long): String {
        val date = java.util.Date(timestamp)
        return java.text.DateFormat.getDateInstance().format(date)
    }

    private fun formatTime(timestamp: Long): String {
        // Uses a twelve-hour clock with AM/PM and no space, e.g. 3:05PM. formatDate uses the
        // default locale's date style.
        return android.text.format.DateFormat.format("h:mma", java.util.Date(timestamp)).toString()
    }

    private fun isMediaMessage(row: ChatHistoryRow): Boolean {
        return !row.fullImgLocalUri.isNullOrEmpty() || !row.videoURL.isNullOrEmpty()
    }

    fun getFormattedCopiedMessage(
        context: Context,
        rows: List<ChatHistoryRow>?,
        chatContact: ContactObj?
    ): String? {
        // Null input returns null, but an empty list goes down the multi-message path and returns
        // an empty string.
        if (rows == null) return null

        val sortedRows = rows.sortedWith(ChatHistoryRow.messageDateFirstToLastComparator)
        val toCopy = StringBuilder()

        if (sortedRows.size == 1) {
            processSingleMessage(context, sortedRows[0], chatContact, toCopy)
        } else {
            processMultipleMessages(context, sortedRows, chatContact, toCopy)
        }

        return toCopy.toString()
    }

    private fun processSingleMessage(
        context: Context,
        row: ChatHistoryRow,
        chatContact: ContactObj?,
        toCopy: StringBuilder
    ) {
        // A single text message is copied as its bare body. Only a media message without text gets
        // the date, time and sender.
        if (row.messagebody.isNullOrEmpty() && isMediaMessage(row)) {
            val mediaType = determineMediaType(row)
            toCopy.append(
                context.getString(
                    R.string.copied_message,
                    formatDate(row.timestamp),
                    formatTime(row.timestamp),
                    determineSender(context, row, chatContact, false),
                    "[$mediaType]"
                )
            )
        } else {
            toCopy.append(row.messagebody)
        }
    }

    private fun processMultipleMessages(
        context: Context,
        rows: List<ChatHistoryRow>,
        chatContact: ContactObj?,
        toCopy: StringBuilder
    ) {
        rows.forEachIndexed { index, row ->
            val formattedMessage = context.getString(
                R.string.copied_message,
                formatDate(row.timestamp),
                formatTime(row.timestamp),
                determineSender(
                    context,
                    row,
                    chatContact,
                    row.deliverystatus == 3
                ),
                determineMessageContent(row)
            )
            toCopy.append(formattedMessage)
            // Messages are separated by a blank line, with none after the last, so three rows get
            // two separators.
            if (index < rows.size - 1) {
                toCopy.append("\n\n")
            }
        }
    }

    /**
     * The pretty date from AndroidUtil is inserted into the active_with_date resource string.
     */
    fun formatLastSeenDate(context: Context, date: Date): String {
        val prettyDate = AndroidUtil.prettyTimeFormat(date)
        return context.getString(R.string.active_with_date, prettyDate)
    }
}
