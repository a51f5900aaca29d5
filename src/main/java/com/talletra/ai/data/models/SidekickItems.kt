/*
 * Wraps a list of sidekick items under a required, non-null items key.
 */
package com.talletra.ai.data.models

import kotlinx.serialization.Serializable

@Serializable
data class SidekickItems(
    val items: List<SidekickItem>
)
