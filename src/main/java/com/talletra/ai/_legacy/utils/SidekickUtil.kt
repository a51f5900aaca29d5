/*
 * Picks one of three small drawable icons for a sidekick from its config type, with the chat icon
 * as the fallback. Two overloads compare a config type taken from a SidekickItem or a search
 * result. The ContactObj overload looks up the cached sidekick by jid and reuses the SidekickItem
 * mapping. The one exception is the channel AI contact, which always gets the assistant icon.
 */
package com.talletra.ai._legacy.utils

import com.talletra.ai.R
import com.talletra.ai._legacy.dal.ContactObj
import com.talletra.ai._legacy.ui.adapters.SidekickTypedItemsAdapter.AgentsTab
import com.talletra.ai._legacy.ui.universal_search.data.UniversalSearchResult
import com.talletra.ai.data.models.SidekickItem
import com.talletra.ai.data.repo.SidekickRepo

object SidekickUtil {

    @JvmStatic
    fun getSmallSidekickTypeIcon(sidekickItem: SidekickItem?): Int {
        // A null item or a null config gives a null configType, which matches no tab type and so
        // falls through to the chat icon.
        val configType = sidekickItem?.sidekickConfig?.configType

        return when {

            AgentsTab.IMAGE_GEN.type == configType -> R.drawable.ic_small_image_bot_icon
            AgentsTab.CHARACTER.type == configType -> R.drawable.ic_small_chat_bot_icon
            AgentsTab.ASSISTANT.type == configType -> R.drawable.ic_small_assistant_bot_icon
            else -> R.drawable.ic_small_chat_bot_icon
        }
    }



    fun getSmallSidekickTypeIcon(searchResult: UniversalSearchResult.AIResult?): Int {
        val configType = searchResult?.configType

        return when {

            AgentsTab.IMAGE_GEN.type == configType -> R.drawable.ic_small_image_bot_icon
            // The character type and any unknown type share the chat icon.
            AgentsTab.CHARACTER.type == configType -> R.drawable.ic_small_chat_bot_icon
            AgentsTab.ASSISTANT.type == configType -> R.drawable.ic_small_assistant_bot_icon
            else -> R.drawable.ic_small_chat_bot_icon
        }
    }

    @JvmStatic
    fun getSmallSidekickTypeIcon(contactObj: ContactObj): Int {
        val sidekickRepo = SidekickRepo()
        val cachedSidekickItem = sidekickRepo.getCachedSidekick(contactObj.jid)
        // The channel AI contact is matched by jid before its cached config is used, so its cached
        // type never changes its icon.
        return if (PreferenceUtils.channelAIJid == contactObj.jid) {
            R.drawable.ic_small_assistant_bot_icon
        } else {
            getSmallSidekickTypeIcon(cachedSidekickItem)
        }
    }

    /**
     * Callback used to hand over a SidekickItem once it has been loaded.
     */
    interface OnSidekickLoaded {
        fun onSidekickLoaded(item: SidekickItem)
    }

}
