package com.talletra.ai.utils.superwall

import android.app.Activity
import android.app.Application
import android.content.Context
import com.superwall.sdk.Superwall
import com.superwall.sdk.delegate.PurchaseResult
import com.superwall.sdk.models.entitlements.SubscriptionStatus
import com.talletra.ai._legacy.utils.PreferenceUtils
import com.talletra.ai.monetizaiton.SubscriptionType

/** The app's access to Superwall: the subscription status, its tier, paywalls and restore. */
class SuperwallUtils(private val application: Application) {
    init {
        createInstance(application)
    }

    fun instance(): Superwall = Superwall.instance

    /** The highest tier among the active entitlements, or null when not subscribed. */
    fun status(context: Context): SubscriptionType? {
        val active = instance().subscriptionStatus.value as? SubscriptionStatus.Active ?: return null
        return SubscriptionType.entries.lastOrNull { it.type in active.entitlements }
    }

    /** Restores purchases and stores the paid flag; true when a subscription is active. */
    fun restoreSubscription(): Boolean {
        val active = instance().restorePurchases().isActive
        PreferenceUtils.updatePaidStatus(application, active)
        return active
    }

    /** Restores purchases, stores the paid flag, then runs onDone on the UI thread. */
    fun tryToRestoreSubscription(activity: Activity, onDone: () -> Unit) {
        restoreSubscription()
        activity.runOnUiThread(onDone)
    }

    companion object {
        fun createInstance(application: Application) = Superwall.configure(application)

        fun showPaywall(activity: Activity, plan: String, handler: (Result<PurchaseResult>) -> Unit) =
            Superwall.instance.register(plan, handler)
    }
}
