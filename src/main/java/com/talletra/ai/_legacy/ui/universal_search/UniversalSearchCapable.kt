package com.talletra.ai._legacy.ui.universal_search

/**
 * A main-screen tab that takes part in universal search: it names the result types to search
 * (bits of UniversalSearchConfiguration.resultTypes), reports typed queries to the listener, and is
 * told when the search results start and stop covering it.
 */
interface UniversalSearchCapable {
    fun getDeclaredSearchResultTypes(): Int

    fun onSearchStarted()

    fun onSearchEnded()

    fun setSearchListener(listener: (String) -> Unit)
}
