package com.talletra.ai.main_screen.tabs

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment

/**
 * Sealed, so a when over tab kinds needs no else branch.
 */
sealed class MainActivityTabItemType : MainActivityTabItem {
    // Tab that is associated w/ a fragment - fragment will be loaded into view pager
    data class FragmentItem(
        val fragment: Fragment,
        @StringRes override val titleRes: Int,
        @DrawableRes override val iconRes: Int?,
        override val hideToolbar: Boolean = false
    ) : MainActivityTabItemType()

    // Tab with a custom click listener and no fragment
    data class CustomItem(
        @StringRes override val titleRes: Int,
        @DrawableRes override val iconRes: Int?,
        val onTabSelected: () -> Unit,
        override val hideToolbar: Boolean = false
    ) : MainActivityTabItemType()
}
