/*
 * Subscription tiers, each carrying a mutable string identifier in type.
 */
package com.talletra.ai.monetizaiton

enum class SubscriptionType(var type: String) {
    PLUS("subscription_entitlement"),
    MAX("Max"),
    SUPER_MAX("SuperMax"),
    GIGA_MAX("GigaMax")
}
