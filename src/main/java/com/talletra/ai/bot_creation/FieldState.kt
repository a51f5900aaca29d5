/*
 * Models form field states as four stateless singleton markers and two data classes that carry a
 * create or edit item, an optional image generator, and its required JID.
 */
package com.talletra.ai.bot_creation

import com.talletra.ai.bot_creation.data_items.CreateBotItem
import com.talletra.ai.bot_creation.data_items.EditBotItem
import com.talletra.ai.creations.BotCreationsItem

/**
 * Representation of different states possible for fields in the form
 */
sealed class FieldState {
    object GENERATED : FieldState()
    object MODIFIED_GENERATED : FieldState()
    object UNCHANGED : FieldState()
    object USER_EDITED : FieldState()
    /**
     * Its properties are var, so reassigning one changes this object's equals and hashCode.
     */
    data class CREATE_BOT(
        var createBot: CreateBotItem,
        var imageGenerator: BotCreationsItem? = null,
        var imageGeneratorJID: String,
    ) : FieldState()

    data class EDIT_BOT(
        var editBot: EditBotItem,
        var imageGenerator: BotCreationsItem? = null,
        var imageGeneratorJID: String,
    ) : FieldState()
}
