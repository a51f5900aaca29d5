/*
 * Holds the balance reply: coin and energy counts, the energy cap, a slow-mode flag and two timing
 * strings.
 */
package com.talletra.ai.data.models.responses

import com.google.gson.annotations.SerializedName

/**
 * Both timing fields stay unparsed strings, and every field is null when its key is absent.
 */
data class BalanceResponse(
    @SerializedName("coins") val coins: Int? = null,
    @SerializedName("energy") val energy: Int? = null,
    @SerializedName("maxEnergy") val maxEnergy: Int? = null,
    @SerializedName("serverTimestamp") val serverTimestamp: String? = null,
    @SerializedName("slowModeAvailable") val slowModeAvailable: Boolean? = null,
    @SerializedName("nextEnergyRecharge") val nextEnergyRecharge: String? = null,
)
