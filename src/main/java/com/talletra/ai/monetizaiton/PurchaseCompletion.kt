/*
 * Carries RevenueCat customer info and store transaction for a completed purchase.
 */
package com.talletra.ai.monetizaiton

import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.models.StoreTransaction

interface PurchaseCompletion {
    var customerInfo: CustomerInfo
    var storeTransaction: StoreTransaction
}
