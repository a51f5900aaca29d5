/*
 * Enumerates three named variants of the main screen's tab setup.
 */
package com.talletra.ai.main_screen.tabs

enum class MainActivityTabsVariant {
    DEFAULT,

    IMAGE_SEARCH_AND_CREATION,

    CHARACTER
}
