package com.talletra.ai.explore

/**
 * Sealed class representing different types of filters that can be applied to the explore view.
 */
sealed class ExploreFilter {
    /**
     * No filter applied.
     */
    object None : ExploreFilter()

    /**
     * Filter by bot type only.
     */
    data class TypeFilter(val type: BotType) : ExploreFilter()

    /**
     * Filter by category only.
     */
    data class CategoryFilter(
        val categoryId: String,
        val categoryName: String
    ) : ExploreFilter()

    /**
     * Filter by both bot type and category.
     */
    data class TypeAndCategoryFilter(
        val type: BotType,
        val categoryId: String,
        val categoryName: String
    ) : ExploreFilter()
}
