package com.talletra.ai.explore

/**
 * Enum representing the different modes of the ExploreFragment.
 * This allows the same fragment implementation to be used in different contexts
 * with different behaviors.
 */
enum class ExploreMode {
    /**
     * Standard explore mode showing all content types
     */
    ALL,
    
    /**
     * Chat-only mode
     */
    CHAT_ONLY,
    
    /**
     * Image-only mode
     */
    IMAGE_ONLY
}
