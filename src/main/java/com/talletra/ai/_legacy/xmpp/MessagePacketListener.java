package com.talletra.ai._legacy.xmpp;

import android.text.TextUtils;

import com.talletra.ai._legacy.dal.ChatHistoryRow;
import com.talletra.ai._legacy.dal.ContactObj;
import com.talletra.ai._legacy.statemanager.ContactsStateManager;
import com.talletra.ai._legacy.ui.utils.BaseProximityUtils;
import com.talletra.ai._legacy.ui.utils.XMPPActions;
import com.talletra.ai.utils.analytics.AnalyticsUtils;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smackx.receipts.DeliveryReceipt;

/**
 * Handles every incoming message: errors and delivery receipts update the status of sent
 * messages, team and channel events (headlines) update those chats, seen events mark messages
 * read or gone, and anything else is stored as a chat row through the binder. A message asking
 * for a receipt gets one.
 */
public class MessagePacketListener implements PacketListener {

    private final XMPPBinder binder;

    public MessagePacketListener(XMPPBinder binder) {
        this.binder = binder;
    }

    @Override
    public void processPacket(Packet packet) {
        binder.setConnectionStatus(ProximityXMPPService.CONNECTION_INFO_CONNECTED);
        Message message = (Message) packet;
        String from = message.getFrom();
        if (from == null) {
            return;
        }
        String bareFrom = ProximityXMPPService.strip_resource(from);
        String publicToken = ProximityXMPPService.getPublicTokenFromMessage(message);
        boolean isGroup = ProximityXMPPService.isGroupJID(from);
        long now = System.currentTimeMillis();
        ContactsStateManager contacts = binder.getContactsStateManager();

        // A message of ours bounced with an error is marked failed (status 4).
        if (message.getError() != null || message.getType() == Message.Type.error) {
            AnalyticsUtils.trackError(packet);
            ContactObj contact = contacts.getContact(bareFrom, isGroup ? null : publicToken);
            if (contact != null) {
                binder.processReceipt(message, contact, null, now);
            }
            return;
        }

        DeliveryReceipt receipt = (DeliveryReceipt) message.getExtension("received", DeliveryReceipt.NAMESPACE);
        if (receipt != null) {
            ContactObj contact = contacts.getContact(bareFrom, isGroup ? null : publicToken);
            if (contact != null) {
                binder.processReceipt(message, contact, chatState(message), now);
            } else {
                Dao.removeUnAckedPacket(receipt.getId());
            }
            return;
        }

        // A team's event: a new channel ("notify") or the team's name, description, colour or avatar.
        if (message.getType() == Message.Type.headline && !isGroup) {
            DefaultPacketExtension notify = extension(message, "notify");
            if (notify != null) {
                String channelName = message.getSubject() != null ? message.getSubject() : notify.getCData();
                binder.ensureChannelAndProcessEventMessage(message, bareFrom, channelName);
            } else {
                binder.ensureTeamAndProcessEventMessage(message, bareFrom);
            }
            return;
        }

        ContactObj contact;
        if (isGroup) {
            // A channel's messages name its team in <network>; other rooms are group chats.
            DefaultPacketExtension network = extension(message, "network");
            contact = network != null && network.getCData() != null
                    ? binder.ensureChannel(bareFrom, network.getCData())
                    : binder.ensureGroupChat(message, now);
        } else {
            contact = binder.ensureContact(from, publicToken);
        }
        if (contact == null) {
            return;
        }

        boolean delayed = message.getExtension("delay", "urn:xmpp:delay") != null;
        long timestamp = ChatHistoryRow.getMsgTimestamp(message).getTime();
        ChatHistoryRow row = new ChatHistoryRow(message, from, publicToken, isGroup, timestamp, true);

        if (row.deliverystatusmsgid != null) {
            binder.processSeenOrSeenTargetMessage(contact, row, isGroup);
        } else if (TextUtils.isEmpty(row.messagebody) || row.xmppid == null
                || !binder.getChatViewStateManager().hasMessage(row.xmppid)) {
            // A message resent for want of our receipt is stored once. Delayed (offline) rows are
            // put in the cached history by time, live ones at its end.
            binder.processMessage(contact, row, true, delayed ? 2 : 0, false, true);
        }

        if (message.getPacketID() != null && message.getExtension("request", "urn:xmpp:receipts") != null) {
            BaseProximityUtils.addXMPPAction(binder,
                    new XMPPActions.SendDeliveredReceiptAction(binder.getChatViewStateManager(), from, message.getPacketID()));
        }
    }

    /** The chat state element (XEP-0085) the message carries, e.g. "active". */
    private static String chatState(Message message) {
        for (PacketExtension e : message.getExtensions()) {
            if ("http://jabber.org/protocol/chatstates".equals(e.getNamespace())) {
                return e.getElementName();
            }
        }
        return null;
    }

    private static DefaultPacketExtension extension(Message message, String name) {
        for (PacketExtension e : message.getExtensions()) {
            if (name.equals(e.getElementName()) && e instanceof DefaultPacketExtension) {
                return (DefaultPacketExtension) e;
            }
        }
        return null;
    }
}
