/*
 * Hands the character's chat photo, or null when no character is given, to setBackgroundTheme.
 */
package com.talletra.ai.chatview.activity

import com.talletra.ai.creations.BotCreationsItem

internal fun ChatViewActivity.applyCharacterTheme(sidekick: BotCreationsItem?) {
    setBackgroundTheme(sidekick?.chatPhoto)
}
