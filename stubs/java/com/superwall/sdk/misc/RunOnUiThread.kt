// Stand-in for the Superwall SDK (com.superwall.sdk:superwall-android), which no registry here serves.
package com.superwall.sdk.misc

import android.os.Handler
import android.os.Looper

/** Runs the action now on the main thread, or posts it there from any other thread. */
fun runOnUiThread(action: () -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) action() else Handler(Looper.getMainLooper()).post(action)
}
