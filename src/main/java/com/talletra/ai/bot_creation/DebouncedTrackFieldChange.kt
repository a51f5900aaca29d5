/*
 * Waits 500 ms, then records the field change through trackFieldChange.
 */
package com.talletra.ai.bot_creation

import kotlinx.coroutines.delay

internal suspend fun BotCreationFragment.debouncedTrackFieldChange(fieldName: String, newValue: String) {
    delay(500) // 500ms debounce
    trackFieldChange(fieldName, newValue)
}
