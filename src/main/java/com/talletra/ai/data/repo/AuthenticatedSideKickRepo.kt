/*
 * Serves a user's sidekicks (BotCreationsItem) from an authenticated ChannelApi and a Paper disk
 * cache, and keeps that cache in step after creates, edits and deletes. The cache has two shapes
 * that are written together: one list under MY_SIDEKICKS_CACHE, and one entry per sidekick under
 * SIDEKICK_CACHE_PREFIX plus the Base64 form of its JID. Read methods choose between cache and
 * network: getMyCharacters and getSideKick try the cache first, and getMyCharactersFromApi tries
 * the network first. Most failures are logged and turned into null, an empty list or false, so
 * callers have to handle those values.
 */
package com.talletra.ai.data.repo

import android.util.Base64
import com.talletra.ai._legacy.ui.utils.BaseComponentActivity
import com.talletra.ai._legacy.ui.utils.BaseProximityActionBarActivity
import com.talletra.ai._legacy.ui.utils.BaseProximityActivity
import com.talletra.ai._legacy.ui.utils.BaseProximityFragment
import com.talletra.ai.bot_creation.data_items.CreateBotItem
import com.talletra.ai.bot_creation.data_items.EditBotItem
import com.talletra.ai.creations.BotCreationsItem
import com.talletra.ai.data.models.CacheSidekickItem
import com.talletra.ai.data.models.ReplaceTextMessageRequest
import com.talletra.ai.data.models.RerollTextMessageRequest
import com.talletra.ai.data.models.SidekickDeleteRequest
import com.talletra.ai.data.models.SidekickDeleteResponse
import com.talletra.ai.data.models.responses.BalanceResponse
import com.talletra.ai.data.models.responses.RerollTextMessageResponse
import com.talletra.ai.data.network.ChannelApi
import com.talletra.ai.utils.analytics.AnalyticsUtils
import io.paperdb.Paper
import io.sentry.android.core.SentryLogcatAdapter
import javax.inject.Singleton
import retrofit2.Response

/**
 * The four optional screen references are passed unchanged to AuthenticatedRetrofitBuilder, which
 * builds channelApi once when the instance is constructed.
 */
@Singleton
class AuthenticatedSideKickRepo(
    private val fragment: BaseProximityFragment? = null,
    private val activity: BaseProximityActivity? = null,
    private val actionBarActivity: BaseProximityActionBarActivity? = null,
    private val baseActivity: BaseComponentActivity? = null
) {
    val channelApi: ChannelApi = AuthenticatedRetrofitBuilder(
        fragment, activity, actionBarActivity, baseActivity
    ).build(ChannelApi::class.java, "https://admin-api.backend.example")

    /**
     * Cache-first list read. If the cache holds 3 items, they are returned and no request is made.
     * If the cache is empty and the API returns an empty list, nothing is written, so the next
     * call goes to the network again.
     */
    suspend fun getMyCharacters(): List<BotCreationsItem> {
        val cachedSidekicks = getCachedMySidekicks()

        if (cachedSidekicks.isNotEmpty()) {
            return cachedSidekicks
        }

        val res = channelApi.getMySideKicks()
        return if (res.isSuccessful) {
            // A successful response with no body is treated as an empty list.
            val sidekicks = res.body() ?: emptyList()
            if (sidekicks.isNotEmpty()) {
                saveMySidekicksInCache(sidekicks)
            }
            sidekicks
        } else {
            SentryLogcatAdapter.e(TAG, "API error: ${res.code()} - ${res.message()}")
            emptyList()
        }
    }

    /**
     * Network-first list read, for when fresh data is wanted. The cache is used only after an HTTP
     * error response.
     */
    suspend fun getMyCharactersFromApi(): List<BotCreationsItem> {
        val res = channelApi.getMySideKicks()
        return if (res.isSuccessful) {
            val sidekicks = res.body() ?: emptyList()
            if (sidekicks.isNotEmpty()) {
                saveMySidekicksInCache(sidekicks)
            }
            sidekicks
        } else {
            SentryLogcatAdapter.e(TAG, "API error: ${res.code()} - ${res.message()}")
            
            val cachedSidekicks = getCachedMySidekicks()
            if (cachedSidekicks.isNotEmpty()) {
                // Only this fallback path sorts, newest lastUpdated first. The success path
                // returns the items in the order the API sent them.
                cachedSidekicks.sortedByDescending { it.lastUpdated }
            } else {
                emptyList()
            }
        }
    }

    /**
     * A cache hit skips the request. A fetched sidekick is returned but not written to the cache
     * here, and an HTTP error gives null without logging.
     */
    suspend fun getSideKick(jid: String): BotCreationsItem? {
        getCachedSidekick(jid)?.let { return it }
        
        val res = channelApi.getSideKickData(jid)
        return if (res.isSuccessful) {
            res.body()
        } else {
            null
        }
    }

    suspend fun getBalance(): BalanceResponse? {
        val response = channelApi.getBalances()
        return if (response.isSuccessful) {
            response.body()
        } else {
            SentryLogcatAdapter.e(TAG, "API error during getting balance: ${response.code()} - ${response.message()}")
            null
        }
    }

    suspend fun replaceTextMessage(request: ReplaceTextMessageRequest): Void? {
        val response = channelApi.replaceTextMessage(request)
        return if (response.isSuccessful) {
            response.body()
        } else {
            SentryLogcatAdapter.e(TAG, "API error during text replacement: ${response.code()} - ${response.message()}")
            null
        }
    }

    suspend fun rerollTextMessage(request: RerollTextMessageRequest): RerollTextMessageResponse? {
        val response = channelApi.rerollTextMessage(request)
        return if (response.isSuccessful) {
            response.body()
        } else {
            SentryLogcatAdapter.e(TAG, "API error during text reroll: ${response.code()} - ${response.message()}")
            null
        }
    }

    /**
     * Returns the raw Response, so the caller checks success itself. No cache entry is changed.
     */
    suspend fun deleteChat(request: SidekickDeleteRequest): Response<Void> {
        return channelApi.deleteChat(request)
    }

    suspend fun deleteSidekick(request: SidekickDeleteRequest): Response<SidekickDeleteResponse> {
        val response = channelApi.deleteSideKick(request)
        // The cache is pruned only after the server accepts the delete, so a failed delete leaves
        // the cached copy in place.
        if (response.isSuccessful) {
                deleteSidekickFromCache(request.sidekickJid)
        }
        return response
    }

    suspend fun deleteUserAccount(): Response<Void> {
        return channelApi.deleteUserAccount()
    }
    
    /**
     * Writes the whole list first and then one entry per sidekick, so lookups by JID hit the
     * per-item cache afterwards. If an exception is thrown partway through, any writes already
     * made stay on disk.
     */
    fun saveMySidekicksInCache(sidekicks: List<BotCreationsItem>) {
        try {
            val cacheItems = sidekicks.map { CacheSidekickItem.fromBotCreationsItem(it) }

            Paper.book().write(MY_SIDEKICKS_CACHE, cacheItems)

            sidekicks.forEach { sidekick ->
                saveSidekickInCache(sidekick)
            }
        } catch (e: Exception) {
            SentryLogcatAdapter.e(TAG, "Failed to cache my sidekicks", e)
            AnalyticsUtils.trackTemporary("cache_error", "error_message", e.message ?: e.toString())
        }
    }
    
    fun getCachedMySidekicks(): List<BotCreationsItem> {
        return try {
            // The default argument covers a missing key. The null check covers a stored null.
            val cacheItems = Paper.book().read(MY_SIDEKICKS_CACHE, emptyList<CacheSidekickItem>())
            cacheItems?.map { it.toBotCreationsItem() } ?: emptyList()
        } catch (e: Exception) {
            AnalyticsUtils.trackTemporary("cache_error", "error_message", e.message ?: e.toString())
            // An unreadable list is deleted so that the next read starts from an empty cache
            // rather than failing again. A failure to delete is only reported to analytics.
            try {
                Paper.book().delete(MY_SIDEKICKS_CACHE)
                SentryLogcatAdapter.w(TAG, "Cleared corrupted my sidekicks cache", e)
            } catch (deleteError: Exception) {
                AnalyticsUtils.trackTemporary("cache_error", "error_message", deleteError.message ?: deleteError.toString())
            }

            SentryLogcatAdapter.e(TAG, "Failed to read my sidekicks from cache", e)
            emptyList()
        }
    }
    

    fun saveSidekickInCache(sidekick: BotCreationsItem) {
        try {
            // A null or blank JID gives a null key, so that item is left out of the per-item
            // cache.
            val cacheKey = sidekick.jid?.takeIf { it.isNotBlank() }?.let { toPaperKey(it) }

            // Sidekicks without a JID are not cached
            if (cacheKey != null) {
                Paper.book().write("$SIDEKICK_CACHE_PREFIX$cacheKey", CacheSidekickItem.fromBotCreationsItem(sidekick))
            }
        } catch (e: Exception) {
            SentryLogcatAdapter.e(TAG, "Failed to cache sidekick: ${sidekick.jid} (publicToken: ${sidekick.id})", e)
            AnalyticsUtils.trackTemporary("cache_error", "error_message", e.message ?: e.toString())
        }
    }
    

    /**
     * Uses the same key scheme as saveSidekickInCache. A missing entry returns null, and an entry
     * that cannot be read is deleted before returning null.
     */
    fun getCachedSidekick(jid: String): BotCreationsItem? {
        val cacheKey = "$SIDEKICK_CACHE_PREFIX${toPaperKey(jid)}"

        return try {
            val cachedSidekick = Paper.book().read<CacheSidekickItem>(cacheKey)?.toBotCreationsItem()

            cachedSidekick
        } catch (e: Exception) {
            AnalyticsUtils.trackTemporary("cache_error", "error_message", e.message ?: e.toString())
            try {
                Paper.book().delete(cacheKey)
                SentryLogcatAdapter.w(TAG, "Cleared corrupted sidekick cache for JID: $jid", e)
            } catch (deleteError: Exception) {
                AnalyticsUtils.trackTemporary("cache_error", "error_message", deleteError.message ?: deleteError.toString())
            }
            SentryLogcatAdapter.e(TAG, "Failed to read sidekick from cache using JID: $jid", e)
            null
        }
    }
    

    /**
     * Writes the new bot to both cache shapes and reports success as a Boolean. A blank JID
     * returns false before anything is written.
     */
    fun saveNewBotToCache(createBotItem: CreateBotItem, jid: String): Boolean {
        return try {
            if (jid.isBlank()) {
                SentryLogcatAdapter.e(TAG, "Cannot save bot to cache: Invalid JID")
                return false
            }

            val botCreationsItem = CacheSidekickItem.fromCreateBotItem(createBotItem, jid)

            val cacheKey = "$SIDEKICK_CACHE_PREFIX${toPaperKey(jid)}"
            Paper.book().write(cacheKey, botCreationsItem)

            val currentCacheItems = Paper.book().read(MY_SIDEKICKS_CACHE, emptyList<CacheSidekickItem>())
            val mutableCacheList = currentCacheItems?.toMutableList()

            // Removing any entry with the same bareJid before adding keeps at most one entry per
            // JID, and the new or re-saved bot ends up last in the list.
            mutableCacheList?.removeIf { it.bareJid == jid }
            mutableCacheList?.add(botCreationsItem)

            // If the stored list is null, only the per-item entry is written.
            mutableCacheList?.let {
                Paper.book().write(MY_SIDEKICKS_CACHE, it)
            }
            true
        } catch (e: Exception) {
            SentryLogcatAdapter.e(TAG, "Failed to save new bot to cache: $jid", e)
            false
        }
    }
    
    /**
     * Removes the per-item entry first, then writes the list back without any item whose bareJid
     * matches. Deleting a JID that is not cached still rewrites the list unchanged.
     */
    fun deleteSidekickFromCache(jid: String) {
        try {
            val cacheKey = "$SIDEKICK_CACHE_PREFIX${toPaperKey(jid)}"

            Paper.book().delete(cacheKey)

            val currentCacheItems = Paper.book().read(MY_SIDEKICKS_CACHE, emptyList<CacheSidekickItem>())
            val updatedList = currentCacheItems?.filterNot { it.bareJid == jid }

            updatedList?.let {
                Paper.book().write(MY_SIDEKICKS_CACHE, it)
            }
        } catch (e: Exception) {
            SentryLogcatAdapter.e(TAG, "Failed to delete sidekick from cache: $jid", e)
            AnalyticsUtils.trackTemporary("cache_error", "error_message", e.message ?: e.toString())
        }
    }
    

    /**
     * Both the edit's own jid and the jid argument must be non-blank. Only the jid argument is
     * used to build the key and to match list entries.
     */
    fun updateSidekickInCache(editBotItem: EditBotItem, jid: String): Boolean {
        return if (editBotItem.jid.isNullOrBlank() || jid.isBlank()) {
            SentryLogcatAdapter.e(TAG, "Cannot update cache: Invalid JID or public token")
            false
        } else {
            val cacheKey = "$SIDEKICK_CACHE_PREFIX${toPaperKey(jid)}"

            // Only sidekicks already in the per-item cache are updated. If none is cached, false
            // is returned and the list is not touched.
            val existingSidekick = Paper.book().read<CacheSidekickItem>(cacheKey)

            if (existingSidekick != null) {
                // The new value comes from merging the edit into the cached item with
                // updateFromEditBotItem, and the merged item is then used for both cache shapes.
                val updatedSidekick = existingSidekick.updateFromEditBotItem(editBotItem)
                Paper.book().write(cacheKey, updatedSidekick)

                updateSidekickInMySidekicksCache(jid, updatedSidekick)

                true
            } else {
                false
            }
        }
    }
    

    /**
     * Replaces the list entry in place, so the item keeps its position in the list.
     */
    fun updateSidekickInMySidekicksCache(jid: String, updatedItem: CacheSidekickItem) {
        try {
            val currentCacheItems = Paper.book().read(MY_SIDEKICKS_CACHE, emptyList<CacheSidekickItem>())
            val mutableCacheList = currentCacheItems?.toMutableList()

            // The index is -1 when the list is null or has no matching bareJid. In that case
            // nothing is written, so an item not already in the list is never appended here.
            val index = mutableCacheList?.indexOfFirst { it.bareJid == jid } ?: -1

            if (index != -1) {
                mutableCacheList?.set(index, updatedItem)
                mutableCacheList?.let {
                    Paper.book().write(MY_SIDEKICKS_CACHE, it)
                }
            }
        } catch (e: Exception) {
            SentryLogcatAdapter.e(TAG, "Failed to update sidekick in my sidekicks cache: $jid", e)
        }
    }
    
    companion object {
        private const val TAG = "AuthenticatedSideKickRepo"
        private const val MY_SIDEKICKS_CACHE = "my_sidekicks_cache"
        private const val SIDEKICK_CACHE_PREFIX = "sidekick_cache_"

        // URL-safe single-line Base64 so a JID can be used as a Paper key
        private fun toPaperKey(jid: String): String {
            return Base64.encodeToString(jid.toByteArray(Charsets.UTF_8), Base64.URL_SAFE or Base64.NO_WRAP)
        }

    }
}
