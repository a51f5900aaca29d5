package com.talletra.ai.main_screen.tabs

import androidx.fragment.app.Fragment

interface MainActivityTabsConfiguration {
    // all the tab items - define their nature through a title, associated drawable and a listener or a fragment
    val tabItems: List<MainActivityTabItem>

    // find all tabs associated with fragments & generate a list of fragments
    val viewPagerFragments: List<Fragment>
        get() = tabItems.filterIsInstance<MainActivityTabItemType.FragmentItem>().map { it.fragment }
}
