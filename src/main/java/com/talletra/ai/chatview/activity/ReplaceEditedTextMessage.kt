package com.talletra.ai.chatview.activity

import com.talletra.ai._legacy.dal.ChatHistoryRow
import com.talletra.ai._legacy.dal.MyInfo
import com.talletra.ai.data.models.ReplaceTextMessageRequest

/**
 * Replaces the text of the given message with the updated body.
 */
internal suspend fun ChatViewActivity.replaceEditedTextMessage(row: ChatHistoryRow, updatedBody: String) = authenticatedSideKickRepo.replaceTextMessage(ReplaceTextMessageRequest(row.xmppid, MyInfo.xmppUsername.orEmpty(), updatedBody))
