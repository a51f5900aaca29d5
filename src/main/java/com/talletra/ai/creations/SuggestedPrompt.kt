/*
 * Holds one suggested-prompt record under snake_case property names, with every property
 * defaulting to empty or zero.
 */
package com.talletra.ai.creations

data class SuggestedPrompt(
    val username:String = "",
    val suggested_replies: List<String>  = emptyList(),
    val suggested_prompt: String = "",
    val order: Int = 0,
    val mapped_replies: List<String> = emptyList(),
    val last_updated: String = "",
    val generated_image_id: String = "",
)
