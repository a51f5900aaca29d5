/*
 * Wraps a RevenueCat PurchasesError in an Exception carrying its text.
 */
package com.talletra.ai.monetizaiton

import com.revenuecat.purchases.PurchasesError

private class PurchasesException(val purchasesError: PurchasesError) : Exception(purchasesError.toString())
