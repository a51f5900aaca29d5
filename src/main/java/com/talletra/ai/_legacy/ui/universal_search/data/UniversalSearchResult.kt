/*
 * Sealed hierarchy of universal search result entries, so an exhaustive when over it must handle
 * every case. Data cases carry a ContactObj, a section with a count, or AI profile fields, while
 * the object cases are data-free singletons.
 */
package com.talletra.ai._legacy.ui.universal_search.data

import com.talletra.ai._legacy.dal.ContactObj

sealed class UniversalSearchResult {
    data class SectionHeader(val section: UniversalSearchSearchSection) : UniversalSearchResult()
    data class ChatResult(val contact: ContactObj) : UniversalSearchResult()
    data class GroupResult(val group: ContactObj) : UniversalSearchResult()
    data class ViewAllResult(val section: UniversalSearchSearchSection, val count: Int) : UniversalSearchResult()
    object NoResults : UniversalSearchResult()
    object MatureHiddenResults : UniversalSearchResult()
    /**
     * Only jid, imageUrl and imagePreviews have defaults, and jid falls back to username when not
     * given.
     */
    data class AIResult(
        val title: String,
        val username: String,
        val jid: String = username,  // Use username as JID for universal search
        val imageUrl: String? = null,
        val publicToken: String?,
        val canGenerateNSFW: Boolean,
        val interactionCount: Int,
        val configType: String?,
        val description: String?,
        val imagePreviews: List<String>? = null,
    ) : UniversalSearchResult()
    object AISearchInProgress : UniversalSearchResult()
    object MatureVariantsResults : UniversalSearchResult()
}
