package com.talletra.ai.explore

import android.content.Intent
import com.talletra.ai._legacy.xmpp.IQPacketCallback
import com.talletra.ai.chatview.activity.ChatViewActivity
import com.talletra.ai.explore.data.models.ExploreSidekickItem
import org.jivesoftware.smack.packet.Packet

/**
 * Answers the vCard lookup started by tapping a bot on the explore grid: once the bot's vCard is
 * stored, its chat opens. On an error nothing opens.
 */
internal class BotVCardCallback(val fragment: ExploreFragment, val bot: ExploreSidekickItem) : IQPacketCallback() {
    override fun onReceiveResultResponse(packet: Packet) {
        // The answer may arrive off the main thread; a detached fragment drops it.
        val activity = fragment.activity ?: return
        activity.runOnUiThread {
            if (!fragment.isAdded) return@runOnUiThread
            val intent = Intent(activity, ChatViewActivity::class.java)
            intent.putExtra("CONTACT_JID_OR_PUBLIC_TOKEN", bot.bareJid)
            fragment.startActivity(intent)
        }
    }
}
