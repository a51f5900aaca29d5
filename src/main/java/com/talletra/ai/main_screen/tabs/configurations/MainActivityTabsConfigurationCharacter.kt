/*
 * Builds the five tabs for this variant in a fixed order: chats, the image showcase, a create
 * action, explore limited to ExploreMode.CHAT_ONLY, and BotCreationsFragment. Four tabs host
 * fragments; the create tab only launches an activity.
 */
package com.talletra.ai.main_screen.tabs.configurations

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.talletra.ai.R
import com.talletra.ai._legacy.ui.chat_list.ChatListFragment
import com.talletra.ai.bot_creation.BotCreationActivity
import com.talletra.ai.creations.BotCreationsFragment
import com.talletra.ai.explore.ExploreFragmentFactory
import com.talletra.ai.explore.ExploreMode
import com.talletra.ai.image_search.ImageShowcaseFragmentFactory
import com.talletra.ai.main_screen.tabs.MainActivityTabItem
import com.talletra.ai.main_screen.tabs.MainActivityTabItemType
import com.talletra.ai.main_screen.tabs.MainActivityTabsConfiguration

class MainActivityTabsConfigurationCharacter(
    context: Context
) : MainActivityTabsConfiguration {

    /**
     * Kept so the create tab's lambda can use it later, when that tab is selected, not when the
     * list is built.
     */
    private var contextLocal : Context = context

    /**
     * A computed getter: every read constructs new fragments and a new list, so two reads yield
     * distinct fragment instances. Read it once and keep the result if fragment identity matters.
     */
    override val tabItems: List<MainActivityTabItem> get() {
        val chatFragment = ChatListFragment(allowsFeedInteractions = false)
        val chatItem = MainActivityTabItemType.FragmentItem(
            fragment = chatFragment,
            titleRes = R.string.chats,
            iconRes = R.drawable.tab_chat_drawable
        )

        val imagesFragment = ImageShowcaseFragmentFactory.createImageShowcaseFragment()
        val imagesItem = MainActivityTabItemType.FragmentItem(
            fragment = imagesFragment,
            titleRes = R.string.explore_ai_images,
            iconRes = R.drawable.tab_images_drawable
        )

        // The positional arguments are the title resource and a null icon. Selecting this tab
        // starts BotCreationActivity instead of showing a fragment.
        val createItem = MainActivityTabItemType.CustomItem(
            R.string.create,
            null,
            onTabSelected = {
                val intent = Intent(contextLocal, BotCreationActivity::class.java)
                contextLocal.startActivity(intent)
            }
        )

        val exploreFragment = ExploreFragmentFactory.createExploreFragment(ExploreMode.CHAT_ONLY)
        val exploreItem = MainActivityTabItemType.FragmentItem(
            fragment = exploreFragment as Fragment,
            titleRes = R.string.explore_ai_characters,
            iconRes = R.drawable.tab_characters
        )

        val creationFragment = BotCreationsFragment()
        val creationItem = MainActivityTabItemType.FragmentItem(
            fragment = creationFragment,
            titleRes = R.string.creation_name,
            iconRes = R.drawable.tab_creations
        )

        // List position is tab position, so the create action sits at index 2 between images and
        // explore.
        return listOf(chatItem, imagesItem, createItem, exploreItem, creationItem)
    }
}
