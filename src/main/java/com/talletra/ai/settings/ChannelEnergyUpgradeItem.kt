/*
 * Renders the upgrade banner as one lazy-list item, passing the current subscription type and
 * reporting taps as OnUpgradeClicked.
 */
package com.talletra.ai.settings

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class ChannelEnergyUpgradeItem(
    private val state: ChannelEnergyState,
    private val onEvent: (ChannelEnergyUiEvent) -> Unit
) {

    @Composable
    fun LazyItemScope.Content() {
        // Upgrade Banner
        UpgradeBanner(
            subscriptionType = state.subscriptionType,
            onUpgradeClick = { onEvent(ChannelEnergyUiEvent.OnUpgradeClicked) }
        )

        // Leaves a fixed 16dp gap below the banner so the next list item does not touch it.
        Spacer(modifier = Modifier.height(16.dp))
    }
}
