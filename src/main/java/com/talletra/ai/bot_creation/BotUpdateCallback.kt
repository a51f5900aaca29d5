/*
 * Handles the server's reply to a bot edit request. On error, it hides the loading modal, records
 * a failure event and shows a toast. On success, it writes the edited bot into the repository
 * cache. Then, on an IO coroutine, it reads a value from the reply body, refreshes the matching
 * contact, records a success event and goes back. UI work from that coroutine goes through
 * safeRunOnUiThread because it runs off the main thread.
 */
package com.talletra.ai.bot_creation

import android.util.Log
import android.widget.Toast

import com.talletra.ai.R
import com.talletra.ai._legacy.xmpp.IQPacketCallback
import com.talletra.ai.creations.BotCreationAnalyticsHelper

import io.sentry.android.core.SentryLogcatAdapter

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.jivesoftware.smack.packet.Packet
import org.jivesoftware.smack.packet.XPacket

class BotUpdateCallback(
    val bot: FieldState.EDIT_BOT,
    val fragment: BotCreationFragment
) : IQPacketCallback() {

    override fun onReceiveErrorResponse(packet: Packet) {
        fragment.hideLoadingModal()
        BotCreationAnalyticsHelper.trackBotUpdationFailure(
            bot.editBot.jid!!, 
            "Bot Creation Edit", 
            packet
        )
        fragment.safeRunOnUiThread {
            Toast.makeText(fragment.context,
                R.string.chat_bot_cant_be_updated, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onReceiveResultResponse(packet: Packet) {
        // Update cache with the edited bot data
        val jidForCache = bot.editBot.jid
        // Null when the edited bot has no jid, in which case the cache is untouched and the later
        // log says "failed", since only a true result counts as success.
        val cacheUpdateSuccess = jidForCache?.let {
            fragment.authenticatedSideKickRepo.updateSidekickInCache(bot.editBot, it)
        }

        // This scope is separate from the fragment's lifecycle, so the work continues after the
        // fragment goes away; only the UI steps depend on lifecycleScope.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // The cast throws if the reply is not an XPacket, and the catch below then hides
                // the modal and shows the failure toast.
                val updatedBotVoiceId = (packet as XPacket).body.let { xmlStr ->
                    fragment.extractUsername(xmlStr)
                }

                // Get contact from the contacts state manager
                val contact =
                    fragment.contactsStateManager.getContactByJIDOrPublicToken(bot.editBot.jid)
                contact?.let {
                    fragment.updateContactWithAvatar(it, bot)

                    // Log the cache update result for the contact's public token
                    val publicToken = it.publictoken
                    // A null or blank token logs an error instead, but the contact update above
                    // has already run either way.
                    if (!publicToken.isNullOrBlank()) {
                        Log.d(
                            "BotCreationFragment",
                            "Cache update ${if (cacheUpdateSuccess == true) "successful" else "failed"} for public token: $publicToken"
                        )
                    } else {
                        SentryLogcatAdapter.e(
                            "BotCreationFragment",
                            "Cannot update cache: No public token found for contact with JID: ${bot.editBot.jid}"
                        )
                    }
                }

                // Track bot updation success
                BotCreationAnalyticsHelper.trackBotUpdationSuccess(
                    characterName = bot.editBot.username.toString(),
                    characterDescription = bot.editBot.description.toString(),
                    imageUrl = bot.editBot.imageDTO?.avatarURL,
                    updatedBotVoiceId = updatedBotVoiceId,
                    source = "Bot Creation Edit"
                )

                // The modal is hidden and the screen closed only after tracking succeeds, so any
                // exception above takes the catch path instead.
                fragment.safeRunOnUiThread {
                    fragment.hideLoadingModal()
                    fragment.handleBackPress()
                }
            } catch (e: Exception) {
                SentryLogcatAdapter.e("BotCreationFragment", "Error updating bot", e)
                fragment.safeRunOnUiThread {
                    fragment.hideLoadingModal()
                    Toast.makeText(
                        fragment.context,
                        R.string.chat_bot_cant_be_updated,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }
}
