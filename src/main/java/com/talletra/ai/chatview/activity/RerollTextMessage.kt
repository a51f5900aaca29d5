package com.talletra.ai.chatview.activity

import com.talletra.ai._legacy.dal.ChatHistoryRow
import com.talletra.ai._legacy.dal.MyInfo
import com.talletra.ai.data.models.RerollTextMessageRequest

/**
 * Requests a reroll of the given text message.
 */
internal suspend fun ChatViewActivity.rerollTextMessage(row: ChatHistoryRow) = authenticatedSideKickRepo.rerollTextMessage(RerollTextMessageRequest(row.xmppid, MyInfo.xmppUsername.orEmpty()))
