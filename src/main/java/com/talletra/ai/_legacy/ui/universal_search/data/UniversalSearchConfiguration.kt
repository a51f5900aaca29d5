/*
 * Describes what a search screen shows: resultTypes packs result kinds as bit flags (1 solo chats,
 * 2 group chats, 8 AI images, 16 AI chats), seeAll marks a single-section view driven by query,
 * and maxResultsPerSection caps each section. It is Parcelable so it can be sent as an Intent
 * extra. The two factory methods build each mode and run validate, which throws
 * IllegalArgumentException when seeAll, query and resultTypes disagree.
 */
package com.talletra.ai._legacy.ui.universal_search.data

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

/** Configuration for the search UI */
@Parcelize
data class UniversalSearchConfiguration(
    val resultTypes: Int? = null,
    val seeAll: Boolean = false,
    val query: String? = null,
    val maxResultsPerSection: Int = 3
) : Parcelable {
    // A null resultTypes means every result type is included.
    fun includesSoloChats(): Boolean{
        // For example, resultTypes 3 sets bits 1 and 2, so this check and includesGroupChats
        // return true while both AI checks return false.
        return resultTypes?.let { it and 1 != 0 }?:true
    }

    fun includesGroupChats(): Boolean{
        return resultTypes?.let { it and 2 != 0}?:true
    }

    fun includesAIImagesSearch(): Boolean{
        return resultTypes?.let { it and 8 != 0 }?:true
    }

    fun includesAIChatsSearch(): Boolean{
        return resultTypes?.let { it and 0x10 != 0 }?:true
    }

    /**
     * Returns true for resultTypes 8, 16 or 24, and also for null, since null counts as every
     * type.
     */
    fun includesAISearch(): Boolean {
        return includesAIImagesSearch() || includesAIChatsSearch()
    }

    /**
     * The constructor does not call this, only the factories do. The constructor defaults leave
     * resultTypes null, which fails both branches.
     */
    fun validate() {
        when {
            seeAll -> {
                require(!query.isNullOrEmpty()) { "When seeAll is true, query must be provided and not empty." }
                require(resultTypes != null && resultTypes != 0) { "When seeAll is true, resultTypes must be non-null and non-zero." }
            }
            else -> {
                require(resultTypes != null && resultTypes != 0) { "When seeAll is false, resultTypes must be non-null and non-zero." }
                require(query.isNullOrEmpty()) { "When seeAll is false, query must be null or empty." }
            }
        }
    }

    companion object {
        fun createForSearch(
            resultTypes: Int, maxResultsPerSection: Int = 3
        ): UniversalSearchConfiguration {
            return UniversalSearchConfiguration(
                seeAll = false, resultTypes = resultTypes, maxResultsPerSection = maxResultsPerSection
            ).apply { validate() }
        }

        /**
         * For example, section GROUPS gives resultTypes 2, so only group chats are searched. An
         * empty query fails validate.
         */
        fun createForSeeAll(query: String, section: UniversalSearchSearchSection): UniversalSearchConfiguration {
            return UniversalSearchConfiguration(
                    seeAll = true, query = query, resultTypes = getResultTypesForSection(section)
            ).apply { validate() }
        }

        // Bit flag of the result type shown by each section.
        private fun getResultTypesForSection(section: UniversalSearchSearchSection): Int {
            // This when has no else branch, so it must cover every UniversalSearchSearchSection
            // value, and a new section needs a flag here before the code compiles.
            return when (section) {
                UniversalSearchSearchSection.CHATS -> 1
                UniversalSearchSearchSection.GROUPS -> 2

                UniversalSearchSearchSection.AI_IMAGES_SEARCH -> 8
                UniversalSearchSearchSection.AI_CHATS_SEARCH -> 16
            }
        }
    }
}
