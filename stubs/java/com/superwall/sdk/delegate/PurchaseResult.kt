// Stand-in for the Superwall SDK (com.superwall.sdk:superwall-android), which no registry here serves.
package com.superwall.sdk.delegate

/** The outcome of a paywall purchase; the stand-in never completes one. */
sealed class PurchaseResult {
    object Purchased : PurchaseResult()
}
