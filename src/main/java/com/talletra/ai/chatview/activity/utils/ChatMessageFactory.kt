/*
 * Builds ChatHistoryRow objects for messages the chat view makes itself. One builder takes its
 * body, contact, timestamp and direction from the caller. The other builds an incoming stub tied
 * to one slot of a wrapper row. Both read the own jid through the provider lambda at call time and
 * give each row a fresh random UUID as its xmppid.
 */
package com.talletra.ai.chatview.activity.utils

import com.talletra.ai._legacy.dal.ChatHistoryRow
import com.talletra.ai._legacy.dal.ContactObj
import java.util.UUID

object ChatMessageFactory {

    data class SystemMessageParams(
        val myJidProvider: () -> String,
        val body: String?,
        val contact: ContactObj?,
        val timestamp: Long,
        val isOutgoing: Boolean
    )

    fun constructSystemMessage(params: SystemMessageParams): ChatHistoryRow =
        ChatHistoryRow().apply {
            fulljidwithresource = params.myJidProvider()
            isoutgoing = params.isOutgoing
            /**
             * A null contact leaves both contactjid and contactpublictoken null.
             */
            contactjid = params.contact?.jid
            contactpublictoken = params.contact?.publictoken
            temptoken = null
            messagebody = params.body
            timestamp = params.timestamp
            deliverystatus = 3
            xmppid = UUID.randomUUID().toString()
        }

    data class WrapperImageStubParams(
        val myJidProvider: () -> String,
        val chatViewContact: ContactObj?,
        val wrapperMsgRow: ChatHistoryRow,
        val position: Int
    )

    fun constructWrapperImageStubMessage(params: WrapperImageStubParams): ChatHistoryRow {
        return ChatHistoryRow().apply {
            fulljidwithresource = params.myJidProvider()
            isoutgoing = false
            contactjid = params.chatViewContact?.jid
            contactpublictoken = params.chatViewContact?.publictoken
            temptoken = null
            messagebody = "Message Image Stub"
            // The stub always takes the current clock time, unlike the system message, which uses
            // the caller's timestamp.
            timestamp = System.currentTimeMillis()
            deliverystatus = 8
            xmppid = UUID.randomUUID().toString()
            wrapperMsgId = params.wrapperMsgRow.wrapperMsgId
            prompts = params.wrapperMsgRow.prompts
            // The overlap decoration treats only values above 0 as overlapping, so the stub at
            // position 0 stays flush.
            wrappedIndex = params.position
        }
    }
}
