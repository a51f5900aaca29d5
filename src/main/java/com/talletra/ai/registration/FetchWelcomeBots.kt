/*
 * Fetches the welcome chats and queues one vCard lookup per chat, each with a
 * WelcomeBotContactCallback that updates the stored contact. After a fixed delay, onFinished runs
 * whether or not the fetch succeeded.
 */
package com.talletra.ai.registration

import com.talletra.ai._legacy.ui.utils.XMPPActions
import com.talletra.ai.data.repo.SidekickRepo
import com.talletra.ai.utils.analytics.AnalyticsUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal suspend fun CoroutineScope.loadWelcomeBots(
    sidekickRepo: SidekickRepo,
    onFinished: () -> Unit,
    activity: RegistrationActivity
) {
    try {
        val welcomeListResponse = sidekickRepo.channelApi.getWelcomeChats()
        // A null body queues no lookups, but the full delay still runs.
        welcomeListResponse.body()?.forEach {
            activity.addXMPPAction(XMPPActions.LookUpVCardAction(null, it.publicToken, WelcomeBotContactCallback(activity, it)))
        }
        // Gives the vCard lookups time to store the welcome bots before continuing.
        delay(RegistrationActivity.WELCOME_BOTS_PARSING_TIMEOUT_IN_MILLIS)
        onFinished()
    } catch (error: Exception) {
        error.printStackTrace()
        AnalyticsUtils.trackImmediately("Fetch Welcome Bots Failed", "error", error.localizedMessage)
        // A failure still moves the flow on through onFinished.
        onFinished()
    }
}
