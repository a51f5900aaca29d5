/*
 * Returns the older three-tab layout of chat list, AI explore and contacts list, all
 * fragment-backed with no action tabs, so no Context is needed.
 */
package com.talletra.ai.main_screen.tabs.configurations

import androidx.fragment.app.Fragment
import com.talletra.ai.R
import com.talletra.ai._legacy.ui.chat_list.ChatListFragment
import com.talletra.ai._legacy.ui.fragments.ContactsListFragment
import com.talletra.ai.explore.ExploreFragmentFactory
import com.talletra.ai.main_screen.tabs.MainActivityTabItem
import com.talletra.ai.main_screen.tabs.MainActivityTabItemType
import com.talletra.ai.main_screen.tabs.MainActivityTabsConfiguration

/**
 * Marked deprecated, so Kotlin call sites get a warning; it still implements
 * MainActivityTabsConfiguration and can stand in for the current configurations.
 */
@Deprecated("This class is deprecated and should not be used anymore, keeping for easy access to how it has been done")
class MainActivityTabsConfigurationDefault_OLD : MainActivityTabsConfiguration {
    override fun getTabItems(): List<MainActivityTabItem> {
        // ChatListFragment is built with its default constructor arguments here, whereas the newer
        // configurations pass humanChatOnly = false; each call creates new fragments.
        return listOf(
            MainActivityTabItemType.FragmentItem(
                fragment = ChatListFragment(),
                titleResId = R.string.chats,
                iconResId = R.drawable.tab_chat_drawable
            ),

            MainActivityTabItemType.FragmentItem(
                fragment = ExploreFragmentFactory.createExploreFragment() as Fragment,
                titleResId = R.string.explore_ai,
                iconResId = R.drawable.tab_discovery_drawable
            ),

            MainActivityTabItemType.FragmentItem(
                fragment = ContactsListFragment(),
                titleResId = R.string.friends,
                iconResId = R.drawable.tab_contacts_drawable
            )
        )
    }
}
