/*
 * Holds an id plus a key and a value, all three nullable strings.
 */
package com.talletra.ai.bot_creation.data_items

data class SidekickTag(
    val id: String?,
    val key: String?,
    val value: String?
)
