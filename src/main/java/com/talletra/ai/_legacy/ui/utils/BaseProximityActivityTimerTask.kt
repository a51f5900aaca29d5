/*
 * Each tick runs on the activity's UI thread, decrementing a counter; once it reaches zero or
 * below, the timer is cancelled and back navigation fires if not finishing.
 */
package com.talletra.ai._legacy.ui.utils

import java.util.Timer
import java.util.TimerTask

class BaseProximityActivityTimerTask : TimerTask() {
    private var disappearingCounter = 0

    lateinit var activity: BaseProximityActivity
    lateinit var timer: Timer

    override fun run() {
        // activity and timer must be assigned before scheduling; reading an unset lateinit throws.
        val activity: BaseProximityActivity = activity
        val timer: Timer = timer

        activity.runOnUiThread {
            disappearingCounter--

            if (disappearingCounter <= 0) {
                timer.cancel()
                if (!activity.isFinishing) {
                    activity.onBackPressed()
                }
            }
        }
    }
}
