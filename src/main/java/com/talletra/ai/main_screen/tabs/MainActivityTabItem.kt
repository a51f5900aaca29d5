package com.talletra.ai.main_screen.tabs

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * Shared by fragment and custom tabs, so callers can list both together.
 */
interface MainActivityTabItem {
    // Tab title
    @get:StringRes
    val titleRes: Int

    // drawable id associated with this tab - optional
    @get:DrawableRes
    val iconRes: Int?

    // if true, the toolbar will be hidden
    val hideToolbar: Boolean
}
