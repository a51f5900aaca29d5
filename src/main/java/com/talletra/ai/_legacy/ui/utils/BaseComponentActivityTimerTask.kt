/*
 * Each Timer tick posts UI-thread work that lowers a counter; at zero or below it cancels the
 * timer and calls onBackPressed unless the activity is finishing.
 */
package com.talletra.ai._legacy.ui.utils

import java.util.Timer
import java.util.TimerTask

class BaseComponentActivityTimerTask : TimerTask() {
    private var disappearingCounter = 0

    lateinit var activity: BaseComponentActivity
    lateinit var timer: Timer

    override fun run() {
        val activity: BaseComponentActivity = activity
        val timer: Timer = timer

        activity.runOnUiThread {
            // The counter starts at 0, so the first tick leaves -1 and ends the timer.
            disappearingCounter -= 1

            if (disappearingCounter <= 0) {
                timer.cancel()
                if (!activity.isFinishing) {
                    activity.onBackPressed()
                }
            }
        }
    }
}
