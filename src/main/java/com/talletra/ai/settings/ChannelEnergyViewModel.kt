/*
 * Feeds an energy screen: loadInitialData first publishes the subscription tier, the stored energy
 * values and the feature-flag package list into a StateFlow, then refines that state from store
 * product data and a balance API call. The store callback only replaces energyPackages, while the
 * API step only replaces the balance, timer and loading fields, and each copies the current state,
 * so neither wipes out the other's fields. UI actions come in through onEvent, and one-off
 * navigation and messages go out through a Channel exposed as a Flow. State holds real values only
 * after loadInitialData has run with an activity.
 */
package com.talletra.ai.settings

import android.content.Context

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.talletra.ai._legacy.ui.utils.BaseComponentActivity
import com.talletra.ai._legacy.utils.PreferenceUtils
import com.talletra.ai.data.repo.AuthenticatedSideKickRepo
import com.talletra.ai.monetizaiton.SubscriptionType
import com.talletra.ai.utils.analytics.AnalyticsUtils
import com.talletra.ai.utils.superwall.SuperwallUtils
import com.talletra.ai.utils.unleash.FeatureFlags
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesError
import com.revenuecat.purchases.interfaces.GetStoreProductsCallback
import com.revenuecat.purchases.models.StoreProduct

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

@HiltViewModel
class ChannelEnergyViewModel @Inject constructor(
    private val superwallUtils: SuperwallUtils
) : ViewModel() {
    
    private val _state = MutableStateFlow(ChannelEnergyState())
    val state: StateFlow<ChannelEnergyState> = _state.asStateFlow()
    
    /**
     * An unbuffered Channel, so each send suspends until a collector takes the event, and
     * receiveAsFlow hands each event to only one collector.
     */
    private val _events = Channel<ChannelEnergyEvent>()
    val events: Flow<ChannelEnergyEvent> = _events.receiveAsFlow()
    
    fun loadInitialData(activity: BaseComponentActivity) {
        viewModelScope.launch {
            // These steps run in order inside one coroutine, so the first state below only appears
            // once all four have returned.
            val subscriptionTier = superwallUtils.status(activity)
            val currentEnergy = getCurrentEnergyBalance(activity)
            val maxEnergy = getMaxEnergy(activity)
            val energyPackages = loadEnergyPackages(activity)
            
            // First publish, built only from local data, so the screen can show values before any
            // network result arrives.
            _state.value = _state.value.copy(
                isLoading = false,
                subscriptionType = subscriptionTier,
                energyBalance = currentEnergy,
                maxEnergy = maxEnergy,
                shouldShowTimer = shouldShowEnergyTimer(),
                error = null,
                energyPackages = energyPackages
            )
            
            // Fetch additional product data from Purchases
            Purchases.sharedInstance.getProducts(
                productIds = listOf("offer_1", "offer_2", "offer_3", "offer_4", "offer_5", "offer_6"),
                object : GetStoreProductsCallback {
                    override fun onReceived(storeProducts: List<StoreProduct>) {
                        // Cache pricing data in PreferenceUtils
                        val priceMap = mutableMapOf<String, String>()
                        // If two products share an id, the later one's price wins in the map.
                        storeProducts.forEach { product ->
                            priceMap[product.id] = product.price.formatted
                        }
                        PreferenceUtils.setEnergyPriceLevels(activity, priceMap)
                        
                        // Cache descriptions in PreferenceUtils
                        val descMap = mutableMapOf<String, String>()
                        storeProducts.forEach { product ->
                            descMap[product.id] = product.description
                        }
                        PreferenceUtils.setEnergyDescLevels(activity, descMap)
                        
                        // Update energy packages with fetched data
                        val updatedPackages = energyPackages.map { pack ->
                            val product = storeProducts.find { it.id == pack.id }
                            // Packages are matched by id; only a matched offer_4 is marked
                            // recommended, and a package with no matching product keeps its
                            // feature-flag values.
                            if (product != null) {
                                pack.copy(
                                    price = product.price.formatted,
                                    discountDesc = product.description,
                                    isRecommended = product.id == "offer_4"
                                )
                            } else {
                                pack
                            }
                        }
                        _state.value = _state.value.copy(energyPackages = updatedPackages)
                    }
                    // On failure the packages keep their feature-flag prices and descriptions.
                    override fun onError(error: PurchasesError) {
                        AnalyticsUtils.trackError(error)
                    }
                }
            )
            
            // Fetch balance from API
            try {
                val repo = AuthenticatedSideKickRepo(baseActivity = activity)
                val balanceResponse = repo.getBalance()
                
                // Update local storage with the balance response
                PreferenceUtils.setCurrentEnergyValue(activity, balanceResponse?.energy ?: 0)
                PreferenceUtils.setMaxEnergyValue(activity, balanceResponse?.maxEnergy ?: 0)
                
                // The state is only replaced when a nonzero max is returned; for example, energy
                // 40 with max 100 shows the timer, and energy 100 with max 100 hides it.
                if (balanceResponse != null && balanceResponse.maxEnergy != null && balanceResponse.maxEnergy != 0) {
                    val updatedState = _state.value.copy(
                        isLoading = false,
                        subscriptionType = subscriptionTier,
                        energyBalance = balanceResponse.energy ?: 0,
                        maxEnergy = balanceResponse.maxEnergy ?: 0,
                        shouldShowTimer = balanceResponse.energy != balanceResponse.maxEnergy,
                        error = null
                    )
                    _state.value = updatedState
                }
            } catch (e: Exception) {
                // On failure the balance shown stays the one read from preferences, loading ends
                // and the timer is hidden.
                AnalyticsUtils.trackError(e)
                // Keep the locally stored values if the API fails
                _state.value = _state.value.copy(
                    isLoading = false,
                    shouldShowTimer = false,
                    error = null
                )
            }
        }
    }
    
    fun onEvent(event: ChannelEnergyUiEvent) {
        when (event) {
            is ChannelEnergyUiEvent.OnUpgradeClicked -> handleUpgradeClick()
            is ChannelEnergyUiEvent.OnEnergyPackageClicked -> handleEnergyPackageClick(event.packageId)
            is ChannelEnergyUiEvent.OnRestorePurchasesClicked -> handleRestorePurchases()
        }
    }
    
    private fun handleUpgradeClick() {
        viewModelScope.launch {
            // Each tier maps to the paywall one level up; any other tier falls through to
            // plus_upgrade.
            val paywallName = when (_state.value.subscriptionType) {
                SubscriptionType.PLUS -> "max_upgrade"
                SubscriptionType.MAX -> "supermax_upgrade"
                SubscriptionType.SUPER_MAX -> "gigamax_upgrade"
                else -> "plus_upgrade"
            }
            // Suspends until the UI collects the event, so the click's coroutine stays alive until
            // then.
            _events.send(ChannelEnergyEvent.NavigateToPaywall(paywallName))
        }
    }
    
    private fun handleEnergyPackageClick(packageId: String) {
        viewModelScope.launch {
            _events.send(ChannelEnergyEvent.ShowEnergyPackageModal(packageId))
        }
    }
    
    private fun handleRestorePurchases() {
        viewModelScope.launch {
            // The flag is cleared in finally, so it is reset whether restoring succeeds, fails or
            // throws.
            _state.value = _state.value.copy(isRestoringPurchases = true)
            
            try {
                val result = restorePurchases()
                if (result.success) {
                    _events.send(ChannelEnergyEvent.ShowMessage("Purchases restored successfully"))
                } else {
                    // Falls back to a generic message when the result carries no error text.
                    _events.send(ChannelEnergyEvent.ShowError(result.error ?: "Failed to restore purchases"))
                }
            } catch (e: Exception) {
                // Covers exceptions thrown by restoreSubscription; e.message may be null and then
                // appears as "null" in the text.
                _events.send(ChannelEnergyEvent.ShowError("Failed to restore purchases: ${e.message}"))
            } finally {
                _state.value = _state.value.copy(isRestoringPurchases = false)
            }
        }
    }
    
    fun refreshData(activity: BaseComponentActivity) {
        viewModelScope.launch {
            // loadInitialData starts its own coroutine, so this one only sets isLoading and
            // returns; the flag goes back to false when that inner load publishes its first state.
            _state.value = _state.value.copy(isLoading = true)
            loadInitialData(activity)
        }
    }
    
    private fun getCurrentEnergyBalance(context: Context): Int {
        return PreferenceUtils.getCurrentEnergyValue(context)
    }
    
    private fun getMaxEnergy(context: Context): Int {
        return PreferenceUtils.getMaxEnergyValue(context)
    }
    
    private fun shouldShowEnergyTimer(): Boolean {
        // Energy timer is disabled
        return false
    }
    
    /**
     * This list is the base that the store callback later merges prices into.
     */
    private fun loadEnergyPackages(context: Context): List<EnergyPackage> {
        // Load energy packages from feature flags
        return FeatureFlags.getEnergyProducts(context)
    }
    
    private suspend fun restorePurchases(): RestoreResult {
        // Turns the Boolean from restoreSubscription into a RestoreResult, with error text only on
        // the false branch.
        return if (superwallUtils.restoreSubscription()) {
            RestoreResult(success = true)
        } else {
            RestoreResult(success = false, error = "No active subscription to restore")
        }
    }
}
