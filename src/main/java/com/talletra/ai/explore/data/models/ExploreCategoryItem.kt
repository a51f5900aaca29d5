/*
 * Describes one explore category: its name, whether it is randomized, its order, its update time
 * and the sidekick entries nested under it.
 */
package com.talletra.ai.explore.data.models

import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable

/**
 * Every field is nullable and defaults to null, so a JSON key that is absent stays null.
 */
@Serializable
data class ExploreCategoryItem (

    @SerializedName("category") val category: String? = null,
    @SerializedName("is_randomized") val isRandomized: Boolean? = null,
    @SerializedName("order") val order: Int? = null,
    @SerializedName("last_updated") val lastUpdated: String? = null,
    @SerializedName("sidekicks") val sidekicks: List<ExploreSidekickItem>? = null

)
