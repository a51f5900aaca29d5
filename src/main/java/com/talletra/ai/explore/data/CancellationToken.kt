/*
 * A flag that, once cancel is called, makes every later checkCancelled call throw
 * CancellationException; it cannot be reset.
 */
package com.talletra.ai.explore.data

import java.util.concurrent.CancellationException

class CancellationToken {
    private var isCancelled = false

    fun cancel() {
        isCancelled = true
    }

    fun checkCancelled() {
        if (isCancelled) {
            throw CancellationException()
        }
    }
}
