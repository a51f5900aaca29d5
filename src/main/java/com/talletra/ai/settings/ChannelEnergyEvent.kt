/*
 * Closed set of events, each a data class holding one string: paywall offer id, message, energy
 * package id or error text.
 */
package com.talletra.ai.settings

sealed class ChannelEnergyEvent {
    data class NavigateToPaywall(val offerId: String) : ChannelEnergyEvent()
    data class ShowMessage(val message: String) : ChannelEnergyEvent()
    data class ShowEnergyPackageModal(val packageId: String) : ChannelEnergyEvent()
    data class ShowError(val error: String) : ChannelEnergyEvent()
}
