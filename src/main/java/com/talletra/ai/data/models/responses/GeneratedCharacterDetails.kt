/*
 * Holds the text of a generated character: name, greeting, description and physical description.
 */
package com.talletra.ai.data.models.responses

import com.google.gson.annotations.SerializedName

/**
 * Only physicalDescription takes a snake_case key; each field stays null when its key is absent.
 */
data class GeneratedCharacterDetails(
    @SerializedName("name") val name: String? = null,
    @SerializedName("greeting") val greeting: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("physical_description") val physicalDescription: String? = null,
)
