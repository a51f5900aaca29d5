/*
 * When a vCard lookup returns a result, finds the stored contact for the welcome item's public
 * token. It then saves that contact with a JID, an unread count and a chat flag.
 */
package com.talletra.ai.registration

import com.talletra.ai._legacy.dal.MyInfo
import com.talletra.ai._legacy.xmpp.IQPacketCallback
import com.talletra.ai.data.models.WelcomeItem
import org.jivesoftware.smack.packet.Packet

internal class WelcomeBotContactCallback(val activity: RegistrationActivity, val item: WelcomeItem) : IQPacketCallback() {
    override fun onReceiveResultResponse(packet: Packet) {
        val contactDBModel = activity.contactsStateManager.getContactByJIDOrPublicToken(item.publicToken)
        // If no stored contact matches, nothing is changed.
        if (contactDBModel != null) {
            // The JID is the item's username, then "@", then the configured XMPP host.
            contactDBModel.stripResourceAndSetJID(item.username + "@" + MyInfo.getXmppHost())
            contactDBModel.unreadCount = -1
            contactDBModel.has_chat = 1
            activity.contactsStateManager.save(contactDBModel)
        }
    }
}
