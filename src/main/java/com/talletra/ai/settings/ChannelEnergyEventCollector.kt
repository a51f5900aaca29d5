/*
 * Adapts a flow of channel energy events to two callbacks: paywall navigation gets the offer id,
 * and the package modal gets the package id.
 */
package com.talletra.ai.settings

import kotlinx.coroutines.flow.FlowCollector

class ChannelEnergyEventCollector(
    private val onNavigateToPaywall: (String) -> Unit,
    private val onShowEnergyPackageModal: (String) -> Unit
) : FlowCollector<ChannelEnergyEvent> {

    override suspend fun emit(value: ChannelEnergyEvent) {
        when (value) {
            is ChannelEnergyEvent.NavigateToPaywall -> onNavigateToPaywall(value.offerId)
            is ChannelEnergyEvent.ShowEnergyPackageModal -> onShowEnergyPackageModal(value.packageId)
            is ChannelEnergyEvent.ShowMessage -> {}
            is ChannelEnergyEvent.ShowError -> {}
        }
    }
}
