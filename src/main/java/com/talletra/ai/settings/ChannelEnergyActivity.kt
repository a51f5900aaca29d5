/*
 * Hosts the Channel Energy Compose screen, feeding it the view model's state and event stream and
 * routing its navigation callbacks. Data is loaded in onCreate before setContent, requested again
 * when composition first starts, and refreshed on every onResume and after a Superwall purchase.
 * Paywall navigation either starts PaywallActivity with an offer id or shows a Superwall paywall
 * on an IO coroutine, with errors sent to analytics.
 */
package com.talletra.ai.settings

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import com.talletra.ai._legacy.ui.utils.BaseComponentActivity
import com.talletra.ai.monetizaiton.PaywallActivity
import com.talletra.ai.utils.analytics.AnalyticsUtils
import com.talletra.ai.utils.superwall.SuperwallUtils
import com.superwall.sdk.delegate.PurchaseResult
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Hilt generates Hilt_ChannelEnergyActivity as the superclass, extending BaseComponentActivity, so
 * the view model below can receive injected dependencies.
 */
@AndroidEntryPoint(BaseComponentActivity::class)
class ChannelEnergyActivity : Hilt_ChannelEnergyActivity() {
    override fun getScreenName(): String = "Channel Energy View"

    /**
     * Scoped to this activity, so onCreate, the composition, onResume and the purchase handler all
     * share one instance.
     */
    private val viewModel: ChannelEnergyViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Load data immediately when activity is created
        // This ensures data is loaded BEFORE the UI appears
        viewModel.loadInitialData(this)

        setContent {
            MaterialTheme {
                // Recomposes the screen each time the view model's state flow emits.
                val state by viewModel.state.collectAsState()

                // Load data again once the content is first composed
                LaunchedEffect(Unit) {
                    // LaunchedEffect(Unit) runs once when this content enters composition, not on
                    // each recomposition.
                    viewModel.loadInitialData(this@ChannelEnergyActivity)
                }

                val events = viewModel.events

                ChannelEnergyScreen(
                    state = state,
                    onEvent = viewModel::onEvent,
                    onNavigateBack = { finish() },
                    onNavigateToPaywall = {
                        startActivity(
                            Intent(this, PaywallActivity::class.java).apply {
                                putExtra("offer_id", it)
                            }
                        )
                    },
                    onNavigateToEnergyBuying = { showSuperwallPaywall(this, it) },
                    events = events
                )
            }
        }
    }

    /**
     * onResume also follows onCreate on first launch, so the first display triggers a refresh in
     * addition to the initial loads.
     */
    override fun onResume() {
        super.onResume()
        // Refresh data when returning to this screen
        viewModel.refreshData(this)
    }

    private fun showSuperwallPaywall(activity: Activity, identifier: String) {
        // Exceptions from Superwall setup or presentation on this IO coroutine are caught below
        // and reported instead of crashing.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                SuperwallUtils.createInstance(activity.application)

                SuperwallUtils.showPaywall(
                    activity,
                    plan = identifier,
                    handler = { result ->
                        result.getOrNull()?.let { purchaseResult ->
                            if (purchaseResult is PurchaseResult.Purchased) {
                                // Refresh Channel Energy data on purchase
                                viewModel.refreshData(this@ChannelEnergyActivity)
                            }
                        }
                    })
            } catch (e: Exception) {
                AnalyticsUtils.trackError(e)
            }
        }
    }
}
