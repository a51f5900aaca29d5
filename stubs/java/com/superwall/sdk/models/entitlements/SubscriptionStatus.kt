// Stand-in for the Superwall SDK (com.superwall.sdk:superwall-android), which no registry here serves.
package com.superwall.sdk.models.entitlements

sealed class SubscriptionStatus {
    object Unknown : SubscriptionStatus()
    object Inactive : SubscriptionStatus()
    /** Paid, with the ids of the active entitlements. */
    data class Active(val entitlements: Set<String>) : SubscriptionStatus()

    val isActive: Boolean get() = this is Active
}
