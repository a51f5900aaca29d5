/*
 * Holds the message text, serialized as the JSON webhook body; it defaults to empty.
 */
package com.talletra.ai.data.network

import kotlinx.serialization.Serializable

@Serializable
data class SlackData(
    val text: String = ""
)
