/*
 * Builds the five-tab main screen layout in which the second tab is an image showcase fragment
 * flagged with hasBadge = true and the bot explore catalog sits fourth. Two tabs are actions
 * rather than fragments: Create starts BotCreationActivity and the account tab starts
 * SettingsActivity, both through the Context given to the constructor. That Context is read only
 * when an action runs, so building the list itself never touches it.
 */
package com.talletra.ai.main_screen.tabs.configurations

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.talletra.ai.R
import com.talletra.ai._legacy.ui.activities.settings.SettingsActivity
import com.talletra.ai._legacy.ui.chat_list.ChatListFragment
import com.talletra.ai.bot_creation.BotCreationActivity
import com.talletra.ai.explore.ExploreFragmentFactory
import com.talletra.ai.image_search.ImageShowcaseFragment
import com.talletra.ai.main_screen.tabs.MainActivityTabItem
import com.talletra.ai.main_screen.tabs.MainActivityTabItemType
import com.talletra.ai.main_screen.tabs.MainActivityTabsConfiguration

/**
 * Конкретная реализация с 5 табами:
 * 1. Чаты
 * 2. Поиск изображений
 * 3. Создание
 * 4. Каталог
 * 5. Аккаунт
 */
class MainActivityTabsConfigurationImageSearch(var contextLocal : Context) : MainActivityTabsConfiguration {

    override fun getTabItems(): List<MainActivityTabItem> {
        // Order in this list matches the numbered tab comments; each call creates new
        // ChatListFragment and ImageShowcaseFragment instances, and the explore cast throws
        // ClassCastException if the factory returns a non-Fragment.
        return listOf(
            // Таб 1: Чаты
            MainActivityTabItemType.FragmentItem(
                fragment = ChatListFragment(humanChatOnly = false),
                titleResId = R.string.chats,
                iconResId = R.drawable.tab_chat_drawable
            ),

            // Таб 2: Поиск изображений
            MainActivityTabItemType.FragmentItem(
                fragment = ImageShowcaseFragment(),
                titleResId = R.string.explore_ai_images,
                iconResId = R.drawable.tab_images_search_drawable,
                hasBadge = true
            ),

            // Таб 3: Создание
            MainActivityTabItemType.CustomItem(
                titleResId = R.string.create,
                iconResId = null,
                action = {
                    contextLocal?.let { currentContext ->
                        val intent = Intent(
                            currentContext,
                            BotCreationActivity::class.java
                        )
                        // Because contextLocal is a var read inside the lambda, a reassigned
                        // Context takes effect for later taps on lists already returned.
                        currentContext.startActivity(intent)
                    }
                }
            ),

            // Таб 4: Каталог
            MainActivityTabItemType.FragmentItem(
                fragment = ExploreFragmentFactory.createExploreFragment() as Fragment,
                titleResId = R.string.explore_ai_bots,
                iconResId = R.drawable.tab_characters
            ),

            // Таб 5: Аккаунт
            MainActivityTabItemType.CustomItem(
                titleResId = R.string.me,
                iconResId = R.drawable.tab_account,
                action = {
                    contextLocal.let { currentContext ->
                        val intent = Intent(
                            currentContext,
                            SettingsActivity::class.java
                        )
                        // The account tab, unlike Create, supplies an icon resource.
                        currentContext.startActivity(intent)
                    }
                }
            )
        )
    }
}
