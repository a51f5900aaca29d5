/*
 * Connects the chat screens and state managers to the background XMPP service, and routes incoming
 * chat events into stored rows and UI refresh flags. Outgoing packets are stored under a packet
 * id, and only that id travels in an Android Message posted to one of the service's queuing
 * handlers. Most other methods pass straight through to the contacts or chat-view state managers,
 * or to the service. Connection status changes notify the current activity. On the not-authorized
 * status the user is logged out and sent to registration, which waits for setActivity when no
 * activity is attached.
 */
package com.talletra.ai._legacy.xmpp;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.talletra.ai._legacy.GCMReceiver;
import com.talletra.ai._legacy.ProximityBinder;
import com.talletra.ai._legacy.QueuingHandler;
import com.talletra.ai._legacy.dal.ChatHistoryRow;
import com.talletra.ai._legacy.dal.ContactObj;
import com.talletra.ai._legacy.dal.MyInfo;
import com.talletra.ai._legacy.statemanager.ChatViewStateManager;
import com.talletra.ai._legacy.statemanager.ContactsStateManager;
import com.talletra.ai._legacy.ui.utils.BaseProximityInterface;
import com.talletra.ai._legacy.ui.utils.BaseProximityUtils;
import com.talletra.ai._legacy.ui.utils.StateManagerLoader;
import com.talletra.ai._legacy.ui.utils.XMPPActions;
import com.talletra.ai._legacy.utils.PreferenceUtils;
import com.talletra.ai.chatview.activity.ChatViewActivity;
import com.talletra.ai.registration.RegistrationActivity;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smack.packet.XPacket;
import org.jivesoftware.smackx.iqlast.packet.LastActivity;
import org.jivesoftware.smackx.muc.packet.MUCAdmin;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;

/**
 * Built on ProximityBinder, whose constructor receives the service, the activity or context, and a
 * state manager loader; the state manager getters used below come from it.
 */
public class XMPPBinder extends ProximityBinder {

    /**
     * Bundle keys that sendStandardPacket writes into each posted Message, so the handler can find
     * the stored packet and its special type.
     */
    public static final String PACKET_ID = "packetId";
    public static final String PACKET_SPECIAL_TYPE = "specialType";

    public static final String BINDER_DATA_MESSAGE_TYPE = "datamessagetype";
    public static final String BINDER_CONTACT_JID = "contactjid";
    public static final String BINDER_CONTACT_PUBLICTOKEN = "publictoken";

    /**
     * Values stored under PACKET_SPECIAL_TYPE; lookupVCard tags its request with
     * PACKET_SPECIAL_TYPE_VCARD.
     */
    public static final int PACKET_SPECIAL_TYPE_NONE = 0;
    public static final int PACKET_SPECIAL_TYPE_VCARD = 1;
    public static final int PACKET_SPECIAL_TYPE_CHAT_HISTORY = 2;

    public static final String TAG = "XMPPBinder";
    /**
     * Both constructors cast the given Service to this type, so passing any other service throws
     * ClassCastException at construction.
     */
    ProximityXMPPService xmppservice;
    /**
     * Handle to the calling activity
     */
    private Activity currentActivity;
    public int connectionStatus;
    /**
     * Set when the not-authorized status arrives with no activity attached; setActivity clears it
     * the first time it runs and then does the deferred move to registration.
     */
    private boolean moveToRegistrationOnConnect = false;

    public XMPPBinder(Activity activity, Service service, StateManagerLoader stateManagerLoader) {
        super(service, activity, stateManagerLoader);
        super.setService(service);
        xmppservice = (ProximityXMPPService) service;
        currentActivity = activity;
    }

    /**
     * This constructor leaves currentActivity null until setActivity is called, so status changes
     * notify no screen and a logout only sets the deferred flag.
     */
    public XMPPBinder(Context context, Service service, StateManagerLoader stateManagerLoader) {
        super(service, context, stateManagerLoader);
        super.setService(service);
        xmppservice = (ProximityXMPPService) service;
    }
    /**
     * Returns false when the app is in the background or when the chat with this same contact is
     * open. Otherwise it returns true for a message with a body, or for a reaction event whose
     * status is 1.
     */
    private boolean isVibrateAllowed(ChatHistoryRow mch, ContactObj cObj, boolean hasBody) {
        if (!MyInfo.isInForeground()) {
            return false;
        }

        ContactObj showingContact = ChatViewActivity.getShowingContact();
        if (showingContact != null && showingContact.getId() == cObj.getId()) {
            return false;
        }

        
        
        return hasBody || (mch.reactionEventObj != null && mch.reactionEventObj.getStatus() == 1);
    }
    /**
     * Logs out synchronously on the calling thread. The activity switch runs on the UI thread, and
     * finishing the caller removes it from the back stack.
     */
    public static void moveToRegistration(Activity activity) {
        // report log out
        MyInfo.logout(activity);
        activity.runOnUiThread(() -> {
            Intent i = new Intent(
                    activity,
                    RegistrationActivity.class);
            activity.startActivity(i);
            activity.finish();
        });
    }

    /**
     * Lets the handler queue the message while XMPP is not ready, then posts it to the handler in
     * every case.
     */
    private void sendOrQueueMessage(QueuingHandler queuingHandler, android.os.Message message) {
        queuingHandler.queueMessageIfXMPPNotReady(message);
        message.sendToTarget();
    }

    /**
     * Skipped when GCMReceiver disallows vibration; any failure is printed and swallowed so
     * message processing goes on.
     */
    private void vibrate() {
        if (!GCMReceiver.vibrateAllowed(getContext()))
            return;
        try {
            Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
            if (v != null)
                v.vibrate(200);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }


    public ContactObj ensureChannel(String teamJID, String caratPublicTokenString) {
        return getContactsStateManager().ensureChannel(teamJID, caratPublicTokenString);
    }

    public void ensureChannelAndProcessEventMessage(org.jivesoftware.smack.packet.Message message, String possibleChannelPublicToken, String ccmpublictoken) {
        getContactsStateManager().ensureChannelAndProcessEventMessage(message, possibleChannelPublicToken, ccmpublictoken);
    }

    /**
     * Looks up the contact by sender and token and creates a bare one when none exists. An
     * existing contact only gets fields it lacks, and it is saved once only if something changed.
     * For example, a contact with no token and no JID, called with a full JID plus a token,
     * receives both and is saved a single time. A sender that is itself a public token is never
     * stored as the JID.
     */
    public ContactObj ensureContact(String fullfrom, String publicTokenIfPresent) {
        ContactObj contactObj = getContactsStateManager().getContact(fullfrom, publicTokenIfPresent);
        if (contactObj == null) {
            contactObj = getContactsStateManager().writeBareContact(fullfrom, publicTokenIfPresent);
        } else {
            boolean dirty = false;
            String pToken = contactObj.getPublictoken();
            if (pToken == null && publicTokenIfPresent != null) {
                contactObj.setPublictoken(publicTokenIfPresent);
                dirty = true;
            }
            if (contactObj.getJid() == null && fullfrom != null
                    && !ProximityXMPPService.isPublicToken(fullfrom)) {
                contactObj.stripResourceAndSetJID(fullfrom);
                dirty = true;
            }
            if (dirty) {
                getContactsStateManager().save(contactObj);
            }
        }
        return contactObj;
    }

    public ContactObj ensureGroupChat(org.jivesoftware.smack.packet.Message message, long groupId) {
        return getContactsStateManager().ensureGroupChat(message, groupId);
    }

    public void ensurePhoto(String jidFrom, String publicToken) {
        getContactsStateManager().ensurePhoto(jidFrom, publicToken);
    }

    public void ensureTeamAndProcessEventMessage(org.jivesoftware.smack.packet.Message message, String possibleTeamCcmPublicToken) {
        getContactsStateManager().ensureTeamAndProcessEventMessage(message, possibleTeamCcmPublicToken);
    }

    public void ensureUserData(String jidFrom, String pToken) {
        getContactsStateManager().ensureUserData(jidFrom, pToken);
    }

    public int getConnectionStatus() {
        return connectionStatus;
    }

    public void handleGroupPresence(Presence presence) {
        getContactsStateManager().handleGroupPresence(presence);
    }

    public boolean hasQueue() {
        return xmppservice.hasQueue();
    }

    public void holdAllMessages() {
        xmppservice.holdAllMessages();
    }

    public boolean isAlive() {
        return xmppservice.isAlive();
    }

    public boolean isAuthenticated() {
        return ProximityXMPPService.connection != null && isConnected() && ProximityXMPPService.connection.isAuthenticated();
    }

    public boolean isConnected() {
        return xmppservice.isConnected();
    }

    public void login() {
        xmppservice.login();
    }

    /**
     * Retrieve the VCARD details for another account.
     *
     * @param jid
     */
    public void lookupVCard(String jid) {
        // A random UUID is both the packet id and the key under which the unsent packet is stored.
        String packetID = java.util.UUID.randomUUID().toString();
        sendStandardPacket(XMPPActions.createVCardRequestPacket(packetID, jid, null, null, false),
                packetID, PACKET_SPECIAL_TYPE_VCARD, null);
    }

    public void processContactRequestResponse(String jidFrom, String publicToken,
                                              boolean success, ContactObj contactObj) {
        getContactsStateManager().processContactRequestResponse(jidFrom, publicToken, success, contactObj);
    }

    public boolean processJIDRequest(String jidFrom, String possibleChannelPublicToken, String ccmpublictoken) {
        return getContactsStateManager().processJIDRequest(jidFrom, possibleChannelPublicToken, ccmpublictoken);
    }

    /**
     * Routes one incoming row. It drops duplicate reactions, may vibrate, diverts AI image-set
     * rows, stores a message or a reaction, updates typing status, and finally raises the fragment
     * refresh flags.
     */
    public void processMessage(ContactObj contactObj, ChatHistoryRow mch, boolean countUnread, int msgType, boolean ignoreStatus, boolean fromOffline) {
        boolean refreshFragmentList = false;
        boolean pendingTitleRefresh = false; // if the only change is to title
        // (avoid
        // refresh of adapter)
        String xmppid = null;
        ChatViewStateManager chatViewStateManager = getChatViewStateManager();
        if (mch.reactionEventObj != null){
            // Fetches the XMPP ids already recorded for this message, sender and reaction. If the
            // incoming row's id appears among them, the reaction was already stored and nothing
            // else happens.
            xmppid = chatViewStateManager.getReactionORM().getReactionXMPPIDs(
                    mch.reactionEventObj.getMessageID(),
                    mch.reactionEventObj.getFromID(),
                    mch.reactionEventObj.getReaction());

            if (xmppid != null && xmppid.contains(mch.xmppid)){
                // Didn't really do anything, simple got a duplicate emoji
                return;
            }
        }
        // A row with neither a body nor a reaction, such as a pure status update, never triggers
        // vibration.
        final boolean alertNeeded = !TextUtils.isEmpty(mch.messagebody) || mch.reactionEventObj != null;

        // Vibration stands in for a notification, so it is only tried when system notifications
        // are disabled for the app.
        if (alertNeeded
                && !NotificationManagerCompat.from(getContext())
                .areNotificationsEnabled() && isVibrateAllowed(mch, contactObj, !TextUtils.isEmpty(mch.messagebody))) {
            vibrate();
        }

        /**
         * Live video rows with a stored GIF preference get a fixed size;
         * the preference is removed afterwards.
         */
        if (mch.isLiveVideo() && PreferenceUtils.getLiveVideoGifForXMPP(getContext(), mch.xmppid) != null) {
            mch.imgWidth = 480;
            mch.imgHeight = 640;
            PreferenceUtils.removePreferenceKey(getContext(), PreferenceUtils.getLiveVideoGifPreferenceKey(mch.xmppid));
        }
        // An AI image set: loading rows when it is announced, each filled in place by its image.
        if (mch.isImagesWrapper()) {
            ChatViewActivity.saveWrapperStubRows(chatViewStateManager, contactObj, mch);
            // An image-set wrapper with no body ends after its stub rows are saved; one with a
            // body goes on to be stored as a normal message.
            if (TextUtils.isEmpty(mch.messagebody)) return;
        } else if (ChatViewActivity.saveWrappedImageRow(getContext(), chatViewStateManager, contactObj, mch)) {
            getContactsStateManager().updateLastMessageAndCachedChat(contactObj);
            return;
        }
        // A body takes precedence: a row with both a body and a reaction is stored as a message,
        // not as a reaction. A picture or video is a message without a body.
        if (!TextUtils.isEmpty(mch.messagebody) || mch.hasImage() || mch.isVideo()) {
            if (mch.needsSpecialProcessing.length() > 0) {
            }
            // Whether reactions already exist for this message is computed before it is stored, so
            // the stored row carries that flag.
            mch.containreaction = getChatViewStateManager().messageHasReactions(mch);
            contactObj.updateLastMessage(getContactsStateManager(), this, mch,
                    shouldCountUnread(mch, contactObj));
            // The open chat shows each stored message, a picture without a body too.
            chatViewStateManager.storeNewMessage(mch, contactObj, true, msgType, fromOffline);
            refreshFragmentList = true;
        } else if (mch.reactionEventObj != null) {
            chatViewStateManager.storeReaction(mch, mch.isoutgoing, contactObj, xmppid,
                    shouldCountUnread(mch, contactObj));
            refreshFragmentList = true;
        }

        // AI bots are handled even when the status is to be ignored
        if (contactObj.isAIBot() || ((mch.chatStatus != null && !contactObj.isPublic()
                && ContactsStateManager.isChatViewVisibleFor(contactObj))
                || contactObj.getContactOrMembershipStatus() == 2) && !ignoreStatus) {
            // group membership
            Map<String, String> chatStatuses = ContactsStateManager.chatStatuses.get(contactObj.getJid());
            if (chatStatuses == null) {
                chatStatuses = new ConcurrentHashMap<>();
                ContactsStateManager.chatStatuses.put(contactObj.getJid(), chatStatuses);
            }
            if (mch.chatStatus != null) {
                // The previous status comes from put. The title needs refreshing only when a
                // sender enters or leaves "thinking" or "composing". For example, "composing" to
                // "paused" refreshes it, "composing" to "composing" does not, and no entry to
                // "active" does not.
                String oldVal = chatStatuses.put(mch.senderId, mch.chatStatus);
                if ("thinking".equals(oldVal)) {
                    if (!"thinking".equals(mch.chatStatus))
                        pendingTitleRefresh = true;
                } else if ("composing".equals(oldVal)) {
                    if (!"composing".equals(mch.chatStatus))
                        pendingTitleRefresh = true;
                } else {
                    if (mch.chatStatus.equals("thinking") || mch.chatStatus.equals("composing"))
                        pendingTitleRefresh = true;
                }
                // Any status except "inactive" marks the sender as online at the current time.
                getChatViewStateManager().updateLastSeen(mch.contactjid, new Date(), !mch.chatStatus.equals("inactive"));
            }
        }

        // The flags are only raised here at the end, so each call requests each update at most
        // once, even when both a row and a status changed.
        if (refreshFragmentList) {
            ContactsStateManager.setPendingFragmentsUpdate();
        }

        if (pendingTitleRefresh) {
            ContactsStateManager.setPendingFragmentsTitleUpdate();
        }

    }

    /**
     * The state manager returns the id of the acknowledged message, which is then dropped from the
     * unacknowledged packets.
     */
    public void processReceipt(org.jivesoftware.smack.packet.Message message, ContactObj contactObj, String receipt, long localDBID) {
        
        String messageId = getChatViewStateManager().processReceipt(message, contactObj, receipt, localDBID);

        Dao.removeUnAckedPacket(messageId);
    }

    public void processSeenOrSeenTargetMessage(ContactObj contact, ChatHistoryRow row, boolean isGroup) {
        getChatViewStateManager().processSeenOrSeenTargetMessage(contact, row, isGroup);
    }

    public void registerSeenBy(List<String> jids, List<String> names,
                               List<Integer> types, List<String> tempPctokens) {
        // tempPctokens is indexed in step with jids, so it must be at least as long or this throws
        // IndexOutOfBoundsException. A JID with a null token, or a token that matches no contact,
        // gets a queued vCard lookup action.
        for (int i = 0; i < jids.size(); i++) {
            String f = jids.get(i);
            String tempPublicToken = tempPctokens.get(i);

            ContactObj alreadyExistingContact = null;
            if (tempPublicToken != null) {
                alreadyExistingContact = getContactsStateManager().getContactByJIDOrPublicToken(tempPublicToken);
            }

            if (alreadyExistingContact == null) {
                com.talletra.ai._legacy.ui.utils.XMPPAction action = new XMPPActions.LookUpTempTokenVCardAction(f);
                BaseProximityUtils.addXMPPAction(this, action);
            }
        }
    }

    public void releaseMessages() {
        xmppservice.releaseHeldMessages();
    }

    /**
     * Posts code -2 with an empty Bundle to the service's XMPP handler; does nothing while that
     * handler does not exist.
     */
    public void resetService() {
        if (xmppservice.getXMPPHandler() == null) {
            return;
        }

        android.os.Message msg = xmppservice.getXMPPHandler().obtainMessage(
                -2, null);
        msg.setData(new Bundle());
        msg.sendToTarget();
    }

    /**
     * Same as resetService but posts code -4.
     */
    public void resetServiceAndRebuildConnection() {
        if (xmppservice.getXMPPHandler() == null) {
            return;
        }

        android.os.Message msg = xmppservice.getXMPPHandler().obtainMessage(
                -4, null);
        msg.setData(new Bundle());
        msg.sendToTarget();
    }

    /**
     * Send a previously queued message to the server
     *
     * @param unsentMessage
     */
    public void sendSavedMessage(ChatHistoryRow unsentMessage) {
        // The whole row is flattened into the Bundle with code 0, so the handler rebuilds the
        // message from the Bundle and not from a stored packet.
        QueuingHandler queuingHandler = xmppservice.getAuthenticatedHandler();
        android.os.Message msg = queuingHandler.obtainMessage(0, null);
        Bundle data = new Bundle();
        ChatHistoryRow.populateBundle(unsentMessage, data);
        msg.setData(data);

        sendOrQueueMessage(queuingHandler, msg);
    }

    /**
     * Send an RPC standard packet to the XMPPService.
     *
     * @param packet
     * @param packetId          - Optional parameter for the user of this method that will be
     *                          included as a Bundle property
     * @param packetSpecialType - Optional parameter, primarily for the consumer of this method to
     *                          potentially use in packet response callbacks
     * @param callback
     */
    public void sendStandardPacket(Packet packet, String packetId, int packetSpecialType,
                                   IQPacketCallback callback) {
        // A packet without a packet or an id is dropped silently, because the id is the only link
        // between the posted Message and the stored packet.
        if (packet == null || packetId == null) {
            return;
        }

        // The callback is registered before anything is posted, so a response that comes back at
        // once still finds it.
        if (callback != null) {
            IQPacketListener.registerCallbackForID(packetId, callback);
        }

        QueuingHandler queuingHandler = xmppservice.getAuthenticatedHandler();
        android.os.Message msg = queuingHandler.obtainMessage(
                1, null);
        Bundle data = new Bundle();
        data.putString(PACKET_ID, packetId);
        data.putInt(PACKET_SPECIAL_TYPE, packetSpecialType);
        msg.setData(data);

        // The packet must be stored before the Message is posted, because the handler receives
        // only its id.
        Dao.addUnsentPacket(packetId, packet);
        sendOrQueueMessage(queuingHandler, msg);
    }

    public void sendStandardPacket(Packet packet, String packetId, IQPacketCallback callback) {
        sendStandardPacket(packet, packetId, PACKET_SPECIAL_TYPE_NONE, callback);

    }

    /**
     * Unlike sendStandardPacket, a missing id is generated here, any handler is used instead of
     * the authenticated one, and no special type goes into the Bundle.
     */
    public void sendUnauthenticatedPacket(XPacket xpacket, String packetId, IQPacketCallback callback) {
        if (xpacket == null) {
            return;
        }

        if (packetId == null) {
            packetId = java.util.UUID.randomUUID().toString();
        }

        if (callback != null) {
            IQPacketListener.registerCallbackForID(packetId, callback);
        }

        QueuingHandler queuingHandler = xmppservice.getAnyHandler();
        android.os.Message msg = queuingHandler.obtainMessage(
                1, null);
        Bundle data = new Bundle();
        data.putString(PACKET_ID, packetId);
        msg.setData(data);

        Dao.addUnsentPacket(packetId, xpacket);
        sendOrQueueMessage(queuingHandler, msg);
    }

    public void setActivity(Activity activity) {
        currentActivity = activity;

        if (moveToRegistrationOnConnect) {
            moveToRegistrationOnConnect = false;
            moveToRegistration(currentActivity);
        }
    }

    public void setAvailable(String from) {
        getChatViewStateManager().updateLastSeen(from, new Date(), true);
    }

    /**
     * Set the current connection status.
     * Call to view to update the UI
     */
    public void setConnectionStatus(int newStatus) {
        // The field is written before notifying, so the activity sees the new value through
        // getConnectionStatus. A non-null activity must implement BaseProximityInterface, or the
        // cast throws.
        connectionStatus = newStatus;
        if (currentActivity != null) {
            ((BaseProximityInterface) currentActivity).onConnectionStatusChange();
        }

        // status 4: not authorized
        if (connectionStatus == 4) {
            MyInfo.logout(service);

            // The static connection is cleared before restarting, so isAuthenticated reports false
            // from here on.
            ProximityXMPPService.connection = null;

            // send us back to login flow
            this.startXMPP(false);

            if (currentActivity != null) {
                moveToRegistration(currentActivity);
            } else {
                // With no activity to move, the move waits until the next setActivity call.
                moveToRegistrationOnConnect = true;
            }
        }
    }

    /**
     * Keeps the service's context in step with the binder's own.
     */
    @Override
    public void setContext(Context context) {

        super.setContext(context);
        if (xmppservice != null) {
            xmppservice.setContext(context);
        }
    }

    /**
     * Marks the sender's chat inactive and records it as offline at the current time.
     */
    public void setUnavailable(String from) {
        getContactsStateManager().setChatInactive(from);
        getChatViewStateManager().updateLastSeen(from, new Date(), false);
    }

    /**
     * Counts toward the unread badge only when the row is badge-worthy and the chat it belongs to
     * is not the one on screen.
     */
    public boolean shouldCountUnread(ChatHistoryRow mch, ContactObj contactObj) {
        if (!mch.shouldBadge())
            return false;

        ContactObj showingContact = ChatViewActivity.getShowingContact();
        return showingContact == null || showingContact.getId() != contactObj.getId();
    }

    /**
     * Start the XMPP service thread
     *
     * @param tryLogin - passed on to the service when starting its XMPP thread
     */
    public void startXMPP(boolean tryLogin) {
        // Reports status 1 right away when no connection exists yet, without waiting for the
        // thread to report its own status.
        xmppservice.startXMPPThread(tryLogin);
        // set our status immediately in running
        if (!isConnected()) {
            this.setConnectionStatus(1);
        }
    }

    public void tryToLogin() {
        xmppservice.tryToLogin();
    }

    /**
     * Returns null whenever the contacts state manager is missing or returns no contact.
     */
    public ContactObj updateContactVCard(String fromBare, VCard vcard) {
        ContactObj ret = null;
        if (vcard == null || vcard.getSubPackets().size() == 0) {
            if (getContactsStateManager() != null) {
                ret = getContactsStateManager().updateContactInfo(vcard);
            }
            // When a contact was updated and a chat fragment is showing, its rows from that
            // contact and any mentions are redrawn with the new details.
            if (ret != null && getChatViewStateManager() != null
                    && getChatViewStateManager().getCurrentFragment() != null) {
                getChatViewStateManager().getCurrentFragment().refreshVisibleRowsSentByContact(ret);
                getChatViewStateManager().getCurrentFragment().refreshMentionsIfVisible();
            }
        }
        return ret;
    }

    public void updateGroupRoster(MUCAdmin mucAdmin) {
        if (getContactsStateManager() != null) {
            getContactsStateManager().updateGroupRoster(mucAdmin);
        }

    }

    /**
     * Delegates to a static method, so it does not depend on this binder's state managers.
     */
    public void updateLastStatus(LastActivity lastActivity) {
        ChatViewStateManager.updateLastStatus(lastActivity);
    }

    public void updateLocalRoster(RosterPacket p) {
        getContactsStateManager().processRoster(p);
    }
}
