/*
 * Builds the five tab items once, at construction, and returns them in a fixed order: chats, image
 * showcase, a create action, explore with the factory's default mode, and BotCreationsFragment.
 * Each read of tabItems yields a new list that holds the same five item and fragment instances,
 * and the get accessors hand out those same instances one by one.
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
import com.talletra.ai.image_search.ImageShowcaseFragmentFactory
import com.talletra.ai.main_screen.tabs.MainActivityTabItem
import com.talletra.ai.main_screen.tabs.MainActivityTabItemType
import com.talletra.ai.main_screen.tabs.MainActivityTabsConfiguration

class MainActivityTabsConfigurationCreation(
    context: Context
) : MainActivityTabsConfiguration {

    /**
     * Property initializers run in declaration order during construction, so every fragment here
     * exists before any tab is shown.
     */
    private val chatListTabItem = MainActivityTabItemType.FragmentItem(
        fragment = ChatListFragment(allowsFeedInteractions = false),
        titleRes = R.string.chats,
        iconRes = R.drawable.tab_chat_drawable
    )

    private val imageSearchTabItem = MainActivityTabItemType.FragmentItem(
        fragment = ImageShowcaseFragmentFactory.createImageShowcaseFragment(),
        titleRes = R.string.explore_ai_images,
        iconRes = R.drawable.tab_images_search_drawable
    )

    /**
     * The lambda captures the constructor's context. It starts BotCreationActivity only when the
     * tab is selected, and the item has no icon because the second argument is null.
     */
    private val createABotTabItem = MainActivityTabItemType.CustomItem(
        R.string.create,
        null,
        onTabSelected = {
            val intent = Intent(context, BotCreationActivity::class.java)
            context.startActivity(intent)
        })

    private val exploreBotTabItem = MainActivityTabItemType.FragmentItem(
        fragment = ExploreFragmentFactory.createExploreFragment() as Fragment,
        titleRes = R.string.explore_ai_bots,
        iconRes = R.drawable.tab_characters
    )

    private val creationTabItem = MainActivityTabItemType.FragmentItem(
        fragment = BotCreationsFragment(),
        titleRes = R.string.creation_name,
        iconRes = R.drawable.tab_creations
    )

    /**
     * These return the very objects held in tabItems, so a caller can compare a selected item
     * against them by reference.
     */
    fun getChatListTabItem() = chatListTabItem
    fun getImageSearchTabItem() = imageSearchTabItem
    fun getCreateABotTabItem() = createABotTabItem
    fun getExploreBotTabItem() = exploreBotTabItem
    fun getCreationTabItem() = creationTabItem

    override val tabItems: List<MainActivityTabItem> get() {
        // The list is new on each read but its items are not. Position is tab order, with the
        // create action at index 2.
        return listOf(chatListTabItem, imageSearchTabItem, createABotTabItem, exploreBotTabItem, creationTabItem)
    }
}
