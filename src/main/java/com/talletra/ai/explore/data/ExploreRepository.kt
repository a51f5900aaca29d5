package com.talletra.ai.explore.data

import android.content.Context
import com.talletra.ai.R
import com.talletra.ai._legacy.statemanager.ContactsStateManager
import com.talletra.ai._legacy.ui.utils.XMPPAction
import com.talletra.ai._legacy.ui.utils.XMPPActions
import com.talletra.ai._legacy.xmpp.IQPacketCallback
import com.talletra.ai.data.repo.SidekickRepo
import com.talletra.ai.explore.BotType
import com.talletra.ai.explore.ExploreFilter
import com.talletra.ai.utils.unleash.FeatureFlags
import com.talletra.ai.utils.unleash.Flag
import io.sentry.android.core.SentryLogcatAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jivesoftware.smack.packet.Packet

/**
 * Repository for fetching explore bots and managing sidekick-related operations
 * 
 * This repository sits on top of SidekickRepo,
 * providing unified methods for different types of sidekick fetching operations.
 */
class ExploreRepository(
    private val sidekickRepo: SidekickRepo,
    private val contactsStateManager: ContactsStateManager,
    private val context: Context
) {
    companion object {
        private const val TAG = "ExploreRepository"
        private const val FOR_YOU_CATEGORY = "newexplore"
    }

    /**
     * Add a sidekick to the local cache via XMPP vCard lookup
     */
    private fun addSidekickToCache(sidekick: com.talletra.ai.explore.data.models.ExploreSidekickItem, addXMPPAction: (XMPPAction) -> Unit) {
        addXMPPAction(
            XMPPActions.LookUpVCardAction(
                null,
                sidekick.publicToken,
                object : IQPacketCallback() {
                    // Lookup errors are only logged. The sidekick is not retried and stays out of
                    // the contact cache.
                    override fun onReceiveErrorResponse(packet: Packet) {
                        SentryLogcatAdapter.e(TAG, "XMPP lookup error for sidekick: ${sidekick.displayName ?: "unnamed"}")
                    }

                    override fun onReceiveResultResponse(packet: Packet) {
                        // The contact is found by public token once the vCard result arrives. If
                        // none exists, nothing is saved.
                        val contact = contactsStateManager.getContactByJIDOrPublicToken(sidekick.publicToken)

                        if (contact != null) {
                            contact.stripResourceAndSetJID(sidekick.bareJid)
                            contactsStateManager.save(contact)
                        }
                    }
                }
            )
        )
    }

    /**
     * Fetch bots based on the specified filter using smart caching strategy
     */
    private suspend fun fetchBotsForFilter(filter: ExploreFilter): List<com.talletra.ai.explore.data.models.ExploreSidekickItem> {
        return when (filter) {
            is ExploreFilter.None -> fetchGenericBots()
            is ExploreFilter.CategoryFilter -> fetchCategoryBots(getEffectiveCategory(filter.categoryName))
            is ExploreFilter.TypeFilter -> fetchTypedBots(filter.type)
            is ExploreFilter.TypeAndCategoryFilter -> fetchTypedCategoryBots(filter.categoryName, filter.type)
        }
    }

    /**
     * Fetch bots for a specific category with smart caching
     * Uses cache if available, otherwise fetches from network and caches
     */
    private suspend fun fetchCategoryBots(categoryId: String): List<com.talletra.ai.explore.data.models.ExploreSidekickItem> {
        try {
            // Try to get from cache
            val cachedItems = sidekickRepo.getCachedSidekicksByCategory(categoryId)
            if (cachedItems.isNotEmpty()) {
                return cachedItems
            }
            
            // If no cache, fetch from network
            val response = sidekickRepo.getCategorySidekicks(categoryId)
            
            if (response.isSuccessful) {
                val result = response.body()
                val sidekicks = result?.sidekicks ?: emptyList()

                // Empty results are not cached, so the next call with an empty cache goes to the
                // network again.
                if (sidekicks.isNotEmpty()) {
                    // Cache the results under this category
                    sidekickRepo.saveSidekicksInCache(sidekicks, categoryId)
                }
                return sidekicks
            } else {
                SentryLogcatAdapter.e(TAG, "Error fetching category bots: ${response.code()} ${response.message()}")
                return emptyList()
            }
        } catch (e: Exception) {
            SentryLogcatAdapter.e(TAG, "Error fetching category bots for: $categoryId", e)
            return emptyList()
        }
    }

    /**
     * Fetch generic/default bots when no specific filter is applied with smart caching
     * Uses cache if available, otherwise fetches from network and caches
     */
    private suspend fun fetchGenericBots(): List<com.talletra.ai.explore.data.models.ExploreSidekickItem> {
        try {
            // Try to get from cache
            val cachedItems = sidekickRepo.getCachedSidekicksByCategory(FOR_YOU_CATEGORY)
            if (cachedItems.isNotEmpty()) {
                return cachedItems
            }

            // If no cache, fetch from network
            val response = sidekickRepo.getExploreSidekicks()
            
            if (response.isSuccessful) {
                val result = response.body()
                val sidekicks = result?.sidekicks ?: emptyList()
                // As with category bots, an empty list is not cached, so later calls retry the
                // network.
                if (sidekicks.isNotEmpty()) {
                    // Cache the results under the default category
                    sidekickRepo.saveSidekicksInCache(sidekicks)
                }
                return sidekicks
            } else {
                SentryLogcatAdapter.e(TAG, "Error fetching generic bots: ${response.code()} ${response.message()}")
                return emptyList()
            }
        } catch (e: Exception) {
            SentryLogcatAdapter.e(TAG, "Error fetching generic bots", e)
            return emptyList()
        }
    }

    /**
     * Fetches the generic bots and keeps only those of the given type.
     */
    private suspend fun fetchTypedBots(type: BotType): List<com.talletra.ai.explore.data.models.ExploreSidekickItem> {
        try {
            val allBots = fetchGenericBots()
            return filterBotsByType(allBots, type)
        } catch (e: Exception) {
            SentryLogcatAdapter.e(TAG, "Error fetching typed bots for type: $type", e)
            return emptyList()
        }
    }

    /**
     * Maps configType from API response to determine bot type:
     * - If configType is "image" it's an Image Bot
     * - If configType is anything else it's a Chatbot
     */
    private fun filterBotsByType(bots: List<com.talletra.ai.explore.data.models.ExploreSidekickItem>, type: BotType): List<com.talletra.ai.explore.data.models.ExploreSidekickItem> {
        return bots.filter { bot ->
            when (type) {
                // "IMAGE".lowercase() is "image" and the match is exact and case-sensitive, so a
                // configType of "IMAGE" or "Image" counts as a chatbot. Every bot falls into
                // exactly one of the two types.
                BotType.IMAGE -> bot.configType == "IMAGE".lowercase()
                BotType.CHATBOT -> bot.configType != "IMAGE".lowercase()
            }
        }
    }

    /**
     * Handles category-specific filtering for explore screen bot lists.
     */
    private suspend fun fetchTypedCategoryBots(category: String, type: BotType): List<com.talletra.ai.explore.data.models.ExploreSidekickItem> {
        try {
            val effectiveCategory = getEffectiveCategory(category)
            
            // Try to get from cache first
            val cachedItems = sidekickRepo.getCachedSidekicksByCategory(effectiveCategory)
            // Cached items are used only when more than 10 of them match the type. With exactly 10
            // or fewer matches, or an empty cache, the network is asked instead.
            if (cachedItems.isNotEmpty()) {
                val filteredItems = filterBotsByType(cachedItems, type)
                // If we have enough filtered items from cache, use them
                if (filteredItems.size > 10) {
                    return filteredItems
                }
            }

            // If the cache is empty or has too few matches, fetch from network
            val response = sidekickRepo.getCategorySidekicks(effectiveCategory, type)
            
            // The typed network response is filtered again by configType and is never written to
            // the cache, so every such cache miss repeats the request.
            if (response.isSuccessful) {
                val result = response.body()
                val sidekicks = result?.sidekicks ?: emptyList()
                
                return filterBotsByType(sidekicks, type)
            } else {
                SentryLogcatAdapter.e(TAG, "Error fetching typed category bots: ${response.code()} ${response.message()}")
                return emptyList()
            }
        } catch (e: Exception) {
            SentryLogcatAdapter.e(TAG, "Error fetching typed category bots for category: $category, type: $type", e)
            return emptyList()
        }
    }

    /**
     * Maps the localized explore heading to FOR_YOU_CATEGORY for network requests
     * when the AndroidCharacters flag is enabled.
     */
    private fun getEffectiveCategory(category: String): String {
        // The category is compared with the localized heading text. It maps to FOR_YOU_CATEGORY
        // only when the flag is on and the caller passes that exact string for the current locale.
        return if (FeatureFlags.isVariantEnabled(Flag.AndroidCharacters) && 
                   category == context.getString(R.string.new_explore_heading)) {
            FOR_YOU_CATEGORY
        } else {
            category
        }
    }

    /**
     * Fetch bots based on the specified filter
     * 
     * @param filter The filter to apply when fetching bots
     * @return Result containing the list of sidekicks matching the filter
     */
    suspend fun fetchBots(filter: ExploreFilter): Result<List<com.talletra.ai.explore.data.models.ExploreSidekickItem>> {
        // Each fetch path catches its own exceptions and returns an empty list. HTTP and network
        // errors therefore reach the caller as a success with no items, not as a failure.
        return withContext(Dispatchers.IO) {
            try {
                val bots = fetchBotsForFilter(filter)
                Result.success(bots)
            } catch (e: Exception) {
                Result.failure(e)
            }
        }
    }

    /**
     * Precache sidekicks
     * 
     * This method:
     * 1. Fetches generic sidekicks using smart caching
     * 2. Performs XMPP lookups to populate the contact cache
     * 
     * @param addXMPPAction Function to execute XMPP actions
     * @return Result indicating success or failure of the caching operation
     */
    suspend fun precacheSidekicksIfNeeded(
        addXMPPAction: (XMPPAction) -> Unit
    ): Result<Unit> {
        return withContext(Dispatchers.IO) {
            // fetchGenericBots returns the cached list whenever it is non-empty, so lookups are
            // also issued for cached sidekicks. Success means every lookup was handed to
            // addXMPPAction, not that their callbacks have run.
            try {
                // Step 1: Fetch sidekicks using smart caching strategy
                val sidekicks = fetchGenericBots()

                // Step 2: Precache all sidekicks to ContactsState by fetching their vCards via XMPP
                sidekicks.forEach { sidekick ->
                    addSidekickToCache(sidekick, addXMPPAction)
                }
                Result.success(Unit)
            } catch (e: Exception) {
                Result.failure(e)
            }
        }
    }
}
