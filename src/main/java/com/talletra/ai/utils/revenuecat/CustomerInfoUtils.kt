package com.talletra.ai.utils.revenuecat

import android.content.Context
import com.talletra.ai._legacy.utils.PreferenceUtils
import com.talletra.ai.utils.analytics.AnalyticsUtils
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.PeriodType
import com.singular.sdk.Singular
import java.util.Date
import org.json.JSONException
import org.json.JSONObject

object CustomerInfoUtils {

    // Constants used for tracking purchases and setting user-specific flags
    private const val KEY_SUBSCRIPTION_START = "subscription_start"
    private const val KEY_SUBSCRIPTION_EXPIRED = "subscription_expired"
    private const val KEY_SUBSCRIPTION_CANCELED = "subscription_canceled"
    private const val KEY_TRIAL_START = "trial_start"
    private const val KEY_TRIAL_END = "trial_end"
    private const val KEY_RENEWAL = "subscription_renewed"

    private const val PREV_EXPIRATION_DATE = "prevExpirationDate"
    private const val IS_USER_SUBSCRIBED = "is_user_subscribed"

    private const val ENTITLEMENT_ID = "subscription_entitlement"

    // RevenueCat properties used to set user attributes
    private const val PROP_SUBSCRIPTION_STATUS = "rc_subscription_status"
    private const val PROP_ACTIVE_ENTITLEMENTS = "rc_activeEntitlements"
    private const val PROP_ACTIVE_SUBSCRIPTIONS = "rc_activeSubscriptions"
    private const val PROP_FIRST_SEEN = "rc_firstSeen"
    private const val PROP_ORIGINAL_APP_USER_ID = "rc_originalAppUserId"
    private const val PROP_ORIGINAL_PURCHASE_DATE = "rc_originalPurchaseDate"

    /**
     * Retrieves the first active entitlement from the customer information.
     *
     * @param customerInfo The CustomerInfo instance.
     * @return The first active entitlement key, "null" if none is found, or an empty string on error.
     */
    private fun getActiveEntitlement(customerInfo: CustomerInfo): String {
        return try {
            customerInfo.entitlements.active.keys.firstOrNull().toString()
        } catch (e: Exception) {
            AnalyticsUtils.trackError(e)
            ""
        }
    }

    /**
     * Retrieves the first active subscription from the customer information.
     *
     * @param customerInfo The CustomerInfo instance.
     * @return The first active subscription, or an empty string if none is found.
     */
    private fun getActiveSubscription(customerInfo: CustomerInfo): String {
        // The emptiness check keeps first() from throwing on an empty set.
        return if (customerInfo.activeSubscriptions.isNullOrEmpty()) ""
        else {
            try {
                customerInfo.activeSubscriptions.first()
            } catch (e: Exception) {
                AnalyticsUtils.trackError(e)
                ""
            }
        }
    }

    /**
     * Retrieves the purchase date for the first active subscription.
     *
     * @param customerInfo The CustomerInfo instance.
     * @return The purchase date as a string, or an empty string if there is no active subscription.
     */
    private fun getOriginalPurchaseDate(customerInfo: CustomerInfo): String {
        return try {
            if (customerInfo.activeSubscriptions.isNullOrEmpty()) ""
            else customerInfo.allPurchaseDatesByProduct[customerInfo.activeSubscriptions.first()].toString()
        } catch (e: Exception) {
            AnalyticsUtils.trackError(e)
            ""
        }
    }

    /**
     * Prepares subscription and entitlement information in JSON format to be sent to analytics.
     *
     * @param customerInfo The CustomerInfo instance.
     * @return A JSONObject containing subscription details and entitlements.
     */
    private fun prepareRCInfo(customerInfo: CustomerInfo): JSONObject {
        val data = JSONObject()
        // True when at least one subscription is active.
        data.put(PROP_SUBSCRIPTION_STATUS, !customerInfo.activeSubscriptions.isNullOrEmpty()) // Subscription status
        data.put(PROP_ACTIVE_ENTITLEMENTS, getActiveEntitlement(customerInfo)) // Active entitlements
        data.put(PROP_ACTIVE_SUBSCRIPTIONS, getActiveSubscription(customerInfo)) // Active subscriptions
        data.put(PROP_FIRST_SEEN, customerInfo.firstSeen) // First seen date
        data.put(PROP_ORIGINAL_APP_USER_ID, customerInfo.originalAppUserId) // Original app user ID
        data.put(PROP_ORIGINAL_PURCHASE_DATE, getOriginalPurchaseDate(customerInfo)) // Original purchase date
        return data
    }

    /**
     * Tracks entitlement information for a customer, including subscription status, trials, renewals, and cancellations.
     * Uses Singular and AnalyticsUtils for reporting analytics events.
     *
     * @param context The context.
     * @param customerInfo The CustomerInfo instance from RevenueCat.
     */
    @Throws(JSONException::class)
    fun trackEntitlementInfo(context: Context, customerInfo: CustomerInfo) {
        // Without this entitlement the method returns before anything is tracked, so no user
        // properties, paid status or stored expiration are updated.
        val entitlementInfo = customerInfo.entitlements[ENTITLEMENT_ID] ?: return

        val userId = customerInfo.originalAppUserId
        // Expiry is judged by the customer having no active subscriptions at all, not by this
        // entitlement's own fields.
        val isExpired = customerInfo.activeSubscriptions.isNullOrEmpty()
        val isNotExpired = !isExpired
        val willRenew = entitlementInfo.willRenew
        val expirationDate = entitlementInfo.expirationDate
        val originalPurchaseDate = entitlementInfo.originalPurchaseDate
        val latestPurchaseDate = entitlementInfo.latestPurchaseDate
        val unsubscribeDetectedAt = entitlementInfo.unsubscribeDetectedAt
        val eventAttrs = Pair(customerInfo, isNotExpired)
        val data = prepareRCInfo(customerInfo)

        // Track trial start event
        val isTrialPeriod = entitlementInfo.periodType == PeriodType.TRIAL &&
                originalPurchaseDate != null && originalPurchaseDate == latestPurchaseDate && !isExpired
        if (isTrialPeriod) {
            // The flag key includes the user ID, so each original app user gets at most one
            // trial-start event on this device.
            val key = KEY_TRIAL_START + "_tracked_" + userId
            if (!PreferenceUtils.getBooleanPreference(context, key)) {
                Singular.event(KEY_TRIAL_START, eventAttrs)
                AnalyticsUtils.track("RevenueCat $KEY_TRIAL_START", data)
                PreferenceUtils.setBooleanPreference(context, key, true)
            }
        }

        // Track trial end event
        if (entitlementInfo.periodType == PeriodType.TRIAL && expirationDate != null) {
            val currentTimeCalendar = Date(System.currentTimeMillis())
            val shouldTrack = expirationDate < currentTimeCalendar
            // This flag key has no user ID, so once it is set no later user on this device
            // triggers a trial-end event.
            if (shouldTrack && !PreferenceUtils.getBooleanPreference(context, KEY_TRIAL_END)) {
                Singular.event(KEY_TRIAL_END, eventAttrs)
                AnalyticsUtils.track("RevenueCat $KEY_TRIAL_END", data)
                PreferenceUtils.setBooleanPreference(context, KEY_TRIAL_END, true)
            }
        }

        // Track subscription start
        if (isNotExpired && !isTrialPeriod && willRenew && !PreferenceUtils.getBooleanPreference(context, IS_USER_SUBSCRIBED)) {
            Singular.event(KEY_SUBSCRIPTION_START, eventAttrs)
            AnalyticsUtils.track("RevenueCat $KEY_SUBSCRIPTION_START", data)
            PreferenceUtils.setBooleanPreference(context, IS_USER_SUBSCRIBED, true)
        }

        // Track subscription cancellation
        if (unsubscribeDetectedAt != null) {
            // Cancellation runs before the expiry check, so a first-seen cancellation clears
            // IS_USER_SUBSCRIBED and blocks an expiry event in the same call.
            val key = KEY_SUBSCRIPTION_CANCELED + "_tracked_" + userId
            if (!PreferenceUtils.getBooleanPreference(context, key)) {
                Singular.event(KEY_SUBSCRIPTION_CANCELED, eventAttrs)
                AnalyticsUtils.track("RevenueCat $KEY_SUBSCRIPTION_CANCELED", data)
                PreferenceUtils.setBooleanPreference(context, key, true)
                PreferenceUtils.setBooleanPreference(context, IS_USER_SUBSCRIBED, false)
            }
        }

        // Track subscription expiration
        if (isExpired) {
            val isSubscribed = PreferenceUtils.getBooleanPreference(context, IS_USER_SUBSCRIBED)
            val key = KEY_SUBSCRIPTION_EXPIRED + "_tracked_" + userId
            // Expiry is reported only for a user previously marked subscribed, and only once per
            // user until a renewal resets the flag.
            if (isSubscribed && !PreferenceUtils.getBooleanPreference(context, key)) {
                Singular.event(KEY_SUBSCRIPTION_EXPIRED, eventAttrs)
                AnalyticsUtils.track("RevenueCat $KEY_SUBSCRIPTION_EXPIRED", data)
                PreferenceUtils.setBooleanPreference(context, key, true)
            }
        }

        // Track subscription renewal
        val prevExpirationDateTime = PreferenceUtils.getLongPreference(context, PREV_EXPIRATION_DATE, 0L)
        val prevExpirationDate = prevExpirationDateTime.let { Date(it) }
        // A renewal is a later expiration than the one saved last time, e.g. stored 1 Jan and now
        // 1 Feb fires one event.
        if (prevExpirationDateTime != 0L && expirationDate!!.after(prevExpirationDate)) {
            Singular.event(KEY_RENEWAL, eventAttrs)
            AnalyticsUtils.track("RevenueCat $KEY_RENEWAL", data)
            // Clearing these per-user flags lets expiry and cancellation be reported again in the
            // next billing period.
            PreferenceUtils.setBooleanPreference(context, KEY_SUBSCRIPTION_EXPIRED + "_tracked_$userId", false)
            PreferenceUtils.setBooleanPreference(context, KEY_SUBSCRIPTION_CANCELED + "_tracked_$userId", false)
        }

        AnalyticsUtils.setUserProperties(data)
        PreferenceUtils.updatePaidStatus(context, isNotExpired)
        if (customerInfo.activeSubscriptions.isNullOrEmpty()) {
            PreferenceUtils.updateActiveSubscription(context, "")
        } else {
            // The stored subscription is the last element, while the analytics properties use the
            // first.
            PreferenceUtils.updateActiveSubscription(context, customerInfo.activeSubscriptions.last())
        }

        // This must stay after the renewal check, which compares against the value saved by the
        // previous call.
        PreferenceUtils.setLongPreference(context, PREV_EXPIRATION_DATE, expirationDate!!.time)
    }
}
