package com.talletra.ai.data.repo

import android.util.Base64
import com.talletra.ai.data.models.CacheCategoryItem
import com.talletra.ai.data.models.CacheSidekickItem
import com.talletra.ai.data.models.CategoryItem
import com.talletra.ai.data.models.SidekickItem
import com.talletra.ai.data.network.ChannelApi
import com.talletra.ai.explore.BotType
import com.talletra.ai.explore.data.models.ExploreCategoryItem
import com.talletra.ai.explore.data.models.ExploreSidekickItem
import io.paperdb.Paper
import retrofit2.Response

/**
 * Explore sidekicks from the network, and the Paper cache of them kept one entry a category.
 * Cache reads throw when an entry can't be read back, so callers can tell a broken cache from an
 * empty one.
 */
class SidekickRepo {
    val channelApi: ChannelApi = AuthenticatedRetrofitBuilder().build(ChannelApi::class.java, "https://admin-api.backend.example")

    suspend fun getExploreSidekicks(): Response<ExploreCategoryItem> = getCategorySidekicks(FOR_YOU_CATEGORY)

    /**
     * With type IMAGE the server sends image bots only; chatbots have several config types, so for
     * them no limit is sent.
     */
    suspend fun getCategorySidekicks(category: String, type: BotType? = null): Response<ExploreCategoryItem> =
        channelApi.getBotsByCategory(category, LIMIT, if (type == BotType.IMAGE) "image" else "")

    fun saveSidekicksInCache(sidekicks: List<ExploreSidekickItem>, category: String = FOR_YOU_CATEGORY) {
        val item = CacheCategoryItem.fromExploreCategoryItem(ExploreCategoryItem(category = category, sidekicks = sidekicks))
        Paper.book().write(CATEGORY_CACHE_PREFIX + toPaperKey(category), item)
    }

    fun getCachedSidekicksByCategory(category: String): List<ExploreSidekickItem> =
        Paper.book().read<CacheCategoryItem>(CATEGORY_CACHE_PREFIX + toPaperKey(category))
            ?.toExploreCategoryItem()?.sidekicks ?: emptyList()

    fun getCachedCategories(): List<CategoryItem> =
        categoryKeys().mapNotNull { Paper.book().read<CacheCategoryItem>(it)?.toCategoryItem() }

    fun clearCachesForMigration() {
        categoryKeys().forEach { Paper.book().delete(it) }
    }

    /**
     * The sidekick cached under its JID (the user's own characters), else the first cached category
     * holding it; null when neither has it or the cache can't be read.
     */
    fun getCachedSidekick(jid: String): SidekickItem? = try {
        val book = Paper.book()
        (book.read<CacheSidekickItem>(SIDEKICK_CACHE_PREFIX + toPaperKey(jid))
            ?: categoryKeys().firstNotNullOfOrNull { key -> book.read<CacheCategoryItem>(key)?.sidekicks?.firstOrNull { it.bareJid == jid } })
            ?.toSidekickItem()
    } catch (e: Exception) {
        null
    }

    private fun categoryKeys(): List<String> = Paper.book().allKeys.filter { it.startsWith(CATEGORY_CACHE_PREFIX) }

    companion object {
        private const val FOR_YOU_CATEGORY = "newexplore"
        private const val LIMIT = 50
        private const val CATEGORY_CACHE_PREFIX = "category_cache_"
        private const val SIDEKICK_CACHE_PREFIX = "sidekick_cache_"

        // URL-safe single-line Base64, the same keys AuthenticatedSideKickRepo writes
        private fun toPaperKey(value: String): String =
            Base64.encodeToString(value.toByteArray(Charsets.UTF_8), Base64.URL_SAFE or Base64.NO_WRAP)
    }
}
