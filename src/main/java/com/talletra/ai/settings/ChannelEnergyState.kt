/*
 * Immutable UI state for the channel energy screen; the defaults describe a loading screen with no
 * subscription, zero energy and no packages.
 */
package com.talletra.ai.settings

import com.talletra.ai.monetizaiton.SubscriptionType

data class ChannelEnergyState(
    val isLoading: Boolean = true,

    val subscriptionType: SubscriptionType? = null,
    val energyBalance: Int = 0,
    val maxEnergy: Int = 0,
    val shouldShowTimer: Boolean = false,
    val energyRechargeCountdown: String = "",

    // Shop
    val energyPackages: List<EnergyPackage> = emptyList(),

    // Actions
    val isRestoringPurchases: Boolean = false,

    // Error handling
    val error: String? = null
)
