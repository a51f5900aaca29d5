package com.talletra.ai._legacy.ui.universal_search.ai_search

import com.talletra.ai._legacy.ui.universal_search.data.UniversalSearchConfiguration
import com.talletra.ai._legacy.ui.universal_search.data.UniversalSearchResult
import com.talletra.ai.data.repo.SidekickRepo
import com.talletra.ai.explore.data.CancellationToken
import com.talletra.ai.utils.analytics.AnalyticsUtils
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

class UniversalSearchNetworkDataSource {

    /**
     * Fetches AI search results.
     *
     * Uses `searchV2` first, falling back to `deprecatedSearchV2` if the new endpoint fails.
     *
     * @param query Search query text
     * @param nsfw NSFW flag passed to the search endpoint
     * @param configuration Current search configuration (determines item type filter)
     * @param cancellationToken Cooperative cancellation
     * @return Mapped list of [UniversalSearchResult.AIResult] results
     */
    suspend fun fetchAISearchResults(
        query: String,
        nsfw: Boolean,
        configuration: UniversalSearchConfiguration,
        cancellationToken: CancellationToken,
    ): List<UniversalSearchResult.AIResult> = withContext(Dispatchers.IO) {
        // Stops before any request is made if the caller has already cancelled.
        cancellationToken.checkCancelled()

        try {
            // The 30-second limit covers the primary and the fallback request together.
            withTimeout(30_000L) {
                // Any throwable from the primary call switches to the fallback. A null body does
                // not, and it ends up as an empty list.
                val response = try {
                    // The fallback endpoint gets neither this type filter nor the limit of 50.
                    val itemType = if (configuration.includesAIChatsSearch()) {
                        "character"
                    } else {
                        "image"
                    }

                    // Primary: searchV2 endpoint with type-specific filtering
                    SidekickRepo().channelApi.searchV2(
                        query,
                        nsfw,
                        50,
                        itemType
                    ).body()?.items
                } catch (e: Throwable) {
                    // Fallback: deprecated search endpoint
                    AnalyticsUtils.trackImmediately("Deprecated Search Fallback")
                    SidekickRepo().channelApi.deprecatedSearchV2(
                        query, nsfw
                    ).body()
                }

                // For jid "abc@host" the username is "abc", and a jid without '@' is used whole.
                // Prompts with blank image ids are dropped.
                response?.map { recommendedImage ->
                    UniversalSearchResult.AIResult(
                        title = recommendedImage.displayName ?: "",
                        username = recommendedImage.jid?.substringBefore('@') ?: "",
                        jid = recommendedImage.jid ?: "",
                        imageUrl = recommendedImage.fullSizeAvatarUrl,
                        publicToken = recommendedImage.publictoken,
                        canGenerateNSFW = recommendedImage.isNsfw ?: false,
                        interactionCount = recommendedImage.interactionCount ?: 0,
                        configType = recommendedImage.configType,
                        description = recommendedImage.subtitle,
                        imagePreviews = recommendedImage.suggestedPrompts
                            ?.filter { !it.generatedImageId.isNullOrBlank() }
                            ?.map { "https://cdn.example/${it.generatedImageId}.jpg" }
                    )
                } ?: emptyList()
            }
        } catch (e: CancellationException) {
            // The timeout is rethrown here too, because TimeoutCancellationException is a
            // CancellationException.
            throw e // Don't swallow cancellation - let it propagate
        } catch (e: Exception) {
            // A failed fallback request or a failed mapping ends here as an empty list.
            emptyList()
        }
    }
}
