/*
 * Handles each subscription status emitted by a flow. It stores whether the subscription is active
 * and, when it is, clears system warnings from the chat. It then fetches the energy balance and
 * stores the current and maximum energy.
 */
package com.talletra.ai.chatview.activity

import com.talletra.ai._legacy.utils.PreferenceUtils
import com.superwall.sdk.models.entitlements.SubscriptionStatus

import kotlinx.coroutines.flow.FlowCollector

internal class PaidStatusCollector<T>(private val activity: ChatViewActivity) : FlowCollector<SubscriptionStatus> {

    override suspend fun emit(status: SubscriptionStatus) {
        PreferenceUtils.updatePaidStatus(activity.applicationContext, status.isActive)

        if (status.isActive) {
            activity.clearAllSystemWarningsFromChat()
        }

        val balance = activity.authenticatedSideKickRepo.getBalance()
        // When no balance is returned, both values are stored as zero.
        PreferenceUtils.setCurrentEnergyValue(activity, balance?.energy ?: 0)
        PreferenceUtils.setMaxEnergyValue(activity, balance?.maxEnergy ?: 0)
    }
}
