/*
 * Outcome of restoring purchases: a success flag plus an optional error message.
 */
package com.talletra.ai.settings

data class RestoreResult(
    val success: Boolean,
    val error: String? = null
)
