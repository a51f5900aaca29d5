/*
 * Builds five tab items once, at construction, in this order: chats, an explore fragment titled as
 * image search, a create action, ContactsListFragment as friends, and a profile action. Two items
 * are CustomItems that start an activity through the constructor's context instead of showing a
 * fragment. tabItems returns a new list of these same instances on each read, and the get
 * accessors expose them one by one.
 */
package com.talletra.ai.main_screen.tabs.configurations

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.talletra.ai.R
import com.talletra.ai._legacy.ui.activities.settings.SettingsActivity
import com.talletra.ai._legacy.ui.chat_list.ChatListFragment
import com.talletra.ai._legacy.ui.fragments.ContactsListFragment
import com.talletra.ai.bot_creation.BotCreationActivity
import com.talletra.ai.explore.ExploreFragmentFactory
import com.talletra.ai.main_screen.tabs.MainActivityTabItem
import com.talletra.ai.main_screen.tabs.MainActivityTabItemType
import com.talletra.ai.main_screen.tabs.MainActivityTabsConfiguration

class MainActivityTabsConfigurationDefault(
    context: Context
) : MainActivityTabsConfiguration {

    private val chatListTabItem = MainActivityTabItemType.FragmentItem(
        fragment = ChatListFragment(allowsFeedInteractions = false),
        titleRes = R.string.chats,
        iconRes = R.drawable.tab_chat_drawable
    )

    /**
     * Despite its name, this item hosts the explore fragment from ExploreFragmentFactory, labelled
     * with the images title and the discovery icon. The cast throws ClassCastException if that
     * result is not a Fragment.
     */
    private val imageSearchTabItem = MainActivityTabItemType.FragmentItem(
        fragment = ExploreFragmentFactory.createExploreFragment() as Fragment,
        titleRes = R.string.explore_ai_images,
        iconRes = R.drawable.tab_discovery_drawable
    )

    /**
     * Has no icon (null second argument). Selecting it starts BotCreationActivity using the
     * captured context.
     */
    private val createABotTabItem = MainActivityTabItemType.CustomItem(
        R.string.create,
        null,
        onTabSelected = {
            val intent = Intent(context, BotCreationActivity::class.java)
            context.startActivity(intent)
        })

    private val friendsTabItem = MainActivityTabItemType.FragmentItem(
        fragment = ContactsListFragment(),
        titleRes = R.string.friends,
        iconRes = R.drawable.tab_contacts_drawable
    )

    /**
     * Unlike the create item, this one has an icon resource. Selecting it opens SettingsActivity.
     */
    private val profileTabItem = MainActivityTabItemType.CustomItem(
        R.string.me,
        R.drawable.tab_account_on,
        onTabSelected = {
            context.startActivity(Intent(context, SettingsActivity::class.java))
        })

    /**
     * These return the same objects that tabItems lists, so identity checks against a selected
     * item work.
     */
    fun getChatListTabItem() = chatListTabItem
    fun getImageSearchTabItem() = imageSearchTabItem
    fun getCreateABotTabItem() = createABotTabItem
    fun getFriendsTabItem() = friendsTabItem
    fun getProfileTabItem() = profileTabItem

    override val tabItems: List<MainActivityTabItem> get() {
        // Position is tab order: chats, explore, create, friends, profile.
        return listOf(chatListTabItem, imageSearchTabItem, createABotTabItem, friendsTabItem, profileTabItem)
    }
}
