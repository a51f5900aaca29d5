/*
 * Supplies the main screen with five tab descriptors: three fragment-backed tabs (chat list, bot
 * explore, bot creations) and two action tabs that launch BotCreationActivity or SettingsActivity
 * instead of showing a fragment. The Context passed to the constructor is captured by the action
 * lambdas and used only when an action tab is triggered, not while the list is built.
 */
package com.talletra.ai.main_screen.tabs.configurations

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.talletra.ai.R
import com.talletra.ai._legacy.ui.activities.settings.SettingsActivity
import com.talletra.ai._legacy.ui.chat_list.ChatListFragment
import com.talletra.ai.bot_creation.BotCreationActivity
import com.talletra.ai.creations.BotCreationsFragment
import com.talletra.ai.explore.ExploreFragmentFactory
import com.talletra.ai.main_screen.tabs.MainActivityTabItem
import com.talletra.ai.main_screen.tabs.MainActivityTabItemType
import com.talletra.ai.main_screen.tabs.MainActivityTabsConfiguration

/**
 * contextLocal is a mutable var, so reassigning it changes which Context later action-tab taps
 * use, even for lists already returned.
 */
class MainActivityTabsConfigurationCreationWithoutImageSearch(var contextLocal : Context) :
    MainActivityTabsConfiguration {

    override fun getTabItems(): List<MainActivityTabItem> {
        // Every call constructs new ChatListFragment and BotCreationsFragment instances; the
        // explore cast throws ClassCastException if the factory result is not a Fragment.
        return listOf(
            MainActivityTabItemType.FragmentItem(
                fragment = ChatListFragment(humanChatOnly = false),
                titleResId = R.string.chats,
                iconResId = R.drawable.tab_chat_drawable
            ),

            MainActivityTabItemType.FragmentItem(
                fragment = ExploreFragmentFactory.createExploreFragment() as Fragment,
                titleResId = R.string.explore_ai_bots,
                iconResId = R.drawable.tab_characters
            ),

            MainActivityTabItemType.CustomItem(
                titleResId = R.string.create,
                iconResId = null,
                action = {
                    contextLocal?.let { currentContext ->
                        val intent = Intent(
                            currentContext,
                            BotCreationActivity::class.java
                        )
                        // Runs only when the Create tab's action is invoked; this tab carries no
                        // icon because iconResId is null.
                        currentContext.startActivity(intent)
                    }
                }
            ),

            MainActivityTabItemType.FragmentItem(
                fragment = BotCreationsFragment(),
                titleResId = R.string.creation_name,
                iconResId = R.drawable.tab_creations
            ),

            MainActivityTabItemType.CustomItem(
                titleResId = R.string.me,
                iconResId = R.drawable.tab_account,
                action = {
                    contextLocal.let { currentContext ->
                        val intent = Intent(
                            currentContext,
                            SettingsActivity::class.java
                        )
                        // Opens settings from the Me tab using whatever contextLocal holds at tap
                        // time.
                        currentContext.startActivity(intent)
                    }
                }
            )
        )
    }

}
