/*
 * Wraps the list of bot creations read from the JSON key "items".
 */
package com.talletra.ai.data.models.responses

import com.google.gson.annotations.SerializedName

data class BotCreationsResponse(
    @SerializedName("items") val items: List<com.talletra.ai.creations.BotCreationsItem>? = null
) {
    /**
     * Gives callers an empty list instead of null when "items" was missing.
     */
    val itemsOrEmpty: List<com.talletra.ai.creations.BotCreationsItem>
        get() = items ?: emptyList()
}
