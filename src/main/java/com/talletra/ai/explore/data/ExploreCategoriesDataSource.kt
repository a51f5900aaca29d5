/*
 * Loads explore categories for a version from the channel API on the IO dispatcher, with a
 * 30-second timeout. If the AndroidCharacters flag is on, a local "new_explore" category is put
 * first. Cancellation is rethrown, and any other failure gives an empty list.
 */
package com.talletra.ai.explore.data

import android.content.Context
import com.talletra.ai.R
import com.talletra.ai.data.models.CategoryItem
import com.talletra.ai.data.repo.SidekickRepo
import com.talletra.ai.explore.ExploreMode
import com.talletra.ai.utils.unleash.FeatureFlags
import com.talletra.ai.utils.unleash.Flag
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

class ExploreCategoriesDataSource {
    private val sidekickRepo: SidekickRepo = SidekickRepo()

    /**
     * Prepends the "new_explore" category to the list, enabled for chat and image explore
     * according to the explore mode.
     */
    private fun modifyCategories(
        categories: MutableList<CategoryItem>,
        exploreMode: ExploreMode,
        context: Context
    ): List<CategoryItem> {
        // For example, IMAGE_ONLY gives chat false and image true, CHAT_ONLY gives chat true and
        // image false, and ALL gives true for both.
        val newCategory = CategoryItem(
            name = "new_explore",
            displayName = context.getString(R.string.new_explore_heading),
            enabledForChatExplore = exploreMode != ExploreMode.IMAGE_ONLY,
            enabledForImageExplore = exploreMode != ExploreMode.CHAT_ONLY
        )
        
        // This changes the given list in place. The caller passes a copy made with toMutableList.
        categories.add(0, newCategory)
        
        return categories
    }

    suspend fun fetchCategories(
        cancellationToken: CancellationToken,
        version: Int,
        exploreMode: ExploreMode,
        context: Context
    ): List<CategoryItem> = withContext(Dispatchers.IO) {
        // The token is checked only once, before the request starts.
        cancellationToken.checkCancelled()

        try {
            // A timeout throws TimeoutCancellationException, which is a CancellationException, so
            // the first catch rethrows it instead of returning an empty list.
            withTimeout(30000L) {
                // A null body gives an empty list. If the flag is on, "new_explore" is still
                // added, giving a list of one item.
                val categories = sidekickRepo.channelApi.getExploreCategories(version).body() ?: emptyList()
                if (FeatureFlags.isVariantEnabled(Flag.AndroidCharacters)) {
                    modifyCategories(categories.toMutableList(), exploreMode, context)
                } else categories
            }
        } catch (e: CancellationException){
            throw e
        } catch (e: Exception) {
            // Any other exception is printed, and the caller gets an empty list.
            e.printStackTrace()
            emptyList()
        }
    }
}
