package com.talletra.ai._legacy.ui.universal_search

import com.talletra.ai._legacy.ui.universal_search.data.UniversalSearchResult

enum class SearchState {
    INITIAL,
    LOADING,
    LOCAL_EMPTY_AI_IN_PROGRESS,
    LOCAL_RESULTS_AI_IN_PROGRESS,
    NO_RESULTS,
    COMPLETED
}

/** One published step of a search: its state and the rows shown for it. */
data class SearchResultState(
    val state: SearchState,
    val results: List<UniversalSearchResult>
)
