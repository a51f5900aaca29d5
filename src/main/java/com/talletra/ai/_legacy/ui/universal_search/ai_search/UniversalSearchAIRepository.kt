/*
 * Passes an AI search request straight to the network data source and returns its AI result rows
 * unchanged, with the query, nsfw flag, configuration and cancellation token forwarded as given.
 */
package com.talletra.ai._legacy.ui.universal_search.ai_search

import com.talletra.ai._legacy.ui.universal_search.data.UniversalSearchConfiguration
import com.talletra.ai._legacy.ui.universal_search.data.UniversalSearchResult
import com.talletra.ai.explore.data.CancellationToken

class UniversalSearchAIRepository(private val networkDataSource: UniversalSearchNetworkDataSource) {

    suspend fun getAISearchResults(
        query: String,
        nsfw: Boolean,
        configuration: UniversalSearchConfiguration,
        cancellationToken: CancellationToken
    ): List<UniversalSearchResult.AIResult> =
        networkDataSource.fetchAISearchResults(query, nsfw, configuration, cancellationToken)
}
