package com.talletra.ai.chatview.activity

import com.talletra.ai.creations.BotCreationsItem

/**
 * Loads the side kick for the current chat contact, or null when there is no contact or jid.
 */
internal suspend fun ChatViewActivity.loadSuggestedSideKick(): BotCreationsItem? {
    return authenticatedSideKickRepo.getSideKick(ChatViewActivity.contact?.jid ?: return null)
}
