/*
 * User actions from the energy screen; only package clicks carry a payload, the package id.
 */
package com.talletra.ai.settings

sealed class ChannelEnergyUiEvent {
    data class OnEnergyPackageClicked(val packageId: String) : ChannelEnergyUiEvent()
    object OnRestorePurchasesClicked : ChannelEnergyUiEvent()
    object OnUpgradeClicked : ChannelEnergyUiEvent()
}
