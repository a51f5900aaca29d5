/*
 * Renders the energy shop as one lazy-list item from the state's package list, wrapping each click
 * as OnEnergyPackageClicked with that package's id and passing it to onEvent.
 */
package com.talletra.ai.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

class ChannelEnergyShopItem(
    private val state: ChannelEnergyState,
    private val onEvent: (ChannelEnergyUiEvent) -> Unit
) {

    @Composable
    fun LazyItemScope.Content() {
        // Energy shop
        EnergyShopSection(
            packages = state.energyPackages,
            onPackageClick = { packageId ->
                onEvent(ChannelEnergyUiEvent.OnEnergyPackageClicked(packageId))
            }
        )
    }
}
