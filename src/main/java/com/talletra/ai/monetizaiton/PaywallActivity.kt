package com.talletra.ai.monetizaiton

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.talletra.ai.R
import com.talletra.ai.utils.analytics.AnalyticsUtils
import com.talletra.ai.utils.superwall.SuperwallUtils

/**
 * Shows the Superwall paywall for the "offer_id" extra (the plus paywall when there is none) and
 * closes once the paywall reports its result. The paid status itself follows Superwall's
 * subscription status, which the screens read on their own.
 */
class PaywallActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.registration_loading)
        SuperwallUtils.createInstance(application)
        SuperwallUtils.showPaywall(this, intent.getStringExtra("offer_id") ?: "plus_upgrade") { result ->
            result.exceptionOrNull()?.let { AnalyticsUtils.trackError(it) }
            runOnUiThread { finish() }
        }
    }
}
