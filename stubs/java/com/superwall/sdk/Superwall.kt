// Stand-in for the Superwall SDK (com.superwall.sdk:superwall-android), which no registry here serves.
// There is no billing here: the status stays unpaid unless a test sets it, and no paywall or purchase runs.
package com.superwall.sdk

import android.app.Application
import com.superwall.sdk.delegate.PurchaseResult
import com.superwall.sdk.models.entitlements.SubscriptionStatus
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import java.util.UUID

class Superwall private constructor() {
    /** An anonymous id for this run, "alias:<uuid>". */
    val userId: String = "alias:" + UUID.randomUUID()

    private val status = MutableStateFlow<SubscriptionStatus>(SubscriptionStatus.Unknown)
    val subscriptionStatus: StateFlow<SubscriptionStatus> = status.asStateFlow()

    /** The only way the status changes besides restorePurchases (for tests). */
    fun setSubscriptionStatus(subscriptionStatus: SubscriptionStatus) { status.value = subscriptionStatus }

    /** No paywall can be shown and nothing can be bought: the handler gets a failure. */
    fun register(placement: String, handler: (Result<PurchaseResult>) -> Unit) =
        handler(Result.failure(UnsupportedOperationException("No billing in this build: paywall '$placement' not shown")))

    /** There is no store to restore from, so an unknown status becomes inactive. */
    fun restorePurchases(): SubscriptionStatus {
        status.compareAndSet(SubscriptionStatus.Unknown, SubscriptionStatus.Inactive)
        return status.value
    }

    companion object {
        @Volatile private var shared: Superwall? = null
        val instance: Superwall get() = shared ?: throw IllegalStateException("Superwall.configure was not called")

        @Synchronized fun configure(application: Application) {
            if (shared == null) shared = Superwall()
        }
    }
}
