/*
 * Shows a loading layout and asks SuperwallUtils to restore the subscription, closing the screen
 * when the restore callback fires.
 */
package com.talletra.ai.monetizaiton

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.talletra.ai.R
import com.talletra.ai._legacy.ui.utils.ViewUtils
import com.talletra.ai.utils.analytics.AnalyticsUtils
import com.talletra.ai.utils.superwall.SuperwallUtils
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint(AppCompatActivity::class)
class SubscriptionRestoreActivity : Hilt_SubscriptionRestoreActivity() {

	@Inject lateinit var superwallUtils: SuperwallUtils

	private fun initRestore() {
		try {
			// A throw here is only tracked, leaving the loading screen open.
			superwallUtils.tryToRestoreSubscription(this) { finish() }
		} catch (e: Throwable) {
			AnalyticsUtils.trackError(e)
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.registration_loading)
		initRestore()
	}

	override fun onPause() {
		super.onPause()
		// Restores the status bar for whatever screen comes next.
		ViewUtils.setStatusBarVisible(this, true, false)
	}

	override fun onStart() {
		super.onStart()
		// Hides the status bar while this screen is visible.
		ViewUtils.setStatusBarVisible(this, false, false)
	}
}
