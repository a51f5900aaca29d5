/*
 * Builds the outgoing XMPP stanzas (iq queries, messages and presences) for the app's server
 * features, one nested action class per request. Each action stores its constructor inputs and
 * turns them into an XPacket tree in createPacket; returning null there is how an action declines
 * to build a stanza. Actions that expect a reply hand an IQPacketCallback to setResultCallback,
 * and a few override onXMPPReady to send through the XMPPBinder with extra arguments or to queue a
 * follow-up action. Two static helpers are shared: one wraps an element for private storage, and
 * one builds vCard requests while coordinating pending lookups through IQPacketListener's shared
 * state. Several constructors act at once on shared app state (the roster-fetch flag, analytics,
 * state managers), so those effects happen when an action is created, not when its stanza is
 * built.
 */
package com.talletra.ai._legacy.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.talletra.ai._legacy.dal.ChatHistoryRow;
import com.talletra.ai._legacy.dal.ContactObj;
import com.talletra.ai._legacy.dal.ImageSearchObj;
import com.talletra.ai._legacy.dal.InviteLinkObj;
import com.talletra.ai._legacy.dal.MyInfo;
import com.talletra.ai._legacy.dal.SeenEventObj;
import com.talletra.ai._legacy.dal.SimpleContactObj;
import com.talletra.ai._legacy.dal.SimplePhoneContactObj;
import com.talletra.ai._legacy.dal.SubscriptionObj;
import com.talletra.ai._legacy.statemanager.ChatViewStateManager;
import com.talletra.ai._legacy.statemanager.ContactsStateManager;
import com.talletra.ai._legacy.utils.AndroidUtil;
import com.talletra.ai._legacy.utils.IntentHelper;
import com.talletra.ai._legacy.utils.ParseHelper;
import com.talletra.ai._legacy.xmpp.Dao;
import com.talletra.ai._legacy.xmpp.IQPacketCallback;
import com.talletra.ai._legacy.xmpp.IQPacketListener;
import com.talletra.ai._legacy.xmpp.ProximityXMPPService;
import com.talletra.ai._legacy.xmpp.XMPPBinder;
import com.talletra.ai.bot_creation.data_items.AvatarGenerateBotItem;
import com.talletra.ai.bot_creation.data_items.CreateBotItem;
import com.talletra.ai.bot_creation.data_items.EditBotItem;
import com.talletra.ai.chatview.activity.ChatViewActivity;
import com.talletra.ai.main_screen.MainActivity;
import com.talletra.ai.utils.analytics.AnalyticsUtils;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;

import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.XMLElement;
import org.jivesoftware.smack.packet.XPacket;
import org.jivesoftware.smack.util.Base64;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;
import org.json.JSONException;
import org.json.JSONObject;

public class XMPPActions {
    private static final String TAG = "XMPPActions";

    /**
     * Flags a runnable can use to tell whether its request was answered. Both flags start false
     * and can only be set to true, never cleared, so once either setter runs, receivedResponse
     * stays true for the life of the instance. Both flags can be true together. Subclasses still
     * supply run().
     */
    public static abstract class XMPPActionRunnable implements Runnable {
        private boolean receivedErrorResponse;
        private boolean receivedResultResponse;

        public boolean receivedErrorResponse() {
            return this.receivedErrorResponse;
        }

        /**
         * True as soon as either setter has been called. Use receivedResultResponse or
         * receivedErrorResponse when the kind of answer matters.
         */
        public boolean receivedResponse() {
            return this.receivedResultResponse || this.receivedErrorResponse;
        }

        public boolean receivedResultResponse() {
            return this.receivedResultResponse;
        }

        public void setReceivedErrorResponse() {
            this.receivedErrorResponse = true;
        }

        public void setReceivedResultResponse() {
            this.receivedResultResponse = true;
        }
    }

    /**
     * Shared entry point for the temp token, settings and push token uploads. The caller passes
     * the packet ID from its own action, so any reply carries that action's ID. The element must
     * already carry its own xmlns, because only the wrapping query gets a namespace here.
     */
    public static XPacket uploadToPrivateStorage(String namespace, XMLElement element, String packetID) {
        return createUploadToPrivateStoragePacket(namespace, element, packetID);
    }

    private static XPacket createUploadToPrivateStoragePacket(String namespace, XMLElement element, String packetID) {
        new StringBuilder().append("uploadToPrivateStorage:").append(namespace);
        // The result is an iq of type set whose single query child uses the standard XMPP private
        // XML storage namespace, with the caller's element as the query's only child.
        // GetPreferencesAction reads the same storage with a get and an empty settings element.
        XPacket iq = new XPacket("iq");
        iq.addAttr("type", "set");
        iq.addAttr("id", packetID);
        XMLElement query = new XMLElement("query");
        query.addAttr("xmlns", "jabber:iq:private");
        query.addElement(element);
        iq.addElement(query);
        return iq;
    }

    /**
     * Builds a vCard get, or returns null when no new request should go out. There are three
     * cases. With forcePublicTokenRegister, the ID is registered for the target and the packet is
     * always built. With 40 or fewer vCard requests pending, the packet is built unless a request
     * for the same target is already pending and the target is not this user. With more than 40
     * pending (for example 41), nothing is registered and null is returned. A null result only
     * means no new stanza; the ID may still be registered.
     */
    public static XPacket createVCardRequestPacket(String packetID, String jid, String publicToken, IQPacketCallback callback, boolean forcePublicTokenRegister) {
        // A contact known only by public token is addressed by that token. The same value is used
        // as the to attribute and as the key for IQPacketListener's pending-request checks.
        if (jid == null) {
            jid = publicToken;
        }
        XPacket iq = new XPacket("iq");
        iq.addAttr("id", packetID);
        iq.addAttr("type", "get");
        iq.addAttr("to", jid);
        XMLElement vCardElement = new XMLElement("vCard");
        vCardElement.addAttr("xmlns", "vcard-temp");
        iq.addElement(vCardElement);
        // The forced path skips both the pending-count limit and the duplicate check, so the
        // stanza is built even when a request for the same target is in flight.
        if (forcePublicTokenRegister) {
            IQPacketListener.registerVCardCallbackIDForJidOrPublicToken(packetID, jid);
        } else if (IQPacketListener.vCardRequestPendingArrivalCount() <= 40) {
            // A request for this contact is already on its way: only wait for its answer
            if (IQPacketListener.vcardRequestForJidOrPublicTokenStillPendingArrival(jid) && !jid.equals(MyInfo.getMyJID()) && !jid.equals(MyInfo.getMyPublicToken())) {
                // The caller's callback is registered under this packet ID and no stanza is built.
                // Lookups of this user's own JID or public token are left out of this case, so a
                // request for one's own vCard is never merged into an earlier one.
                IQPacketListener.registerCallbackForID(packetID, callback);
                iq = null;
            }
            // Runs in both sub-cases of the 40-or-fewer branch. This ties the new packet ID to the
            // target whether or not a stanza is built, which is what the duplicate check reads on
            // later calls.
            IQPacketListener.registerVCardCallbackIDForJidOrPublicToken(packetID, jid);
        } else {
            // Over the limit, the request is dropped: no callback and no target registration are
            // recorded, unlike the other two branches.
            iq = null;
        }
        return iq;
    }

    /**
     * Requests a token from the server's proximity:jwt:token service. The query carries no
     * arguments; the reply reaches the callback given here.
     */
    public static class GetJwtTokenAction extends StandardXMPPAction {
        public GetJwtTokenAction(IQPacketCallback callback) {
            setResultCallback(callback);
        }

        @Override
        public XPacket createPacket() {
            XPacket iq = new XPacket("iq");
            iq.addAttr("type", "get");
            iq.addAttr("id", getPacketID());
            XMLElement iqQuery = new XMLElement("query");
            iqQuery.addAttr("xmlns", "proximity:jwt:token");
            iq.addElement(iqQuery);
            return iq;
        }
    }

    /**
     * Sends an edited bot through the sidekick forwarder. The forwarder pattern puts the target
     * API path in the uri attribute and the HTTP-style verb in method. For posts, the JSON body
     * goes as Base64 text in a payload child, which is what content_type announces.
     */
    public static class UpdateSideKickAction extends StandardXMPPAction {
        public EditBotItem editBotItem;

        public UpdateSideKickAction(EditBotItem botItem, IQPacketCallback callback) {
            this.editBotItem = botItem;
            setResultCallback(callback);
        }

        @Override
        public XPacket createPacket() {
            XPacket iq = new XPacket("iq");
            iq.addAttr("type", "set");
            iq.addAttr("id", getPacketID());
            XMLElement iqQuery = new XMLElement("query");
            iqQuery.addAttr("xmlns", "proximity:sidekick:forwarder");
            iqQuery.addAttr("uri", "api/v2/character/edit");
            iqQuery.addAttr("content_type", "base64(json)");
            iqQuery.addAttr("method", "post");
            XMLElement payload = new XMLElement("payload");
            // This Gson instance serializes only fields that carry @SerializedName; every other
            // field of the edit item is left out of the JSON. shouldSkipClass returns false, so no
            // type is excluded as a whole.
            JsonObject jsonObject = JsonParser.parseString(new GsonBuilder().addSerializationExclusionStrategy(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    return f.getAnnotation(SerializedName.class) == null;
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    return false;
                }
            }).create().toJson(this.editBotItem)).getAsJsonObject();
            // Adds the local part of this user's JID (everything before the first '@') as
            // username. This overwrites any username property the item's serialized JSON already
            // had, and it requires getMyJID to be non-null when createPacket runs.
            jsonObject.addProperty("username", MyInfo.getMyJID().split("@")[0]);
            // The JSON text is turned into UTF-8 bytes and Base64-encoded, so non-ASCII names and
            // descriptions survive the XML body unchanged.
            payload.setBody(Base64.encodeBytes(jsonObject.toString().getBytes(StandardCharsets.UTF_8)));
            iqQuery.addElement(payload);
            iq.addElement(iqQuery);
            return iq;
        }
    }

    /**
     * Fetches one sidekick by ID through the forwarder. As a read, it sets no method attribute and
     * no payload; the ID is appended directly to the uri path.
     */
    public static class GetSideKickDetails extends StandardXMPPAction {
        public String sidekickId;

        public GetSideKickDetails(String id, IQPacketCallback callback) {
            this.sidekickId = id;
            setResultCallback(callback);
        }

        @Override
        public XPacket createPacket() {
            XPacket iq = new XPacket("iq");
            iq.addAttr("type", "get");
            iq.addAttr("id", getPacketID());
            XMLElement iqQuery = new XMLElement("query");
            iqQuery.addAttr("xmlns", "proximity:sidekick:forwarder");
            iqQuery.addAttr("uri", "api/v2/sidekick/" + this.sidekickId);
            iqQuery.addAttr("content_type", "base64(json)");
            iq.addElement(iqQuery);
            return iq;
        }
    }

    /**
     * Lists this user's own characters through the forwarder. There is no body, and the user is
     * not named in the request.
     */
    public static class GetMySidekicksAction extends StandardXMPPAction {
        public GetMySidekicksAction(IQPacketCallback callback) {
            setResultCallback(callback);
        }

        @Override
        public XPacket createPacket() {
            XPacket iq = new XPacket("iq");
            iq.addAttr("type", "get");
            iq.addAttr("id", getPacketID());
            XMLElement iqQuery = new XMLElement("query");
            iqQuery.addAttr("xmlns", "proximity:sidekick:forwarder");
            iqQuery.addAttr("uri", "api/v2/character/my-characters");
            iqQuery.addAttr("content_type", "base64(json)");
            iq.addElement(iqQuery);
            return iq;
        }
    }

    /**
     * Posts an image search through the forwarder. Unlike UpdateSideKickAction, a default Gson
     * serializes every field Gson would include from the search object, and no username is added.
     */
    public static class GetImageSearchAction extends StandardXMPPAction {
        public ImageSearchObj imageSearchObj;

        public GetImageSearchAction(ImageSearchObj imageSearchObj, IQPacketCallback callback) {
            this.imageSearchObj = imageSearchObj;
            setResultCallback(callback);
        }

        @Override
        public XPacket createPacket() {
            XPacket iq = new XPacket("iq");
            iq.addAttr("type", "set");
            iq.addAttr("id", getPacketID());
            XMLElement iqQuery = new XMLElement("query");
            iqQuery.addAttr("xmlns", "proximity:sidekick:forwarder");
            iqQuery.addAttr("uri", "public/image/nearest-image");
            iqQuery.addAttr("content_type", "base64(json)");
            iqQuery.addAttr("method", "post");
            XMLElement payload = new XMLElement("payload");
            payload.setBody(Base64.encodeBytes(new Gson().toJson(this.imageSearchObj).getBytes(StandardCharsets.UTF_8)));
            iqQuery.addElement(payload);
            iq.addElement(iqQuery);
            return iq;
        }
    }

    /**
     * Asks the server's OAuth registration service for a URL. The empty oauthrequest child is the
     * whole request; the URL arrives in the reply handed to the callback.
     */
    public static class SendOAuthURLRequestAction extends StandardXMPPAction {
        public SendOAuthURLRequestAction(IQPacketCallback callback) {
            setResultCallback(callback);
        }

        @Override
        public XPacket createPacket() {
            XPacket iqPacket = new XPacket("iq");
            iqPacket.addAttr("id", getPacketID());
            iqPacket.addAttr("type", "set");
            XMLElement query = new XMLElement("query");
            query.addAttr("xmlns", "jabber:iq:register:oauth");
            XMLElement oauthrequest = new XMLElement("oauthrequest");
            query.addElement(oauthrequest);
            iqPacket.addElement(query);
            return iqPacket;
        }
    }

    /**
     * Posts an avatar generation request through the forwarder. The bot item is serialized with a
     * default Gson and sent Base64-encoded with no extra properties.
     */
    public static class GenerateAvatarAction extends StandardXMPPAction {
        public AvatarGenerateBotItem avatarGenerateBotItem;

        public GenerateAvatarAction(AvatarGenerateBotItem item, IQPacketCallback callback) {
            this.avatarGenerateBotItem = item;
            setResultCallback(callback);
        }

        @Override
        public XPacket createPacket() {
            XPacket iq = new XPacket("iq");
            iq.addAttr("type", "set");
            iq.addAttr("id", getPacketID());
            XMLElement iqQuery = new XMLElement("query");
            iqQuery.addAttr("xmlns", "proximity:sidekick:forwarder");
            iqQuery.addAttr("uri", "api/v2/avatar/generate");
            iqQuery.addAttr("content_type", "base64(json)");
            iqQuery.addAttr("method", "post");
            XMLElement payload = new XMLElement("payload");
            payload.setBody(Base64.encodeBytes(new Gson().toJson(this.avatarGenerateBotItem).getBytes(StandardCharsets.UTF_8)));
            iqQuery.addElement(payload);
            iq.addElement(iqQuery);
            iq.toString();
            return iq;
        }
    }

    /**
     * Posts a new character. Every field Gson includes is serialized, unlike the annotation-only
     * filter in UpdateSideKickAction. The username from this user's JID local part is then added
     * on top, so getMyJID must be non-null when the packet is built.
     */
    public static class CreateCharacterAction extends StandardXMPPAction {
        private CreateBotItem createBotItem;

        public CreateCharacterAction(CreateBotItem botItem, IQPacketCallback callback) {
            this.createBotItem = botItem;
            setResultCallback(callback);
        }

        @Override
        public XPacket createPacket() {
            XPacket iq = new XPacket("iq");
            iq.addAttr("type", "set");
            iq.addAttr("id", getPacketID());
            XMLElement iqQuery = new XMLElement("query");
            iqQuery.addAttr("xmlns", "proximity:sidekick:forwarder");
            iqQuery.addAttr("uri", "api/v2/character/create");
            iqQuery.addAttr("content_type", "base64(json)");
            iqQuery.addAttr("method", "post");
            JsonObject jsonObject = JsonParser.parseString(new GsonBuilder().create().toJson(this.createBotItem)).getAsJsonObject();
            jsonObject.addProperty("username", MyInfo.getMyJID().split("@")[0]);
            XMLElement payload = new XMLElement("payload");
            payload.setBody(Base64.encodeBytes(jsonObject.toString().getBytes(StandardCharsets.UTF_8)));
            iqQuery.addElement(payload);
            iq.addElement(iqQuery);
            return iq;
        }
    }

    /**
     * The stanza holds only the invite-URL namespace and names no group, so every instance
     * produces the same query apart from its ID.
     */
    public static class GetNetworkInviteURLAction extends StandardXMPPAction {
        private ContactObj group;

        public GetNetworkInviteURLAction(ContactObj group, IQPacketCallback callback) {
            this.group = group;
            setResultCallback(callback);
        }

        @Override
        public XPacket createPacket() {
            XPacket iq = new XPacket("iq");
            iq.addAttr("type", "get");
            iq.addAttr("id", getPacketID());
            XMLElement iqQuery = new XMLElement("query");
            iqQuery.addAttr("xmlns", "proximity:networks:invite:url");
            iq.addElement(iqQuery);
            return iq;
        }
    }

    /**
     * Asks the server for invite links for a batch of phone contacts, then texts each link from
     * the device. The result callback is fixed by the constructor, so callers cannot supply their
     * own. An error reply does nothing.
     */
    public static class GetInviteLinksAndSendInvitesLocallyWithServerSendingFallbackAction extends StandardXMPPAction {
        public XMPPBinder binder;
        public String myFullName;
        public Map<String, SimpleContactObj> contactsByPhoneNumber;

        public GetInviteLinksAndSendInvitesLocallyWithServerSendingFallbackAction(XMPPBinder binder, Map<String, SimpleContactObj> contactsByMatchingPhoneNumbers) {
            this.binder = binder;
            // The sender name is read once, when the action is created. A name change before the
            // stanza is built is not picked up.
            this.myFullName = MyInfo.getMyFullName();
            this.contactsByPhoneNumber = contactsByMatchingPhoneNumbers;
            setResultCallback(new IQPacketCallback() {
                @Override
                public void onReceiveErrorResponse(Packet packet) {
                }

                @Override
                public void onReceiveResultResponse(Packet packet) {
                    // Each returned link is sent as one SMS of message, a space, then the link.
                    // Its phone number is then removed from the map. The callback holds the same
                    // map object stored in contactsByPhoneNumber, so after the reply the map keeps
                    // only contacts the server returned no link for.
                    for (InviteLinkObj link : ParseHelper.getInviteLinks(packet).invites) {
                        IntentHelper.sendSMSAutomaticallyFromMessagingApp(link.phoneNumber, link.inviteMessage + " " + link.inviteLink);
                        contactsByMatchingPhoneNumbers.remove(link.phoneNumber);
                    }
                }
            });
        }

        @Override
        public XPacket createPacket() {
            XPacket iq = new XPacket("iq");
            iq.addAttr("type", "get");
            iq.addAttr("id", getPacketID());
            XMLElement iqQuery = new XMLElement("query");
            iqQuery.addAttr("xmlns", "proximity:invites:link");
            iq.addElement(iqQuery);
            XMLElement myNick = new XMLElement("nick");
            myNick.setBody(this.myFullName);
            iqQuery.addElement(myNick);
            // One item per contact, with the phone number as the body and the display name as the
            // name attribute. The map's keys are not sent; the number comes from the contact
            // object itself.
            for (SimpleContactObj contact : this.contactsByPhoneNumber.values()) {
                XMLElement item = new XMLElement("item");
                item.addAttr("name", contact.getCachedAddressBookNameOrNameInTeamOrSubject());
                item.setBody(contact.getPhoneNumber());
                iqQuery.addElement(item);
            }
            return iq;
        }
    }

    /**
     * Requests the badge counts for high-volume subgroups. The query has no arguments.
     */
    public static class GetHighVolumeSubgroupsBadgesAction extends StandardXMPPAction {
        public GetHighVolumeSubgroupsBadgesAction(IQPacketCallback callback) {
            setResultCallback(callback);
        }

        @Override
        public XPacket createPacket() {
            XPacket iq = new XPacket("iq");
            iq.addAttr("type", "get");
            iq.addAttr("id", getPacketID());
            XMLElement iqQuery = new XMLElement("query");
            iqQuery.addAttr("xmlns", "proximity:channels:badges");
            iq.addElement(iqQuery);
            return iq;
        }
    }

    /**
     * Reports SMS invites that the device has already sent. The string constants are the method
     * and kind labels callers pass in for analytics; they are never written into the stanza.
     */
    public static class SendSentSMSInvitesNoticeAction extends StandardXMPPAction {
        public static final String INVITES_TYPE_BATCH_FROM_CLIENT = "Batch from Client";
        public static final String INVITES_TYPE_BATCH_FROM_SERVER = "Invite All";
        public static final String INVITES_TYPE_INDIVIDUAL_FROM_CLIENT = "Individual from Client";
        public static final String INVITES_TYPE_INDIVIDUAL_FROM_SERVER = "Individual from Server";
        public static final String VIEW_INVITES_SENT_FROM_COMPOSE_VIEW = "Invite from Compose View";
        public static final String VIEW_INVITES_SENT_FROM_FRIENDS_TAB = "Friends Tab Invite";
        public static final String VIEW_INVITES_SENT_FROM_INDIVIDUAL_INVITE_VIEW = "Tell a Friend Page";
        public static final String VIEW_INVITES_SENT_FROM_MULTI_INVITE_VIEW = "Multi Invite Page";
        public static final String VIEW_INVITES_SENT_FROM_UNIVERSAL_SEARCH = "Invite from Universal Search - Search Tab";
        public Collection contacts;
        public String copyText;

        /**
         * All analytics fire here in the constructor, before and whether or not the stanza is ever
         * built or answered. Creating the action twice for the same batch reports the batch twice.
         */
        public SendSentSMSInvitesNoticeAction(Collection<SimpleContactObj> contacts, String copyText, String analyticsType, String analyticsKind, IQPacketCallback callback) {
            this.contacts = contacts;
            this.copyText = copyText;
            setResultCallback(callback);
            // One "Tried Send Invite" event per contact. Each event carries the full batch size,
            // so a batch of 3 records three events that each have numberInBatch 3.
            for (SimpleContactObj contact : contacts) {
                try {
                    JSONObject properties = new JSONObject();
                    properties.put("result", "succeeded");
                    properties.put("type", "sms");
                    properties.put("numberInBatch", contacts.size());
                    properties.put("to", contact.getPhoneNumber());
                    properties.put("method", analyticsType);
                    properties.put("kind", analyticsKind);
                    AnalyticsUtils.trackImmediately("Tried Send Invite", properties);
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                }
            }
            // A "Received Invite" event is recorded only for contacts whose phone number maps to a
            // JID. The event is attributed to that user through distinct_id, so contacts not yet
            // on the service produce no event.
            for (SimpleContactObj contact : contacts) {
                String opponentJID = AndroidUtil.getJidFromPhoneNumber(contact.getPhoneNumber());
                if (!TextUtils.isEmpty(opponentJID)) {
                    JSONObject properties = new JSONObject();
                    try {
                        properties.put("type", "sms");
                        properties.put("numberInBatch", contacts.size());
                        properties.put("method", analyticsType);
                        properties.put("from", MyInfo.getMyJID());
                        properties.put("kind", analyticsKind);
                        properties.put("distinct_id", opponentJID);
                        properties.put("toPhone", contact.getPhoneNumber());
                        properties.put("toName", contact.getCachedAddressBookNameOrNameInTeamOrSubject());
                    } catch (JSONException jsonException) {
                        jsonException.printStackTrace();
                    }
                    // The event is tracked even when filling in the properties failed. In that
                    // case it carries whatever properties were set before the exception.
                    AnalyticsUtils.trackImmediately("Received Invite", properties);
                }
            }
            // Runs once per action, after both loops, whatever the batch size, including an empty
            // batch.
            MyInfo.identify(AnalyticsUtils.getContext());
        }

        /**
         * The server receives this user's first name, the invite copy text and one item per phone
         * number. Names of the invitees are not sent, unlike SendSMSInvitesAction.
         */
        @Override
        public XPacket createPacket() {
            XPacket iq = new XPacket("iq");
            iq.addAttr("type", "set");
            iq.addAttr("id", getPacketID());
            XMLElement iqQuery = new XMLElement("query");
            iqQuery.addAttr("xmlns", "proximity:invites:sent");
            XMLElement myNick = new XMLElement("nick");
            myNick.setBody(MyInfo.INSTANCE.getFirstName());
            iqQuery.addElement(myNick);
            XMLElement copyXML = new XMLElement("copy");
            copyXML.setBody(this.copyText);
            iqQuery.addElement(copyXML);
            for (SimpleContactObj contact : (Collection<SimpleContactObj>) this.contacts) {
                XMLElement item = new XMLElement("item");
                item.setBody(contact.getPhoneNumber());
                iqQuery.addElement(item);
            }
            iq.addElement(iqQuery);
            return iq;
        }
    }

    /**
     * Asks the server to send SMS invites itself. It sets no result callback, and each item
     * carries the contact's first name along with the number. It shares the proximity:invites
     * namespace with FetchSuggestedInvitesAction but uses a set instead of a get.
     */
    public static class SendSMSInvitesAction extends StandardXMPPAction {
        public Collection contacts;

        public SendSMSInvitesAction(Collection<SimpleContactObj> contacts) {
            this.contacts = contacts;
        }

        @Override
        public XPacket createPacket() {
            XPacket iq = new XPacket("iq");
            iq.addAttr("type", "set");
            iq.addAttr("id", getPacketID());
            XMLElement iqQuery = new XMLElement("query");
            iqQuery.addAttr("xmlns", "proximity:invites");
            XMLElement myNick = new XMLElement("nick");
            myNick.setBody(MyInfo.INSTANCE.getFirstName());
            iqQuery.addElement(myNick);
            for (SimpleContactObj contact : (Collection<SimpleContactObj>) this.contacts) {
                XMLElement item = new XMLElement("item");
                item.addAttr("name", contact.getFirstName());
                item.setBody(contact.getPhoneNumber());
                iqQuery.addElement(item);
            }
            iq.addElement(iqQuery);
            return iq;
        }
    }

    /**
     * Asks which of the given phone numbers are worth inviting. Each number is sent as the phone
     * attribute of an empty contact element, in collection order.
     */
    public static class FetchSuggestedInvitesAction extends StandardXMPPAction {
        public Collection phoneNumbers;

        public FetchSuggestedInvitesAction(Collection<String> phoneNumbers, IQPacketCallback callback) {
            this.phoneNumbers = phoneNumbers;
            setResultCallback(callback);
        }

        @Override
        public XPacket createPacket() {
            XPacket iq = new XPacket("iq");
            iq.addAttr("type", "get");
            iq.addAttr("id", getPacketID());
            XMLElement iqQuery = new XMLElement("query");
            iqQuery.addAttr("xmlns", "proximity:invites");
            for (String phoneNumber : (Collection<String>) this.phoneNumbers) {
                XMLElement contactXML = new XMLElement("contact");
                contactXML.addAttr("phone", phoneNumber);
                iqQuery.addElement(contactXML);
            }
            iq.addElement(iqQuery);
            return iq;
        }
    }

    /**
     * Looks a sidekick up by username. The config_type is always sent as image; the constructor
     * gives no way to change it.
     */
    public static class GetSidekickByUsernameAction extends StandardXMPPAction {
        private String username;

        public GetSidekickByUsernameAction(String username, IQPacketCallback callback) {
            this.username = username;
            setResultCallback(callback);
        }

        @Override
        public XPacket createPacket() {
            XPacket iq = new XPacket("iq");
            iq.addAttr("type", "get");
            iq.addAttr("id", getPacketID());
            XMLElement iqQuery = new XMLElement("query");
            iqQuery.addAttr("xmlns", "proximity:sidekick:getbyusername");
            iq.addElement(iqQuery);
            XMLElement usernameXML = new XMLElement("username");
            usernameXML.setBody(this.username);
            iqQuery.addElement(usernameXML);
            XMLElement configTypeXML = new XMLElement("config_type");
            configTypeXML.setBody("image");
            iqQuery.addElement(configTypeXML);
            return iq;
        }
    }

    /**
     * Requests friend suggestions. There are no arguments, and the server's reply goes to the
     * caller's callback.
     */
    public static class FetchSuggestedFriendsAction extends StandardXMPPAction {
        public FetchSuggestedFriendsAction(IQPacketCallback callback) {
            setResultCallback(callback);
        }

        @Override
        public XPacket createPacket() {
            XPacket iq = new XPacket("iq");
            iq.addAttr("type", "get");
            iq.addAttr("id", getPacketID());
            XMLElement iqQuery = new XMLElement("query");
            iqQuery.addAttr("xmlns", "proximity:friends:suggestion");
            iq.addElement(iqQuery);
            return iq;
        }
    }

    /**
     * Asks a contact for its subscription and push status and syncs the stored contact from the
     * reply. With a null JID or the excluded JID, no callback is set and createPacket builds
     * nothing.
     */
    public static class GetSubscriptionStatusAction extends StandardXMPPAction {
        public String jid;
        public boolean isExcluded;

        public GetSubscriptionStatusAction(final ContactsStateManager stateManager, final String jid) {
            this.jid = jid;
            // One specific JID, compared exactly, is flagged as excluded and never queried.
            if ("269_9e12e557d841b74b27ac48965ebe7460@x.chat.example".equals(jid)) {
                this.isExcluded = true;
            }
            if (jid != null && !this.isExcluded) {
                setResultCallback(new IQPacketCallback() {
                    @Override
                    public void onReceiveResultResponse(Packet packet) {
                        // The callback ignores replies that parse to nothing and contacts that are
                        // no longer known locally. It looks the contact up again when the reply
                        // arrives rather than holding a reference from construction time.
                        SubscriptionObj subObj = ParseHelper.getSubscription(packet);
                        if (subObj == null) {
                            return;
                        }
                        ContactObj toUpdate = stateManager.getContactByJIDOrPublicToken(jid);
                        if (toUpdate == null) {
                            return;
                        }
                        // The contact is saved and its chat screen refreshed only when the
                        // comparison reports that the server's status differed and was applied. An
                        // unchanged status causes no database write or UI work.
                        if (stateManager.compareContactSubscriptionStatusWithServerAndUpdate(toUpdate, subObj.getSubscriptionStatus(), subObj.getPushStatus())) {
                            stateManager.save(toUpdate);
                            stateManager.getChatViewStateManager().updateFragmentForChatIfNeeded(jid, null, true);
                        }
                    }
                });
            }
        }

        @Override
        public XPacket createPacket() {
            // Same guard as the constructor, so a stanza is never built for the cases that got no
            // callback.
            if (this.jid == null || this.isExcluded) {
                return null;
            }
            XPacket iq = new XPacket("iq");
            iq.addAttr("type", "get");
            iq.addAttr("id", getPacketID());
            iq.addAttr("to", this.jid);
            XMLElement iqQuery = new XMLElement("query");
            iqQuery.addAttr("xmlns", "proximity:roster:subscription");
            iq.addElement(iqQuery);
            return iq;
        }
    }

    /**
     * Reads a supergroup's notification setting. The network is sent as its username, derived from
     * a JID or public token, not as a full address. The two constructors differ only in where that
     * address comes from.
     */
    public static class GetSuperGroupNotificationsAction extends StandardXMPPAction {
        private String superGroupJID;

        public GetSuperGroupNotificationsAction(ContactObj superGroup, IQPacketCallback callback) {
            this.superGroupJID = superGroup.getJid();
            setResultCallback(callback);
        }

        public GetSuperGroupNotificationsAction(String superGroupJID, IQPacketCallback callback) {
            this.superGroupJID = superGroupJID;
            setResultCallback(callback);
        }

        @Override
        public XPacket createPacket() {
            XPacket iq = new XPacket("iq");
            iq.addAttr("type", "get");
            iq.addAttr("id", getPacketID());
            XMLElement iqQuery = new XMLElement("query");
            iqQuery.addAttr("xmlns", "proximity:user:networks:notifications");
            XMLElement networkXML = new XMLElement("network");
            networkXML.setBody(ProximityXMPPService.getJidOrPublicTokenUsername(this.superGroupJID));
            iqQuery.addElement(networkXML);
            iq.addElement(iqQuery);
            return iq;
        }
    }

    /**
     * Sets the default notification level for a network. The value is passed through as text, and
     * the network goes in the body as its JID username. GetDefaultNetworkNotificationsAction reads
     * the same namespace.
     */
    public static class SetDefaultNetworkNotificationsAction extends StandardXMPPAction {
        private ContactObj contactObj;
        private String notification;

        public SetDefaultNetworkNotificationsAction(ContactObj contactObj, String notifications, IQPacketCallback callback) {
            this.contactObj = contactObj;
            this.notification = notifications;
            setResultCallback(callback);
        }

        @Override
        public XPacket createPacket() {
            XPacket iq = new XPacket("iq");
            iq.addAttr("type", "set");
            iq.addAttr("id", getPacketID());
            XMLElement iqQuery = new XMLElement("query");
            iqQuery.addAttr("xmlns", "proximity:networks:defaultnotifications");
            iq.addElement(iqQuery);
            XMLElement network = new XMLElement("network");
            network.setBody(this.contactObj.getJidUsername());
            iqQuery.addElement(network);
            XMLElement notifications = new XMLElement("notifications");
            notifications.setBody(this.notification);
            iqQuery.addElement(notifications);
            return iq;
        }
    }

    /**
     * Reads the default notification level set by SetDefaultNetworkNotificationsAction. The
     * network JID is reduced to its username the same way the supergroup notification query does
     * it.
     */
    public static class GetDefaultNetworkNotificationsAction extends StandardXMPPAction {
        private String networkJID;

        public GetDefaultNetworkNotificationsAction(String networkJID, IQPacketCallback callback) {
            this.networkJID = networkJID;
            setResultCallback(callback);
        }

        public GetDefaultNetworkNotificationsAction(ContactObj contactObj, IQPacketCallback callback) {
            this.networkJID = contactObj.getJid();
            setResultCallback(callback);
        }

        @Override
        public XPacket createPacket() {
            XPacket iq = new XPacket("iq");
            iq.addAttr("type", "get");
            iq.addAttr("id", getPacketID());
            XMLElement iqQuery = new XMLElement("query");
            iqQuery.addAttr("xmlns", "proximity:networks:defaultnotifications");
            iq.addElement(iqQuery);
            XMLElement network = new XMLElement("network");
            network.setBody(ProximityXMPPService.getJidOrPublicTokenUsername(this.networkJID));
            iqQuery.addElement(network);
            return iq;
        }
    }

    /**
     * Subgroup notification settings are addressed to the subgroup's JID through the to attribute,
     * not named in the body as the network-level requests are.
     */
    public static class SetSubgroupNotificationsAction extends StandardXMPPAction {
        private ContactObj contactObj;
        private String notification;

        public SetSubgroupNotificationsAction(ContactObj contactObj, String notification, IQPacketCallback callback) {
            this.contactObj = contactObj;
            this.notification = notification;
            setResultCallback(callback);
        }

        @Override
        public XPacket createPacket() {
            XPacket iq = new XPacket("iq");
            iq.addAttr("type", "set");
            iq.addAttr("id", getPacketID());
            iq.addAttr("to", this.contactObj.getJid());
            XMLElement iqQuery = new XMLElement("query");
            iqQuery.addAttr("xmlns", "proximity:user:channel:notifications");
            iq.addElement(iqQuery);
            XMLElement notifications = new XMLElement("notifications");
            notifications.setBody(this.notification);
            iqQuery.addElement(notifications);
            return iq;
        }
    }

    /**
     * Read side of SetSubgroupNotificationsAction. The query is empty, and the subgroup is
     * identified only by the to attribute.
     */
    public static class GetSubgroupNotificationsAction extends StandardXMPPAction {
        private String groupJID;

        public GetSubgroupNotificationsAction(String groupJID, IQPacketCallback callback) {
            this.groupJID = groupJID;
            setResultCallback(callback);
        }

        public GetSubgroupNotificationsAction(ContactObj group, IQPacketCallback callback) {
            this.groupJID = group.getJid();
            setResultCallback(callback);
        }

        @Override
        public XPacket createPacket() {
            XPacket iq = new XPacket("iq");
            iq.addAttr("type", "get");
            iq.addAttr("id", getPacketID());
            iq.addAttr("to", this.groupJID);
            XMLElement iqQuery = new XMLElement("query");
            iqQuery.addAttr("xmlns", "proximity:user:channel:notifications");
            iq.addElement(iqQuery);
            return iq;
        }
    }

    /**
     * The same pattern as the subgroup pair, in the group-chat notifications namespace. The group
     * is addressed by JID and the level goes in a notifications child.
     */
    public static class SetGroupChatNotificationsAction extends StandardXMPPAction {
        private ContactObj contactObj;
        private String notification;

        public SetGroupChatNotificationsAction(ContactObj contactObj, String notification, IQPacketCallback callback) {
            this.contactObj = contactObj;
            this.notification = notification;
            setResultCallback(callback);
        }

        @Override
        public XPacket createPacket() {
            XPacket iq = new XPacket("iq");
            iq.addAttr("type", "set");
            iq.addAttr("id", getPacketID());
            iq.addAttr("to", this.contactObj.getJid());
            XMLElement iqQuery = new XMLElement("query");
            iqQuery.addAttr("xmlns", "proximity:user:muc:notifications");
            iq.addElement(iqQuery);
            XMLElement notifications = new XMLElement("notifications");
            notifications.setBody(this.notification);
            iqQuery.addElement(notifications);
            return iq;
        }
    }

    /**
     * Read side of SetGroupChatNotificationsAction, addressed to the group's JID with an empty
     * query.
     */
    public static class GetGroupChatNotificationsAction extends StandardXMPPAction {
        private String groupJID;

        public GetGroupChatNotificationsAction(String groupJID, IQPacketCallback callback) {
            this.groupJID = groupJID;
            setResultCallback(callback);
        }

        public GetGroupChatNotificationsAction(ContactObj group, IQPacketCallback callback) {
            this.groupJID = group.getJid();
            setResultCallback(callback);
        }

        @Override
        public XPacket createPacket() {
            XPacket iq = new XPacket("iq");
            iq.addAttr("type", "get");
            iq.addAttr("id", getPacketID());
            iq.addAttr("to", this.groupJID);
            XMLElement iqQuery = new XMLElement("query");
            iqQuery.addAttr("xmlns", "proximity:user:muc:notifications");
            iq.addElement(iqQuery);
            return iq;
        }
    }

    /**
     * Moderation request sent to the group's JID. The action attribute selects deleting all of the
     * user's history, and the user is named by JID username.
     */
    public static class RemoveAllUserHistoryAction extends StandardXMPPAction {
        private ContactObj group;
        private ContactObj user;

        public RemoveAllUserHistoryAction(ContactObj group, ContactObj user, IQPacketCallback callback) {
            this.group = group;
            this.user = user;
            setResultCallback(callback);
        }

        @Override
        public XPacket createPacket() {
            XPacket iq = new XPacket("iq");
            iq.addAttr("type", "set");
            iq.addAttr("id", getPacketID());
            iq.addAttr("to", this.group.getJid());
            XMLElement iqQuery = new XMLElement("query");
            iqQuery.addAttr("xmlns", "proximity:muc:moderate");
            iqQuery.addAttr("action", "delete_history");
            iqQuery.addAttr("user", this.user.getJidUsername());
            iq.addElement(iqQuery);
            return iq;
        }
    }

    /**
     * Uses the same stanza as AddNetworkBanAction except for unban="1" on the username element;
     * that attribute is the only thing that turns a ban into an unban.
     */
    public static class RemoveNetworkBanAction extends StandardXMPPAction {
        private ContactObj network;
        private ContactObj user;

        public RemoveNetworkBanAction(ContactObj network, ContactObj user, IQPacketCallback callback) {
            this.network = network;
            this.user = user;
            setResultCallback(callback);
        }

        @Override
        public XPacket createPacket() {
            XPacket iq = new XPacket("iq");
            iq.addAttr("type", "set");
            iq.addAttr("id", getPacketID());
            XMLElement iqQuery = new XMLElement("query");
            iqQuery.addAttr("xmlns", "proximity:networks:ban");
            iq.addElement(iqQuery);
            XMLElement networkElement = new XMLElement("network");
            networkElement.setBody(this.network.getJidUsername());
            iqQuery.addElement(networkElement);
            XMLElement username = new XMLElement("username");
            username.addAttr("unban", "1");
            username.setBody(this.user.getJidUsername());
            iqQuery.addElement(username);
            return iq;
        }
    }

    /**
     * Bans the user from the network. The username element has no unban attribute, which separates
     * this from RemoveNetworkBanAction.
     */
    public static class AddNetworkBanAction extends StandardXMPPAction {
        private ContactObj network;
        private ContactObj user;

        public AddNetworkBanAction(ContactObj network, ContactObj user, IQPacketCallback callback) {
            this.network = network;
            this.user = user;
            setResultCallback(callback);
        }

        @Override
        public XPacket createPacket() {
            XPacket iq = new XPacket("iq");
            iq.addAttr("type", "set");
            iq.addAttr("id", getPacketID());
            XMLElement iqQuery = new XMLElement("query");
            iqQuery.addAttr("xmlns", "proximity:networks:ban");
            iq.addElement(iqQuery);
            XMLElement networkElement = new XMLElement("network");
            networkElement.setBody(this.network.getJidUsername());
            iqQuery.addElement(networkElement);
            XMLElement username = new XMLElement("username");
            username.setBody(this.user.getJidUsername());
            iqQuery.addElement(username);
            return iq;
        }
    }

    /**
     * Lists a network's bans. It shares the ban namespace with the add and remove actions, but the
     * query is a get and holds only the network element.
     */
    public static class GetNetworkBansAction extends StandardXMPPAction {
        private ContactObj network;

        public GetNetworkBansAction(ContactObj network, IQPacketCallback callback) {
            this.network = network;
            setResultCallback(callback);
        }

        @Override
        public XPacket createPacket() {
            XPacket iq = new XPacket("iq");
            iq.addAttr("type", "get");
            iq.addAttr("id", getPacketID());
            XMLElement iqQuery = new XMLElement("query");
            iqQuery.addAttr("xmlns", "proximity:networks:ban");
            iq.addElement(iqQuery);
            XMLElement networkElement = new XMLElement("network");
            networkElement.setBody(this.network.getJidUsername());
            iqQuery.addElement(networkElement);
            return iq;
        }
    }

    /**
     * Assigns a role by name. The user and role travel as attributes of one assign_role element,
     * alongside the network's JID username.
     */
    public static class AssignRoleAction extends StandardXMPPAction {
        private ContactObj network;
        private String role;
        private ContactObj user;

        public AssignRoleAction(ContactObj network, ContactObj user, String role, IQPacketCallback callback) {
            this.network = network;
            this.user = user;
            this.role = role;
            setResultCallback(callback);
        }

        @Override
        public XPacket createPacket() {
            XPacket iq = new XPacket("iq");
            iq.addAttr("type", "set");
            iq.addAttr("id", getPacketID());
            XMLElement iqQuery = new XMLElement("query");
            iqQuery.addAttr("xmlns", "proximity:networks:roles:assign");
            iq.addElement(iqQuery);
            XMLElement networkElement = new XMLElement("network");
            networkElement.setBody(this.network.getJidUsername());
            iqQuery.addElement(networkElement);
            XMLElement assignRole = new XMLElement("assign_role");
            assignRole.addAttr("username", this.user.getJidUsername());
            assignRole.addAttr("role", this.role);
            iqQuery.addElement(assignRole);
            return iq;
        }
    }

    /**
     * Replaces the permission set of a role in a network, or in one room of it when a room is
     * given. The permissions object travels as JSON text.
     */
    public static class ModifySuperGroupOrSubgroupPermissionsAction extends StandardXMPPAction {
        public ContactObj network;
        public JSONObject permissions;
        public ContactObj room;
        public String roleName;

        public ModifySuperGroupOrSubgroupPermissionsAction(ContactObj network, ContactObj room, String roleName, JSONObject permissions, IQPacketCallback callback) {
            this.network = network;
            this.room = room;
            this.roleName = roleName;
            this.permissions = permissions;
            setResultCallback(callback);
        }

        @Override
        public XPacket createPacket() {
            // Without permissions there is nothing to send, so no stanza is built.
            if (this.permissions == null) {
                return null;
            }
            XPacket iq = new XPacket("iq");
            iq.addAttr("type", "set");
            iq.addAttr("id", getPacketID());
            XMLElement iqQuery = new XMLElement("query");
            iqQuery.addAttr("xmlns", "proximity:networks:roles:modify");
            iq.addElement(iqQuery);
            XMLElement networkElement = new XMLElement("network");
            networkElement.setBody(this.network.getJidUsername());
            iqQuery.addElement(networkElement);
            // The room element is added only for a non-null room. Passing null sends a query that
            // names the network alone.
            if (this.room != null) {
                XMLElement roomElement = new XMLElement("room");
                roomElement.setBody(this.room.getJidUsername());
                iqQuery.addElement(roomElement);
            }
            XMLElement role = new XMLElement("role");
            role.addAttr("name", this.roleName);
            // The JSONObject's compact string form becomes the role element's body. Key order
            // follows the JSONObject's own serialization.
            role.setBody(this.permissions.toString());
            iqQuery.addElement(role);
            return iq;
        }
    }

    /**
     * A reaction preset that passes the same fixed value as both the reaction and the pending
     * status. Everything else comes from SendReactionMessageAction.
     */
    public static class sendWatchedReactionMessageAction extends SendReactionMessageAction {
        public sendWatchedReactionMessageAction(ChatViewStateManager stateManager, ContactObj contact, String packetID, String messageID, String myMessageID) {
            super(stateManager, contact, packetID, "200", messageID, myMessageID, "200");
        }
    }

    /**
     * Requests the member roles of a team. The team JID is sent exactly as given, without the
     * username reduction other network queries apply.
     */
    public static class GetTeamRolesAction extends StandardXMPPAction {
        private String teamJID;

        public GetTeamRolesAction(String teamJID, IQPacketCallback callback) {
            this.teamJID = teamJID;
            setResultCallback(callback);
        }

        @Override
        public XPacket createPacket() {
            XPacket iq = new XPacket("iq");
            iq.addAttr("type", "get");
            iq.addAttr("id", getPacketID());
            XMLElement iqQuery = new XMLElement("query");
            iqQuery.addAttr("xmlns", "proximity:networks:members:roles");
            iq.addElement(iqQuery);
            XMLElement network = new XMLElement("network");
            network.setBody(this.teamJID);
            iqQuery.addElement(network);
            return iq;
        }
    }

    /**
     * Uploads a batch of seen-device events with one shared location. The constructor flattens the
     * events into parallel lists, and createPacket walks those lists by index.
     */
    public static class UploadSeenEventsAction extends StandardXMPPAction {
        /**
         * These three lists always grow together, one entry per event, so index i in each refers
         * to the same event.
         */
        public ArrayList jids = new ArrayList();
        public ArrayList publicTokens = new ArrayList();
        public ArrayList statuses = new ArrayList();
        public int timestamp;
        public float latitude = 0.0f;
        public float longitude = 0.0f;
        public float locationAccuracy = 0.0f;

        public UploadSeenEventsAction(List<SeenEventObj> seenEvents, int timestamp) {
            this.timestamp = timestamp;
            int i = 0;
            for (SeenEventObj event : seenEvents) {
                this.jids.add(event.getJid());
                this.publicTokens.add(event.getPublictoken());
                // The location of the first event stands for the whole batch
                if (i == 0) {
                    this.latitude = event.getLatitude();
                    this.longitude = event.getLongitude();
                    this.locationAccuracy = event.getLocationAccuracy();
                }
                // Event type 2 maps to lost and 3 to current; every other value, including unknown
                // ones, is sent as new. With an empty event list, the location fields keep their
                // 0.0 defaults.
                if (event.getEventType() == 2) {
                    this.statuses.add("lost");
                } else if (event.getEventType() == 3) {
                    this.statuses.add("current");
                } else {
                    this.statuses.add("new");
                }
                i++;
            }
        }

        @Override
        public XPacket createPacket() {
            XPacket iq = new XPacket("iq");
            iq.addAttr("type", "set");
            iq.addAttr("id", getPacketID());
            XMLElement query = new XMLElement("query");
            query.addAttr("xmlns", "proximity:geo");
            // A timestamp of -1 omits the t attribute. Any other value, including 0, is sent as
            // decimal text.
            if (this.timestamp != -1) {
                query.addAttr("t", this.timestamp + "");
            }
            XMLElement accuracy = new XMLElement("ac");
            accuracy.setBody(Float.toString(this.locationAccuracy));
            XMLElement latitudeElement = new XMLElement("la");
            latitudeElement.setBody(Float.toString(this.latitude));
            XMLElement longitudeElement = new XMLElement("lo");
            longitudeElement.setBody(Float.toString(this.longitude));
            // An event with a null JID is identified by its public token in the item body.
            for (int i = 0; i < this.jids.size(); i++) {
                XMLElement item = new XMLElement("item");
                item.addAttr("status", (String) this.statuses.get(i));
                String jid = (String) this.jids.get(i);
                if (jid != null) {
                    item.setBody(jid);
                } else {
                    item.setBody((String) this.publicTokens.get(i));
                }
                query.addElement(item);
            }
            // The accuracy, latitude and longitude elements come after all items, in that order.
            // They are sent even when there are no items.
            query.addElement(accuracy);
            query.addElement(latitudeElement);
            query.addElement(longitudeElement);
            iq.addElement(query);
            return iq;
        }
    }

    /**
     * Uploads nearby Wi-Fi device addresses. It uses the same -1 rule for the optional t attribute
     * as the seen-events upload.
     */
    public static class UploadWifiDevicesAction extends StandardXMPPAction {
        public List macAddresses;
        public int timestamp;

        public UploadWifiDevicesAction(List<String> macAddresses, int timestamp) {
            this.macAddresses = macAddresses;
            this.timestamp = timestamp;
        }

        @Override
        public XPacket createPacket() {
            XPacket iq = new XPacket("iq");
            iq.addAttr("type", "set");
            iq.addAttr("id", getPacketID());
            XMLElement query = new XMLElement("query");
            query.addAttr("xmlns", "px:wifi");
            if (this.timestamp != -1) {
                query.addAttr("t", this.timestamp + "");
            }
            // Each address becomes the m attribute of its own empty i element, in list order.
            for (String macAddress : (List<String>) this.macAddresses) {
                XMLElement item = new XMLElement("i");
                item.addAttr("m", macAddress);
                query.addElement(item);
            }
            iq.addElement(query);
            return iq;
        }
    }

    /**
     * Asks a supergroup to delete one member's message. All three of message, group and user must
     * be non-null, or no stanza is built. The message is named by its XMPP ID.
     */
    public static class SendModerateRemoveMessageAction extends StandardXMPPAction {
        public ChatHistoryRow message;
        public ContactObj superGroup;
        public ContactObj user;

        public SendModerateRemoveMessageAction(ChatHistoryRow message, ContactObj superGroup, ContactObj user, IQPacketCallback callback) {
            this.message = message;
            this.superGroup = superGroup;
            this.user = user;
            setResultCallback(callback);
        }

        @Override
        public XPacket createPacket() {
            if (this.message == null || this.superGroup == null || this.user == null) {
                return null;
            }
            XPacket packet = new XPacket("iq");
            packet.addAttr("type", "set");
            packet.addAttr("id", getPacketID());
            packet.addAttr("to", this.superGroup.getJid());
            XMLElement query = new XMLElement("query");
            query.addAttr("xmlns", "proximity:muc:moderate");
            query.addAttr("action", "delete_message");
            query.addAttr("user", this.user.getJidUsername());
            query.addAttr("message_id", this.message.getXMPPID());
            packet.addElement(query);
            return packet;
        }
    }

    /**
     * Tells the other side of a chat to remove one of its messages. The remove element carries the
     * message's XMPP ID, and addressing is filled in by Dao.updateMessageTo from the row's contact
     * JID and public token.
     */
    public static class SendRemoveMessageAction extends StandardXMPPAction {
        public ChatHistoryRow message;

        public SendRemoveMessageAction(ChatViewStateManager stateManager, ChatHistoryRow message) {
            this.message = message;
        }

        @Override
        public XPacket createPacket() {
            if (this.message == null) {
                return null;
            }
            XPacket packet = new XPacket("message");
            Dao.updateMessageTo(packet, this.message.contactjid, this.message.contactpublictoken, 0);
            packet.addAttr("id", getPacketID());
            XMLElement remove = new XMLElement("remove");
            remove.setBody(this.message.xmppid);
            packet.addElement(remove);
            // An empty body plus a receipt request; the same pair is appended to other
            // message-style actions here that expect a delivery receipt.
            packet.addElement(new XMLElement("body"));
            Dao.addReceiptRequest(packet);
            return packet;
        }
    }

    /**
     * Reports whether this user is watching a live video. The message's XMPP ID identifies the
     * video, and the flag is sent as the text true or false.
     */
    public static class SendLiveVideoWatchingAction extends StandardXMPPAction {
        public ChatHistoryRow message;
        public boolean watching;

        public SendLiveVideoWatchingAction(ChatHistoryRow message, boolean watching) {
            this.message = message;
            this.watching = watching;
        }

        @Override
        public XPacket createPacket() {
            if (this.message == null) {
                return null;
            }
            XPacket packet = new XPacket("message");
            Dao.updateMessageTo(packet, this.message.contactjid, this.message.contactpublictoken, 0);
            packet.addAttr("id", getPacketID());
            XMLElement xmppid = new XMLElement("xmppid");
            xmppid.setBody(this.message.xmppid);
            packet.addElement(xmppid);
            XMLElement watchingElement = new XMLElement("watching");
            watchingElement.setBody(this.watching ? "true" : "false");
            packet.addElement(watchingElement);
            return packet;
        }
    }

    /**
     * Sends a watched notice whose text includes this user's first name, read when the stanza is
     * built. It has no body element and no receipt request.
     */
    public static class SendLiveVideoWatchingPushAction extends StandardXMPPAction {
        public ChatHistoryRow message;

        public SendLiveVideoWatchingPushAction(ChatHistoryRow message) {
            this.message = message;
        }

        @Override
        public XPacket createPacket() {
            if (this.message == null) {
                return null;
            }
            XPacket packet = new XPacket("message");
            Dao.updateMessageTo(packet, this.message.contactjid, this.message.contactpublictoken, 0);
            packet.addAttr("id", getPacketID());
            XMLElement watching = new XMLElement("watched");
            watching.setBody("👀 " + MyInfo.INSTANCE.getFirstName() + " is watching your video");
            packet.addElement(watching);
            return packet;
        }
    }

    /**
     * Reports a video's live state. An active chat-state element is added alongside the live flag.
     */
    public static class SendVideoLiveStatusAction extends StandardXMPPAction {
        public ChatHistoryRow message;
        public boolean live;

        public SendVideoLiveStatusAction(ChatHistoryRow message, boolean live) {
            this.message = message;
            this.live = live;
        }

        @Override
        public XPacket createPacket() {
            if (this.message == null) {
                return null;
            }
            XPacket packet = new XPacket("message");
            Dao.updateMessageTo(packet, this.message.contactjid, this.message.contactpublictoken, 0);
            packet.addAttr("id", getPacketID());
            XMLElement xmppid = new XMLElement("xmppid");
            xmppid.setBody(this.message.xmppid);
            packet.addElement(xmppid);
            XMLElement liveElement = new XMLElement("live");
            liveElement.setBody(this.live ? "true" : "false");
            packet.addElement(liveElement);
            XMLElement active = new XMLElement("active");
            active.addAttr("xmlns", "http://jabber.org/protocol/chatstates");
            packet.addElement(active);
            return packet;
        }
    }

    /**
     * Attaches a GIF token to a live video message. Both the message and the token are required,
     * or no stanza is built.
     */
    public static class SendLiveVideoGifAction extends StandardXMPPAction {
        public String gifToken;
        public ChatHistoryRow message;

        public SendLiveVideoGifAction(ChatViewStateManager stateManager, ChatHistoryRow message, String gifToken) {
            this.message = message;
            this.gifToken = gifToken;
        }

        @Override
        public XPacket createPacket() {
            if (this.message == null || this.gifToken == null) {
                return null;
            }
            XPacket packet = new XPacket("message");
            Dao.updateMessageTo(packet, this.message.contactjid, this.message.contactpublictoken, 0);
            packet.addAttr("id", getPacketID());
            XMLElement xmppid = new XMLElement("xmppid");
            xmppid.setBody(this.message.xmppid);
            packet.addElement(xmppid);
            XMLElement giftoken = new XMLElement("giftoken");
            giftoken.setBody(this.gifToken);
            packet.addElement(giftoken);
            packet.addElement(new XMLElement("body"));
            Dao.addReceiptRequest(packet);
            return packet;
        }
    }

    /**
     * Answers a contact request with a presence of type publicjidresponse. Accepting reveals this
     * user's public token; rejecting sends response="reject" instead. The nick element is added in
     * both cases.
     */
    public static class SendContactRequestResponseAction extends StandardXMPPAction {
        public ContactObj contact;
        public boolean accept;

        public SendContactRequestResponseAction(ContactObj contact, boolean accept) {
            this.contact = contact;
            this.accept = accept;
        }

        @Override
        public XPacket createPacket() {
            XPacket packet = new XPacket("presence");
            packet.addAttr("to", this.contact.getJid());
            packet.addAttr("type", "publicjidresponse");
            packet.addAttr("id", getPacketID());
            if (this.accept) {
                packet.addAttr("publictoken", MyInfo.getMyPublicToken());
            } else {
                packet.addAttr("response", "reject");
            }
            packet.addElement(Dao.generateNick());
            return packet;
        }
    }

    /**
     * Reports that a message was seen. The caller chooses the message type, and the seen message's
     * ID goes in the seenid attribute.
     */
    public static class SendSeenStatusAction extends StandardXMPPAction {
        public String jid;
        public String type;
        public String messageId;

        public SendSeenStatusAction(ChatViewStateManager stateManager, String jid, String messageId, String type) {
            this.jid = jid;
            this.type = type;
            this.messageId = messageId;
        }

        @Override
        public XPacket createPacket() {
            XPacket packet = new XPacket("message");
            packet.addAttr("type", this.type);
            // Any resource is removed, so the notice goes to the bare JID.
            packet.addAttr("to", ProximityXMPPService.strip_resource(this.jid));
            packet.addAttr("id", getPacketID());
            XMLElement seenmessage = new XMLElement("seenmessage");
            seenmessage.addAttr("seenid", this.messageId);
            packet.addElement(seenmessage);
            packet.addElement(new XMLElement("body"));
            Dao.addReceiptRequest(packet);
            return packet;
        }
    }

    /**
     * Asks for the profile behind an invite's user ID, which goes directly in the query body with
     * no child element.
     */
    public static class GetInvitedUserInfoAction extends StandardXMPPAction {
        public String userId;

        public GetInvitedUserInfoAction(String userId, IQPacketCallback callback) {
            this.userId = userId;
            setResultCallback(callback);
        }

        @Override
        public XPacket createPacket() {
            XPacket packet = new XPacket("iq");
            packet.addAttr("type", "get");
            packet.addAttr("id", getPacketID());
            XMLElement query = new XMLElement("query");
            query.addAttr("xmlns", "proximity:users:part");
            query.setBody(this.userId);
            packet.addElement(query);
            return packet;
        }
    }

    /**
     * Resolves a group from its short name. The request goes to the fixed conference service
     * address instead of this user's server. JoinGroupAction uses the same address.
     */
    public static class GetInvitedGroupInfoAction extends StandardXMPPAction {
        public String shortName;

        public GetInvitedGroupInfoAction(String shortName, IQPacketCallback callback) {
            this.shortName = shortName;
            setResultCallback(callback);
        }

        @Override
        public XPacket createPacket() {
            XPacket packet = new XPacket("iq");
            packet.addAttr("type", "get");
            packet.addAttr("id", getPacketID());
            packet.addAttr("to", "conference.x.chat.example");
            XMLElement query = new XMLElement("query");
            query.addAttr("xmlns", "proximity:muc:shortname");
            XMLElement shortnameElement = new XMLElement("shortname");
            shortnameElement.setBody(this.shortName);
            query.addElement(shortnameElement);
            packet.addElement(query);
            return packet;
        }
    }

    /**
     * The search text goes in one item element. It is sent as given, with no trimming or case
     * change.
     */
    public static class LookupGlobalSearchUsersAction extends StandardXMPPAction {
        public String query;

        public LookupGlobalSearchUsersAction(String query, IQPacketCallback callback) {
            this.query = query;
            setResultCallback(callback);
        }

        @Override
        public XPacket createPacket() {
            XPacket packet = new XPacket("iq");
            packet.addAttr("type", "get");
            packet.addAttr("id", getPacketID());
            XMLElement queryElement = new XMLElement("query");
            queryElement.addAttr("xmlns", "proximity:users:lookup");
            XMLElement item = new XMLElement("item");
            item.setBody(this.query);
            queryElement.addElement(item);
            packet.addElement(queryElement);
            return packet;
        }
    }

    /**
     * Each ID in the list becomes its own fbid element, in list order. An empty list sends an
     * empty query.
     */
    public static class SendFacebookFriendsIDsAction extends StandardXMPPAction {
        public List facebookIds;

        public SendFacebookFriendsIDsAction(List<String> facebookIds, IQPacketCallback callback) {
            this.facebookIds = facebookIds;
            setResultCallback(callback);
        }

        @Override
        public XPacket createPacket() {
            XPacket packet = new XPacket("iq");
            packet.addAttr("type", "set");
            packet.addAttr("id", getPacketID());
            XMLElement query = new XMLElement("query");
            query.addAttr("xmlns", "proximity:contacts:fb:lookup");
            for (String facebookId : (List<String>) this.facebookIds) {
                XMLElement fbidElement = new XMLElement("fbid");
                fbidElement.setBody(facebookId);
                query.addElement(fbidElement);
            }
            packet.addElement(query);
            return packet;
        }
    }

    /**
     * Stores this user's own ID on the server as the body of one item element.
     */
    public static class SendMyFacebookIDAction extends StandardXMPPAction {
        public String facebookId;

        public SendMyFacebookIDAction(String facebookId, IQPacketCallback callback) {
            this.facebookId = facebookId;
            setResultCallback(callback);
        }

        @Override
        public XPacket createPacket() {
            XPacket packet = new XPacket("iq");
            packet.addAttr("type", "set");
            packet.addAttr("id", getPacketID());
            XMLElement query = new XMLElement("query");
            query.addAttr("xmlns", "proximity:contacts:fb:setid");
            XMLElement item = new XMLElement("item");
            item.setBody(this.facebookId);
            query.addElement(item);
            packet.addElement(query);
            return packet;
        }
    }

    /**
     * A null or empty token builds nothing. Otherwise the token is written to private storage
     * under its own namespace.
     */
    public static class UploadTempTokenAction extends StandardXMPPAction {
        public String tempToken;

        public UploadTempTokenAction(String tempToken) {
            this.tempToken = tempToken;
        }

        @Override
        public XPacket createPacket() {
            if (TextUtils.isEmpty(this.tempToken)) {
                return null;
            }
            XMLElement tokenXML = new XMLElement("temptoken");
            tokenXML.addAttr("xmlns", "proximity:temptoken");
            tokenXML.setBody(this.tempToken);
            return XMPPActions.uploadToPrivateStorage("proximity:temptoken", tokenXML, getPacketID());
        }
    }

    /**
     * Asks for a contact's last-activity time. With a null JID, the public token becomes the
     * target. This stanza sets no id attribute of its own.
     */
    public static class GetLastStatusAction extends StandardXMPPAction {
        public String jid;

        public GetLastStatusAction(String jid, String publicToken) {
            if (jid != null) {
                this.jid = jid;
            } else {
                this.jid = publicToken;
            }
        }

        @Override
        public XPacket createPacket() {
            XPacket packet = new XPacket("iq");
            packet.addAttr("type", "get");
            packet.addAttr("to", this.jid);
            XMLElement query = new XMLElement("query");
            query.addAttr("xmlns", "jabber:iq:last");
            packet.addElement(query);
            return packet;
        }
    }

    /**
     * Fetches the roster at most once per value of MainActivity's flag. The first instance built
     * while the flag is unset marks it at once and sends. Any later instance returns null from
     * createPacket. InitiateContactMatchingAction also sets the flag, so a roster fetch created
     * after it sends nothing.
     */
    public static class FetchRosterAction extends StandardXMPPAction {
        public boolean haveTriedFetch;

        public FetchRosterAction() {
            boolean haveTriedFetchRoster = MainActivity.getHaveTriedFetchRoster();
            this.haveTriedFetch = haveTriedFetchRoster;
            if (!haveTriedFetchRoster) {
                // The no-op callback is set only on the instance that will actually send, so only
                // that request has a result callback.
                setResultCallback(new IQPacketCallback() {
                    @Override
                    public void onReceiveResultResponse(Packet packet) {
                    }
                });
                MainActivity.setHaveTriedFetchRoster();
            }
        }

        @Override
        public XPacket createPacket() {
            if (this.haveTriedFetch) {
                return null;
            }
            XPacket packet = new XPacket("iq");
            packet.addAttr("type", "get");
            packet.addAttr("id", getPacketID());
            XMLElement query = new XMLElement("query");
            query.addAttr("xmlns", "jabber:iq:roster");
            packet.addElement(query);
            return packet;
        }
    }

    /**
     * Acknowledges receipt of one message. The packet ID given is the ID of the message being
     * acknowledged; it becomes both this stanza's ID and the received element's id.
     */
    public static class SendDeliveredAckAction extends StandardXMPPAction {
        public String jid;

        public SendDeliveredAckAction(String jid, String packetId) {
            this.jid = jid;
            setPacketID(packetId);
        }

        @Override
        public XPacket createPacket() {
            XPacket packet = new XPacket("message");
            // Group JIDs keep their full address and get this user's public token attached. For
            // one-to-one chats the resource is dropped and the field is overwritten, so a second
            // createPacket call sees the bare JID.
            if (ProximityXMPPService.isGroupJID(this.jid)) {
                XMLElement publicTokenElement = new XMLElement("publictoken");
                publicTokenElement.addAttr("xmlns", "proximity:publictoken");
                publicTokenElement.setBody(MyInfo.getMyPublicToken());
                packet.addElement(publicTokenElement);
            } else {
                this.jid = ProximityXMPPService.strip_resource(this.jid);
            }
            packet.addAttr("to", this.jid);
            packet.addAttr("from", MyInfo.getMyJID());
            XMLElement receivedXML = new XMLElement("received");
            receivedXML.addAttr("xmlns", "urn:xmpp:receipts");
            receivedXML.addAttr("noforward", "true");
            receivedXML.addAttr("id", getPacketID());
            packet.addElement(receivedXML);
            return packet;
        }
    }

    /**
     * Sends a delivery receipt together with this user's current chat state toward the sender. The
     * state comes from what the chat screen is showing when the stanza is built.
     */
    public static class SendDeliveredReceiptAction extends StandardXMPPAction {
        public ChatViewStateManager stateManager;
        public String jid;

        public SendDeliveredReceiptAction(ChatViewStateManager stateManager, String jid, String packetId) {
            this.stateManager = stateManager;
            this.jid = jid;
            setPacketID(packetId);
        }

        @Override
        public XPacket createPacket() {
            // Example: the open chat shows the sender and this user is typing, which gives
            // composing. The same chat open without typing gives active. Any other open chat, or
            // none, gives inactive. The comparison drops the resource from the sender's JID, so
            // any resource of that contact matches.
            String chatState;
            SimpleContactObj showingContact = ChatViewActivity.getShowingContact();
            if (showingContact == null || showingContact.getJid() == null || !showingContact.getJid().equals(ProximityXMPPService.strip_resource(this.jid))) {
                chatState = "inactive";
            } else if (this.stateManager.getCurrentFragment() == null || !this.stateManager.getCurrentFragment().areTyping()) {
                chatState = "active";
            } else {
                chatState = "composing";
            }
            boolean isGroup = ProximityXMPPService.isGroupJID(this.jid);
            XPacket packet = new XPacket("message");
            if (isGroup) {
                XMLElement publicTokenElement = new XMLElement("publictoken");
                publicTokenElement.addAttr("xmlns", "proximity:publictoken");
                publicTokenElement.setBody(MyInfo.getMyPublicToken());
                packet.addElement(publicTokenElement);
            }
            // Unlike SendDeliveredAckAction, the address is sent with its resource kept.
            packet.addAttr("to", this.jid);
            packet.addAttr("from", MyInfo.getMyJID());
            XMLElement receivedXML = new XMLElement("received");
            receivedXML.addAttr("xmlns", "urn:xmpp:receipts");
            receivedXML.addAttr("id", getPacketID());
            // Only a receipt for a group the user is not viewing is marked noforward. A receipt
            // for the open group chat, and all one-to-one receipts, omit the attribute.
            if (chatState.equals("inactive") && isGroup) {
                receivedXML.addAttr("noforward", "true");
            }
            packet.addElement(receivedXML);
            XMLElement state = new XMLElement(chatState);
            state.addAttr("xmlns", "http://jabber.org/protocol/chatstates");
            packet.addElement(state);
            return packet;
        }
    }

    /**
     * Requests a custom username. Whether it was accepted is reported only through the callback.
     */
    public static class AttemptToSetUsernameAction extends StandardXMPPAction {
        public String username;

        public AttemptToSetUsernameAction(String username, IQPacketCallback callback) {
            this.username = username;
            setResultCallback(callback);
        }

        @Override
        public XPacket createPacket() {
            XPacket packet = new XPacket("iq");
            packet.addAttr("type", "set");
            packet.addAttr("id", getPacketID());
            XMLElement query = new XMLElement("query");
            query.addAttr("xmlns", "proximity:customusernames:set");
            XMLElement item = new XMLElement("item");
            item.setBody(this.username);
            query.addElement(item);
            packet.addElement(query);
            return packet;
        }
    }

    /**
     * Fetches upload details for a media token. The iq itself carries an explicit jabber:client
     * xmlns, set here by hand.
     */
    public static class GetMediaUploadDataAction extends StandardXMPPAction {
        public String token;

        public GetMediaUploadDataAction(String token, IQPacketCallback callback) {
            this.token = token;
            setResultCallback(callback);
        }

        @Override
        public XPacket createPacket() {
            XPacket packet = new XPacket("iq");
            packet.addAttr("type", "get");
            packet.addAttr("xmlns", "jabber:client");
            packet.addAttr("id", getPacketID());
            XMLElement query = new XMLElement("query");
            query.addAttr("xmlns", "proximity:uploads");
            XMLElement tokenElement = new XMLElement("token");
            tokenElement.setBody(this.token);
            query.addElement(tokenElement);
            packet.addElement(query);
            return packet;
        }
    }

    /**
     * Reads this user's block list. The list name is built from the prefix plus this user's JID
     * and must match the name SetBlockedUsersAction writes.
     */
    public static class GetBlockedUsersAction extends StandardXMPPAction {
        public GetBlockedUsersAction(IQPacketCallback callback) {
            setResultCallback(callback);
        }

        @Override
        public XPacket createPacket() {
            XPacket packet = new XPacket("iq");
            packet.addAttr("type", "get");
            packet.addAttr("id", getPacketID());
            XMLElement query = new XMLElement("query");
            query.addAttr("xmlns", "jabber:iq:privacy");
            XMLElement list = new XMLElement("list");
            list.addAttr("name", "lynkjidblocklist-" + MyInfo.getMyJID());
            query.addElement(list);
            packet.addElement(query);
            return packet;
        }
    }

    /**
     * Replaces the block list and then makes it the default list. When built with a non-null list,
     * it queues a second action that sets the default.
     */
    public static class SetBlockedUsersAction extends StandardXMPPAction {
        public XMPPBinder binder;
        public ArrayList blockedJids;
        private XMPPAction defaultListAction;

        public SetBlockedUsersAction(XMPPBinder binder, ArrayList<String> blockedJids, IQPacketCallback callback) {
            this.binder = binder;
            this.blockedJids = blockedJids;
            setResultCallback(callback);
        }

        @Override
        public XPacket createPacket() {
            XPacket packet = new XPacket("iq");
            packet.addAttr("type", "set");
            packet.addAttr("id", getPacketID());
            XMLElement query = new XMLElement("query");
            query.addAttr("xmlns", "jabber:iq:privacy");
            XMLElement list = new XMLElement("list");
            list.addAttr("name", "lynkjidblocklist-" + MyInfo.getMyJID());
            ArrayList blockedJids = this.blockedJids;
            if (blockedJids != null) {
                // Each blocked JID becomes a deny rule with order 0 and a message child, so the
                // rule covers messages from that JID. An empty list writes a list with no items.
                for (String userId : (ArrayList<String>) blockedJids) {
                    XMLElement item = new XMLElement("item");
                    item.addAttr("type", "jid");
                    item.addAttr("value", userId);
                    item.addAttr("action", "deny");
                    item.addAttr("order", "0");
                    item.addElement(new XMLElement("message"));
                    list.addElement(item);
                }
                query.addElement(list);
                packet.addElement(query);
                // Activates the block list as default, or clears the default when the list is empty
                final XPacket deactivatePacket = new XPacket("iq");
                deactivatePacket.addAttr("type", "set");
                XMLElement defaultQuery = new XMLElement("query");
                defaultQuery.addAttr("xmlns", "jabber:iq:privacy");
                XMLElement defaultElement = new XMLElement("default");
                defaultQuery.addElement(defaultElement);
                deactivatePacket.addElement(defaultQuery);
                if (this.blockedJids.size() > 0) {
                    defaultElement.addAttr("name", "lynkjidblocklist-" + MyInfo.getMyJID());
                }
                // The default-list packet goes out as a separate action after this one (a default
                // must name a list the server has); none when the list is null.
                defaultListAction = new StandardXMPPAction() {
                    @Override
                    public XPacket createPacket() {
                        return deactivatePacket;
                    }
                };
                return packet;
            }
            // A null list builds no stanza and creates no follow-up action.
            return null;
        }

        @Override
        public void onXMPPReady(XMPPBinder xmppBinder) {
            super.onXMPPReady(xmppBinder);
            if (defaultListAction != null) BaseProximityUtils.addXMPPAction(xmppBinder, defaultListAction);
        }
    }

    /**
     * Stores the settings JSON as text in private storage. GetPreferencesAction reads it back from
     * the same namespace. A null settings object builds nothing.
     */
    public static class UploadPreferencesAction extends StandardXMPPAction {
        public JSONObject settings;

        public UploadPreferencesAction(JSONObject settings) {
            this.settings = settings;
        }

        public UploadPreferencesAction(JSONObject settings, IQPacketCallback callback) {
            this.settings = settings;
            setResultCallback(callback);
        }

        @Override
        public XPacket createPacket() {
            if (this.settings == null) {
                return null;
            }
            XMLElement settingsXML = new XMLElement("settings");
            settingsXML.addAttr("xmlns", "proximity:settings");
            settingsXML.setBody(this.settings.toString());
            return XMPPActions.uploadToPrivateStorage("proximity:settings", settingsXML, getPacketID());
        }
    }

    /**
     * Reads the settings stored by UploadPreferencesAction. It sends an empty settings element in
     * the proximity:settings namespace inside a private-storage get.
     */
    public static class GetPreferencesAction extends StandardXMPPAction {
        public GetPreferencesAction(IQPacketCallback callback) {
            setResultCallback(callback);
        }

        @Override
        public XPacket createPacket() {
            XPacket packet = new XPacket("iq");
            packet.addAttr("type", "get");
            packet.addAttr("id", getPacketID());
            XMLElement query = new XMLElement("query");
            query.addAttr("xmlns", "jabber:iq:private");
            XMLElement settingsXML = new XMLElement("settings");
            settingsXML.addAttr("xmlns", "proximity:settings");
            query.addElement(settingsXML);
            packet.addElement(query);
            return packet;
        }
    }

    /**
     * Uploads the address book for matching against registered users. As a side effect of
     * construction, it marks the roster fetch as tried.
     */
    public static class InitiateContactMatchingAction extends StandardXMPPAction {
        public ArrayList phoneContacts;

        public InitiateContactMatchingAction(ArrayList<SimplePhoneContactObj> phoneContacts, IQPacketCallback callback) {
            this.phoneContacts = phoneContacts;
            // A null callback is replaced with a no-op one, so every instance has a result
            // callback.
            if (callback == null) {
                callback = new IQPacketCallback() {
                    @Override
                    public void onReceiveResultResponse(Packet packet) {
                    }
                };
            }
            setResultCallback(callback);
            MainActivity.setHaveTriedFetchRoster();
        }

        @Override
        public XPacket createPacket() {
            XPacket packet = new XPacket("iq");
            packet.addAttr("type", "set");
            packet.addAttr("id", getPacketID());
            XMLElement query = new XMLElement("query");
            query.addAttr("xmlns", "proximity:contacts");
            for (SimplePhoneContactObj contact : (ArrayList<SimplePhoneContactObj>) this.phoneContacts) {
                // Contacts without a phone number or a name are skipped, so the query can hold
                // fewer contacts than were passed in.
                if (contact.getPhoneNumber() != null && contact.getCachedAddressBookNameOrNameInTeamOrSubject() != null) {
                    XMLElement contactXML = new XMLElement("contact");
                    contactXML.addAttr("phone", contact.getPhoneNumber());
                    // The name is split at the first space only. For example, Ann Lee Smith gives
                    // given Ann and family Lee Smith, and a single word gives a given name only.
                    String[] parts = contact.getCachedAddressBookNameOrNameInTeamOrSubject().split(" ", 2);
                    contactXML.addAttr("given", parts[0]);
                    if (parts.length == 2) {
                        contactXML.addAttr("given", parts[0]);
                        contactXML.addAttr("family", parts[1]);
                    } else if (parts.length == 1) {
                        contactXML.addAttr("given", parts[0]);
                    }
                    query.addElement(contactXML);
                }
            }
            packet.addElement(query);
            return packet;
        }
    }

    /**
     * Lists every member of a group through the multi-user chat admin namespace. The affiliation
     * value all asks for members of any affiliation.
     */
    public static class GetGroupRosterAction extends StandardXMPPAction {
        public ContactObj group;

        public GetGroupRosterAction(ContactObj group) {
            this.group = group;
        }

        public GetGroupRosterAction(ContactObj group, IQPacketCallback callback) {
            this.group = group;
            setResultCallback(callback);
        }

        @Override
        public XPacket createPacket() {
            XPacket packet = new XPacket("iq");
            packet.addAttr("type", "get");
            packet.addAttr("id", getPacketID());
            packet.addAttr("to", this.group.getJid());
            XMLElement query = new XMLElement("query");
            query.addAttr("xmlns", "http://jabber.org/protocol/muc#admin");
            XMLElement item = new XMLElement("item");
            item.addAttr("affiliation", "all");
            query.addElement(item);
            packet.addElement(query);
            return packet;
        }
    }

    /**
     * Builds the same stanza as SendWaveMessageAction, including subtype wave, a badge element and
     * a receipt request. Passing 2 to Dao.updateMessageTo is also the same.
     */
    public static class SendNudgeMessageAction extends StandardXMPPAction {
        public ContactObj contact;
        public String text;

        public SendNudgeMessageAction(ChatViewStateManager manager, ContactObj contact, String text) {
            this.contact = contact;
            this.text = text;
        }

        @Override
        public XPacket createPacket() {
            XPacket packet = new XPacket("message");
            String jid = null;
            // A phone user's number is added as the resource, giving JID/number. A contact without
            // a JID is addressed through its public token alone.
            if (this.contact.getJid() != null) {
                jid = this.contact.getJid();
                if (this.contact.isPhoneUser()) {
                    jid = jid + "/" + this.contact.getPhoneNumber();
                }
            }
            Dao.updateMessageTo(packet, jid, this.contact.getPublictoken(), 2);
            packet.addAttr("subtype", "wave");
            packet.addAttr("id", getPacketID());
            XMLElement body = new XMLElement("body");
            body.setBody(this.text);
            packet.addElement(body);
            packet.addElement(new XMLElement("badge"));
            Dao.addReceiptRequest(packet);
            return packet;
        }
    }

    /**
     * Sends a wave with the given text. The target is built the same way as for reactions, with
     * the phone number as the resource for phone users.
     */
    public static class SendWaveMessageAction extends StandardXMPPAction {
        public ContactObj contact;
        public String text;

        public SendWaveMessageAction(ChatViewStateManager manager, ContactObj contact, String text) {
            this.contact = contact;
            this.text = text;
        }

        @Override
        public XPacket createPacket() {
            XPacket packet = new XPacket("message");
            String jid = null;
            if (this.contact.getJid() != null) {
                jid = this.contact.getJid();
                if (this.contact.isPhoneUser()) {
                    jid = jid + "/" + this.contact.getPhoneNumber();
                }
            }
            Dao.updateMessageTo(packet, jid, this.contact.getPublictoken(), 2);
            packet.addAttr("subtype", "wave");
            packet.addAttr("id", getPacketID());
            XMLElement body = new XMLElement("body");
            body.setBody(this.text);
            packet.addElement(body);
            packet.addElement(new XMLElement("badge"));
            Dao.addReceiptRequest(packet);
            return packet;
        }
    }

    /**
     * Roster removal uses the standard subscription="remove" item. No id is set here.
     */
    public static class RemoveJidFromRosterAction extends StandardXMPPAction {
        public String jid;

        public RemoveJidFromRosterAction(String jid) {
            this.jid = jid;
        }

        @Override
        public XPacket createPacket() {
            XPacket iqPacket = new XPacket("iq");
            iqPacket.addAttr("type", "set");
            XMLElement query = new XMLElement("query");
            query.addAttr("xmlns", "jabber:iq:roster");
            XMLElement item = new XMLElement("item");
            item.addAttr("jid", this.jid);
            item.addAttr("subscription", "remove");
            query.addElement(item);
            iqPacket.addElement(query);
            return iqPacket;
        }
    }

    /**
     * Adds a JID to the roster with a bare item. No name, group or subscription attribute is sent.
     */
    public static class AddJidToRosterAction extends StandardXMPPAction {
        public String jid;

        public AddJidToRosterAction(String jid) {
            this.jid = jid;
        }

        @Override
        public XPacket createPacket() {
            XPacket iqPacket = new XPacket("iq");
            iqPacket.addAttr("type", "set");
            XMLElement query = new XMLElement("query");
            query.addAttr("xmlns", "jabber:iq:roster");
            XMLElement item = new XMLElement("item");
            item.addAttr("jid", this.jid);
            query.addElement(item);
            iqPacket.addElement(query);
            return iqPacket;
        }
    }

    /**
     * A plain presence subscribe toward the JID, with no id and no nick.
     */
    public static class SendContactSubscriptionRequestAction extends StandardXMPPAction {
        public String jid;

        public SendContactSubscriptionRequestAction(String jid) {
            this.jid = jid;
        }

        @Override
        public XPacket createPacket() {
            XPacket p = new XPacket("presence");
            p.addAttr("to", this.jid);
            p.addAttr("type", "subscribe");
            return p;
        }
    }

    /**
     * Asks a contact for an image. The body, noread and imagerequest elements are empty markers,
     * and this user's public token is attached. A null message builds no stanza.
     */
    public static class SendImageRequestMessageAction extends StandardXMPPAction {
        public String jid;
        public ChatHistoryRow message;

        public SendImageRequestMessageAction(String jid, ChatHistoryRow message) {
            this.jid = jid;
            this.message = message;
        }

        @Override
        public XPacket createPacket() {
            if (this.message == null) {
                return null;
            }
            XPacket packet = new XPacket("message");
            packet.addAttr("type", "chat");
            packet.addAttr("to", this.jid);
            packet.addAttr("id", getPacketID());
            packet.addElement(new XMLElement("body"));
            packet.addElement(new XMLElement("noread"));
            packet.addElement(new XMLElement("imagerequest"));
            XMLElement publicTokenElement = new XMLElement("publictoken");
            publicTokenElement.addAttr("xmlns", "proximity:publictoken");
            publicTokenElement.setBody(MyInfo.getMyPublicToken());
            packet.addElement(publicTokenElement);
            return packet;
        }
    }

    /**
     * Asks a bot for a variation of an image it sent. The variation is either raw image data or a
     * text value.
     */
    public static class SendImageVariationReactionMessageAction extends StandardXMPPAction {
        public ContactObj contact;
        public byte[] imageData;
        public String pendingStatus;
        public String reactAt;
        public String reactTo;
        public String reactionType;
        public String variation;

        public String messageId = UUID.randomUUID().toString();

        public SendImageVariationReactionMessageAction(ChatViewStateManager stateManager, ContactObj contact, String packetID, String variation, String messageID, String myMessageID, byte[] imageData) {
            this.contact = contact;
            this.reactionType = "imagevariation";
            this.variation = variation;
            this.reactAt = messageID;
            this.reactTo = myMessageID;
            this.pendingStatus = this.pendingStatus;
            this.imageData = imageData;
            setPacketID(packetID);
        }

        @Override
        public XPacket createPacket() {
            XPacket packet = new XPacket("message");
            Dao.updateMessageTo(packet, this.contact.getJid() != null ? this.contact.getJid() : null, this.contact.getPublictoken(), 0);
            packet.addAttr("id", getPacketID());
            XMLElement reactionElement = new XMLElement("reaction");
            reactionElement.setBody(this.reactionType);
            packet.addElement(reactionElement);
            XMLElement variationElement = new XMLElement("imagevariation");
            // Image bytes take precedence: when present they are wrapped in an ImageData child,
            // and the variation text is then not put in the element.
            byte[] data = this.imageData;
            if (data != null) {
                variationElement.addElement(new ImageData(data));
            } else {
                variationElement.setBody(this.variation);
            }
            packet.addElement(variationElement);
            XMLElement reactatElement = new XMLElement("reactat");
            reactatElement.setBody(this.reactAt);
            packet.addElement(reactatElement);
            XMLElement reacttoElement = new XMLElement("reactto");
            reacttoElement.setBody(this.reactTo);
            packet.addElement(reacttoElement);
            XMLElement stateElement = new XMLElement("active");
            stateElement.addAttr("xmlns", "http://jabber.org/protocol/chatstates");
            packet.addElement(stateElement);
            Dao.addReceiptRequest(packet);
            packet.addElement(Dao.generateNick());
            // The analytics event is recorded inside createPacket, so it fires each time a stanza
            // is built, not when one is delivered.
            try {
                JSONObject properties = new JSONObject();
                properties.put("variation", this.variation);
                properties.put("to", this.reactTo);
                properties.put("messageId", this.reactAt);
                properties.put("botJID", this.contact.getJid());
                properties.put("botDisplayName", this.contact.getDisplayableName());
                AnalyticsUtils.trackImmediately("Requested Image Variation", properties);
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
            return packet;
        }
    }

    /**
     * Sends a reaction to a message. reactat holds the reacted-to message's ID and reactto holds
     * myMessageID, as passed in. An active chat state, a receipt request and a nick are added.
     */
    public static class SendReactionMessageAction extends StandardXMPPAction {
        public ContactObj contact;
        public String reaction;
        public String reactAt;
        public String reactTo;
        public String status;

        public SendReactionMessageAction(ChatViewStateManager stateManager, ContactObj contact, String packetID, String reaction, String messageID, String myMessageID, String pendingStatus) {
            this.contact = contact;
            this.reaction = reaction;
            this.reactAt = messageID;
            this.reactTo = myMessageID;
            this.status = pendingStatus;
            setPacketID(packetID);
        }

        @Override
        public XPacket createPacket() {
            String jid = null;
            XPacket packet = new XPacket("message");
            // Phone users are addressed as JID/number. A null JID leaves addressing to the public
            // token.
            if (this.contact.getJid() != null) {
                jid = this.contact.getJid();
                if (this.contact.isPhoneUser()) {
                    jid = jid + "/" + this.contact.getPhoneNumber();
                }
            }
            Dao.updateMessageTo(packet, jid, this.contact.getPublictoken(), 0);
            packet.addAttr("id", getPacketID());
            XMLElement reactionElement = new XMLElement("reaction");
            reactionElement.setBody(this.reaction);
            packet.addElement(reactionElement);
            XMLElement statusElement = new XMLElement("status");
            statusElement.setBody(this.status);
            packet.addElement(statusElement);
            XMLElement reactatElement = new XMLElement("reactat");
            reactatElement.setBody(this.reactAt);
            packet.addElement(reactatElement);
            XMLElement reacttoElement = new XMLElement("reactto");
            reacttoElement.setBody(this.reactTo);
            packet.addElement(reacttoElement);
            XMLElement stateElement = new XMLElement("active");
            stateElement.addAttr("xmlns", "http://jabber.org/protocol/chatstates");
            packet.addElement(stateElement);
            Dao.addReceiptRequest(packet);
            packet.addElement(Dao.generateNick());
            return packet;
        }
    }

    /**
     * Sends a text system message with a badge and a receipt request. The mode value passed to
     * Dao.updateMessageTo differs from the reaction and wave actions.
     */
    public static class SendSystemMessageAction extends StandardXMPPAction {
        public String body;
        public ContactObj contact;

        public SendSystemMessageAction(ChatViewStateManager stateManager, ContactObj contact, String body) {
            this.body = body;
            this.contact = contact;
        }

        @Override
        public XPacket createPacket() {
            String opponentJID;
            XPacket packet = new XPacket("message");
            if (this.contact.getJid() != null) {
                opponentJID = this.contact.getJid();
                if (this.contact.isPhoneUser()) {
                    opponentJID = opponentJID + "/" + this.contact.getPhoneNumber();
                }
            } else {
                opponentJID = null;
            }
            Dao.updateMessageTo(packet, opponentJID, this.contact.getPublictoken(), 1);
            packet.addAttr("id", getPacketID());
            XMLElement bodyElement = new XMLElement("body");
            bodyElement.setBody(this.body);
            packet.addElement(bodyElement);
            packet.addElement(new XMLElement("badge"));
            Dao.addReceiptRequest(packet);
            return packet;
        }
    }

    /**
     * Does not build a stanza here. Sending is handed to the binder's sendSavedMessage with the
     * stored row. The action's packet ID is set to the row's xmppid, so both refer to the same
     * value.
     */
    public static class SendMessageAction extends CustomXMPPAction {
        public ChatHistoryRow message;

        public SendMessageAction(ChatHistoryRow message) {
            this.message = message;
            setPacketID(message.xmppid);
        }

        @Override
        public void onXMPPReady(XMPPBinder binder) {
            binder.sendSavedMessage(this.message);
        }
    }

    /**
     * Sends a chat-state notification. The element name is the chatState string as given, so
     * callers must pass a valid chat-state name.
     */
    public static class SendChatStatusAction extends StandardXMPPAction {
        public final ContactObj contact;
        public final String chatState;
        public final Boolean getGreeting;

        public SendChatStatusAction(ContactObj contact, String chatState) {
            this.contact = contact;
            this.chatState = chatState;
            this.getGreeting = Boolean.FALSE;
        }

        public SendChatStatusAction(ContactObj contact, String chatState, Boolean getGreeting) {
            this.contact = contact;
            this.chatState = chatState;
            this.getGreeting = getGreeting;
        }

        @Override
        public XPacket createPacket() {
            XPacket packet = new XPacket("message");
            Dao.updateMessageTo(packet, this.contact.getJid(), this.contact.getPublictoken(), 0);
            XMLElement chatStateElement = new XMLElement(this.chatState);
            chatStateElement.addAttr("xmlns", "http://jabber.org/protocol/chatstates");
            // getGreeting becomes the text true or false. It must be non-null, because toString is
            // called on it.
            chatStateElement.addAttr("getgreeting", this.getGreeting.toString());
            packet.addElement(chatStateElement);
            return packet;
        }
    }

    /**
     * Completes phone registration without an authenticated session. The code, a generated
     * password and the resource are appended to the registration query.
     */
    public static class SendVerificationCodeAction extends UnauthenticatedStandardXMPPAction {
        public Context context;
        public String code;
        public String countryCode;
        public String phoneNumber;
        public String resource;

        public SendVerificationCodeAction(Context context, String phoneNumber, String countryCode, String code, String resource, IQPacketCallback callback) {
            this.context = context;
            this.code = code;
            this.countryCode = countryCode;
            this.phoneNumber = phoneNumber;
            this.resource = resource;
            setResultCallback(callback);
        }

        @Override
        public XPacket createPacket() {
            XPacket packet = Dao.generateRegistrationPacket(getPacketID(), this.phoneNumber, this.countryCode);
            XMLElement verificationcodeElement = new XMLElement("verificationcode");
            verificationcodeElement.setBody(this.code);
            XMLElement passwordElement = new XMLElement("password");
            // The password is generated from the context each time createPacket runs.
            passwordElement.setBody(MyInfo.generatePassword(this.context));
            XMLElement resourceElement = new XMLElement("resource");
            resourceElement.setBody(this.resource);
            // Relies on the registration packet's first sub-element being the query that receives
            // the extra fields.
            XMLElement queryXML = (XMLElement) packet.getSubElements().get(0);
            queryXML.addElement(verificationcodeElement);
            queryXML.addElement(passwordElement);
            queryXML.addElement(resourceElement);
            return packet;
        }
    }

    /**
     * Guest sign-up is built entirely by Dao.generateGuestPacket from the stored fields and the
     * given packet ID.
     */
    public static class RequestGuestCodeAction extends UnauthenticatedStandardXMPPAction {
        public String guestName;
        public String guestEmail;
        public String guestPhone;
        public String guestPassword;

        public RequestGuestCodeAction(String guestName, String guestEmail, String packetID, String guestPhone, String guestPassword, IQPacketCallback callback) {
            this.guestName = guestName;
            this.guestEmail = guestEmail;
            this.guestPhone = guestPhone;
            this.guestPassword = guestPassword;
            setPacketID(packetID);
            setResultCallback(callback);
        }

        @Override
        public XPacket createPacket() {
            return Dao.generateGuestPacket(getPacketID(), this.guestName, this.guestEmail, this.guestPhone, this.guestPassword);
        }
    }

    /**
     * Requests a verification code. It uses the same registration packet as
     * SendVerificationCodeAction with only an empty verificationrequest element appended.
     */
    public static class RequestVerificationCodeAction extends UnauthenticatedStandardXMPPAction {
        public String countryCode;
        public String phoneNumber;

        public RequestVerificationCodeAction(String phoneNumber, String countryCode, String packetID, IQPacketCallback callback) {
            this.countryCode = countryCode;
            this.phoneNumber = phoneNumber;
            setPacketID(packetID);
            setResultCallback(callback);
        }

        @Override
        public XPacket createPacket() {
            XPacket packet = Dao.generateRegistrationPacket(getPacketID(), this.phoneNumber, this.countryCode);
            XMLElement verificationrequestElement = new XMLElement("verificationrequest");
            ((XMLElement) packet.getSubElements().get(0)).addElement(verificationrequestElement);
            return packet;
        }
    }

    /**
     * Fetches group chat history older than a timestamp. With a null contact, no room element is
     * sent.
     */
    public static class FetchChatHistoryAction extends StandardXMPPAction {
        private ContactObj superGroup;
        private ContactObj contactObj;
        public double oldTimestamp;

        public FetchChatHistoryAction(BaseProximityActionBarActivity activity, ContactObj contactObj, double oldTimestamp, IQPacketCallback callback) {
            this.contactObj = contactObj;
            this.oldTimestamp = oldTimestamp;
            setResultCallback(callback);
        }

        @Override
        public XPacket createPacket() {
            XPacket iq = new XPacket("iq");
            iq.addAttr("type", "get");
            iq.addAttr("id", getPacketID());
            XMLElement query = new XMLElement("query");
            query.addAttr("xmlns", "proximity:muchistory");
            iq.addElement(query);
            if (this.contactObj != null) {
                XMLElement room = new XMLElement("room");
                room.setBody(this.contactObj.getJidUsername());
                query.addElement(room);
            }
            // The server expects the timestamp in seconds
            XMLElement timestamp = new XMLElement("oldtimestamp");
            // The millisecond timestamp is divided by 1000 and written with up to five decimals,
            // using English symbols so the separator is a dot whatever the device locale. Example:
            // 1234567 ms becomes 1234.567.
            timestamp.setBody(new DecimalFormat("#.#####", DecimalFormatSymbols.getInstance(Locale.ENGLISH)).format(this.oldTimestamp / 1000.0d));
            query.addElement(timestamp);
            return iq;
        }

        @Override
        public void onXMPPReady(XMPPBinder binder) {
            binder.sendStandardPacket(getPacket(), getPacketID(), 2, getResultCallback());
        }
    }

    /**
     * Previews a subgroup's history. The network and channel names are sent exactly as given.
     */
    public static class PreviewSubgroupHistoryAction extends StandardXMPPAction {
        public String network;
        public String channel;

        public PreviewSubgroupHistoryAction(String network, String channel, IQPacketCallback callback) {
            this.network = network;
            this.channel = channel;
            setResultCallback(callback);
        }

        @Override
        public XPacket createPacket() {
            XPacket iq = new XPacket("iq");
            iq.addAttr("type", "get");
            iq.addAttr("id", getPacketID());
            XMLElement query = new XMLElement("query");
            query.addAttr("xmlns", "proximity:channels:preview");
            XMLElement networkElement = new XMLElement("network");
            networkElement.setBody(this.network);
            query.addElement(networkElement);
            XMLElement channelElement = new XMLElement("channel");
            channelElement.setBody(this.channel);
            query.addElement(channelElement);
            iq.addElement(query);
            return iq;
        }
    }

    /**
     * Lists the subgroups of a network, named as given.
     */
    public static class FetchSubgroupsAction extends StandardXMPPAction {
        public String network;

        public FetchSubgroupsAction(String network, IQPacketCallback callback) {
            this.network = network;
            setResultCallback(callback);
        }

        @Override
        public XPacket createPacket() {
            XPacket iq = new XPacket("iq");
            iq.addAttr("type", "get");
            iq.addAttr("id", getPacketID());
            XMLElement query = new XMLElement("query");
            query.addAttr("xmlns", "proximity:channels");
            XMLElement networkElement = new XMLElement("network");
            networkElement.setBody(this.network);
            query.addElement(networkElement);
            iq.addElement(query);
            return iq;
        }
    }

    /**
     * Invites contacts to a subgroup. The network string first passes through
     * Dao.cutNetworkIfNeeded.
     */
    public static class InviteToSubgroupAction extends StandardXMPPAction {
        public String network;
        public String channel;
        public Collection invitees;

        public InviteToSubgroupAction(String network, String channel, Collection<ContactObj> invitees, IQPacketCallback callback) {
            this.network = network;
            this.channel = channel;
            this.invitees = invitees;
            setResultCallback(callback);
        }

        @Override
        public XPacket createPacket() {
            XPacket iq = new XPacket("iq");
            iq.addAttr("type", "set");
            iq.addAttr("id", getPacketID());
            XMLElement query = new XMLElement("query");
            query.addAttr("xmlns", "proximity:channels:members");
            XMLElement networkElement = new XMLElement("network");
            networkElement.setBody(Dao.cutNetworkIfNeeded(this.network));
            query.addElement(networkElement);
            XMLElement channelElement = new XMLElement("channel");
            channelElement.setBody(this.channel);
            query.addElement(channelElement);
            // Null invitees omit the invites element. An empty collection sends an empty one. Each
            // invite addresses a phone user as JID/number and carries the invitee's display name
            // as a nick.
            if (this.invitees != null) {
                XMLElement invites = new XMLElement("invites");
                for (ContactObj invitee : (Collection<ContactObj>) this.invitees) {
                    XMLElement invite = new XMLElement("invite");
                    String userid = invitee.getJid();
                    if (userid != null && invitee.isPhoneUser()) {
                        userid = userid + "/" + invitee.getPhoneNumber();
                    }
                    invite.addAttr("to", userid);
                    invite.addElement(Dao.generateRecipientNick(invitee.getDisplayableName()));
                    invites.addElement(invite);
                }
                query.addElement(invites);
            }
            iq.addElement(query);
            return iq;
        }
    }

    public static class JoinSubgroupAction extends StandardXMPPAction {
        public String network;
        public String channel;

        public JoinSubgroupAction(String network, String channel, IQPacketCallback callback) {
            this.network = network;
            this.channel = channel;
            setResultCallback(callback);
        }

        @Override
        public XPacket createPacket() {
            XPacket iq = new XPacket("iq");
            iq.addAttr("type", "set");
            iq.addAttr("id", getPacketID());
            XMLElement query = new XMLElement("query");
            query.addAttr("xmlns", "proximity:channels:members");
            XMLElement networkElement = new XMLElement("network");
            networkElement.setBody(Dao.cutNetworkIfNeeded(this.network));
            query.addElement(networkElement);
            XMLElement channelElement = new XMLElement("channel");
            channelElement.setBody(this.channel);
            query.addElement(channelElement);
            iq.addElement(query);
            return iq;
        }
    }

    /**
     * Creates a subgroup and can invite members in the same request. Invites are built the same
     * way as in InviteToSubgroupAction.
     */
    public static class CreateSubgroupAction extends StandardXMPPAction {
        public String network;
        public String channel;
        public int channelType;
        public Collection invitees;

        public CreateSubgroupAction(String network, String channel, int channelType, Collection<ContactObj> invitees, IQPacketCallback callback) {
            this.network = network;
            this.channel = channel;
            this.channelType = channelType;
            this.invitees = invitees;
            setResultCallback(callback);
        }

        @Override
        public XPacket createPacket() {
            XPacket iq = new XPacket("iq");
            iq.addAttr("type", "set");
            iq.addAttr("id", getPacketID());
            XMLElement query = new XMLElement("query");
            query.addAttr("xmlns", "proximity:channels");
            XMLElement networkElement = new XMLElement("network");
            networkElement.setBody(this.network);
            query.addElement(networkElement);
            XMLElement channelElement = new XMLElement("channel");
            channelElement.setBody(this.channel);
            // Only the private-channel type value maps to private; any other channelType is sent
            // as public.
            channelElement.addAttr("type", this.channelType == ContactObj.ChatType.PRIVATE_CHANNEL.getValue() ? "private" : "public");
            query.addElement(channelElement);
            if (this.invitees != null) {
                XMLElement invites = new XMLElement("invites");
                for (ContactObj invitee : (Collection<ContactObj>) this.invitees) {
                    XMLElement invite = new XMLElement("invite");
                    String userid = invitee.getJid();
                    if (userid != null && invitee.isPhoneUser()) {
                        userid = userid + "/" + invitee.getPhoneNumber();
                    }
                    invite.addAttr("to", userid);
                    invite.addElement(Dao.generateRecipientNick(invitee.getDisplayableName()));
                    invites.addElement(invite);
                }
                query.addElement(invites);
            }
            iq.addElement(query);
            return iq;
        }
    }

    /**
     * Edits a supergroup's details. Null fields are left out of the query, so only the given
     * fields are sent.
     */
    public static class UpdateSuperGroupAction extends StandardXMPPAction {
        public String network;
        public String name;
        public String color;
        public String description;
        public String avatar;

        public UpdateSuperGroupAction(String network, String name, String color, String description, String avatar) {
            this.network = network;
            this.name = name;
            this.color = color;
            this.description = description;
            this.avatar = avatar;
        }

        @Override
        public XPacket createPacket() {
            XPacket iq = new XPacket("iq");
            iq.addAttr("type", "set");
            XMLElement query = new XMLElement("query");
            query.addAttr("xmlns", "proximity:networks:modify");
            XMLElement networkElement = new XMLElement("network");
            networkElement.setBody(this.network);
            query.addElement(networkElement);
            if (this.color != null) {
                XMLElement colorElement = new XMLElement("color");
                colorElement.setBody(this.color);
                query.addElement(colorElement);
            }
            if (this.name != null) {
                XMLElement nameElement = new XMLElement("name");
                nameElement.setBody(this.name);
                query.addElement(nameElement);
            }
            if (this.description != null) {
                XMLElement topic = new XMLElement("description");
                topic.setBody(this.description);
                query.addElement(topic);
            }
            if (this.avatar != null) {
                XMLElement avatarXML = new XMLElement("avatar");
                avatarXML.setBody(this.avatar);
                query.addElement(avatarXML);
            }
            iq.addElement(query);
            return iq;
        }
    }

    /**
     * Joins or creates a group chat room. The constructor first stores a completion runnable for
     * the given contact IDs, so that runnable exists before the stanza is sent.
     */
    public static class CreateGroupAction extends StandardXMPPAction {
        public String group;

        public CreateGroupAction(String group, Collection<Integer> contactIds, BaseProximityInterface proximityInterface) {
            this.group = group;
            // The interface is cast to Activity, so it must be implemented by an Activity or
            // construction fails.
            proximityInterface.getContactsStateManager().generateAndStoreGroupCreationCompletionRunnable(group, contactIds, false, (Activity) proximityInterface);
        }

        @Override
        public XPacket createPacket() {
            XPacket packet = new XPacket("presence");
            packet.addAttr("from", MyInfo.getMyJID());
            // The room is entered with this user's XMPP username as the resource and an empty
            // multi-user chat x element.
            packet.addAttr("to", ProximityXMPPService.add_resource(this.group, MyInfo.INSTANCE.getXmppUsername()));
            XMLElement x = new XMLElement("x");
            x.addAttr("xmlns", "http://jabber.org/protocol/muc");
            packet.addElement(x);
            return packet;
        }
    }

    /**
     * Kicks a member from a group or subgroup through its members namespace. The member string
     * goes into the body as given.
     */
    public static class KickFromGroupOrSubgroupAction extends StandardXMPPAction {
        public ContactObj contact;
        public String member;

        public KickFromGroupOrSubgroupAction(ContactObj contact, String member) {
            this.contact = contact;
            this.member = member;
        }

        @Override
        public XPacket createPacket() {
            XPacket iq = new XPacket("iq");
            iq.addAttr("to", this.contact.getJid());
            iq.addAttr("type", "set");
            XMLElement query = new XMLElement("query");
            query.addAttr("xmlns", "proximity:muc:members");
            XMLElement type = new XMLElement("type");
            type.setBody("kick");
            query.addElement(type);
            XMLElement memberXML = new XMLElement("member");
            memberXML.setBody(this.member);
            query.addElement(memberXML);
            iq.addElement(query);
            return iq;
        }
    }

    /**
     * Invites people to a group through the multi-user chat user namespace. A recipient nick and
     * this user's nick travel with it.
     */
    public static class SendGroupInviteAction extends StandardXMPPAction {
        public String to;
        public ArrayList invitees;
        public String recipientNick;

        public SendGroupInviteAction(String to, ArrayList<String> invitees, String recipientNick) {
            this.to = to;
            this.invitees = invitees;
            this.recipientNick = recipientNick;
        }

        @Override
        public XPacket createPacket() {
            XPacket packet = new XPacket("message");
            packet.addAttr("to", this.to);
            XMLElement x = new XMLElement("x");
            x.addAttr("xmlns", "http://jabber.org/protocol/muc#user");
            XMLElement invite = new XMLElement("invite");
            // Null or empty invitees build no stanza.
            if (this.invitees == null || this.invitees.size() <= 0) {
                return null;
            }
            // All invitees go into one comma-joined to attribute. For example, the list a, b
            // becomes a,b, instead of one invite element per person.
            invite.addAttr("to", TextUtils.join(",", this.invitees));
            x.addElement(invite);
            XMLElement nick = new XMLElement("recipientnick");
            nick.addAttr("xmlns", "http://jabber.org/protocol/nick");
            nick.setBody(this.recipientNick);
            packet.addElement(nick);
            packet.addElement(x);
            packet.addElement(Dao.generateNick());
            return packet;
        }
    }

    /**
     * Looks a vCard up by temp token. A null token builds no stanza.
     */
    public static class LookUpTempTokenVCardAction extends StandardXMPPAction {
        public String tempToken;

        public LookUpTempTokenVCardAction(String tempToken) {
            this.tempToken = tempToken;
        }

        @Override
        public XPacket createPacket() {
            if (this.tempToken == null) {
                return null;
            }
            XPacket packet = new XPacket("iq");
            packet.addAttr("type", "get");
            packet.addAttr("id", getPacketID());
            XMLElement query = new XMLElement("query");
            query.addAttr("xmlns", "proximity:vcardlookup");
            XMLElement tempTokenElement = new XMLElement("temptoken");
            // The token is upper-cased with a fixed locale, so the result does not depend on the
            // device's language rules.
            tempTokenElement.setBody(this.tempToken.toUpperCase(Locale.US));
            query.addElement(tempTokenElement);
            packet.addElement(query);
            return packet;
        }
    }

    /**
     * Requests this user's own vCard through createVCardRequestPacket. With forceRegister set, the
     * request is always built and registered.
     */
    public static class LookUpMyVCardAction extends StandardXMPPAction {
        public boolean forceRegister;

        public LookUpMyVCardAction(IQPacketCallback callback) {
            this.forceRegister = false;
            setResultCallback(callback);
        }

        /**
         * forceRegister is first reset and then set from the argument, so it ends up with the
         * passed value.
         */
        public LookUpMyVCardAction(String packetID, IQPacketCallback callback, boolean forceRegister) {
            this.forceRegister = false;
            setPacketID(packetID);
            setResultCallback(callback);
            this.forceRegister = forceRegister;
        }

        @Override
        public void onXMPPReady(XMPPBinder binder) {
            // Sends through sendStandardPacket with its own fixed numeric argument. The packet can
            // be null when createVCardRequestPacket decides not to build one.
            binder.sendStandardPacket(getPacket(), getPacketID(), 1, getResultCallback());
        }

        @Override
        public XPacket createPacket() {
            return XMPPActions.createVCardRequestPacket(getPacketID(), MyInfo.getMyJID(), MyInfo.getMyPublicToken(), getResultCallback(), this.forceRegister);
        }
    }

    /**
     * Requests another contact's vCard by JID, or by public token when the JID is null. It never
     * forces the request.
     */
    public static class LookUpVCardAction extends StandardXMPPAction {
        public String jid;
        public String publicToken;

        public LookUpVCardAction(String jid, String publicToken, IQPacketCallback callback) {
            this.jid = jid;
            this.publicToken = publicToken;
            setResultCallback(callback);
        }

        @Override
        public void onXMPPReady(XMPPBinder binder) {
            binder.sendStandardPacket(getPacket(), getPacketID(), 1, getResultCallback());
        }

        @Override
        public XPacket createPacket() {
            return XMPPActions.createVCardRequestPacket(getPacketID(), this.jid, this.publicToken, getResultCallback(), false);
        }
    }

    /**
     * Uploads this user's vCard after saving it locally.
     */
    public static class UploadMyVCardAction extends StandardXMPPAction {
        public VCard vcard;
        public BaseProximityInterface proximityInterface;

        public UploadMyVCardAction(BaseProximityInterface proximityInterface, VCard vcard) {
            // The shorter constructors pass a null packet ID and, where not given, a null
            // callback.
            this(proximityInterface, null, vcard, null);
        }

        public UploadMyVCardAction(BaseProximityInterface proximityInterface, VCard vcard, IQPacketCallback callback) {
            this(proximityInterface, null, vcard, callback);
        }

        public UploadMyVCardAction(BaseProximityInterface proximityInterface, String packetID, VCard vcard, IQPacketCallback callback) {
            setPacketID(packetID);
            this.vcard = vcard;
            this.proximityInterface = proximityInterface;
            setResultCallback(callback);
        }

        @Override
        public XPacket createPacket() {
            VCard card = this.vcard;
            if (card == null) {
                return null;
            }
            // The phone-user field is removed in both spellings before anything else, so neither
            // is saved or sent.
            card.getOtherSimpleFields().remove("PHONEUSER");
            this.vcard.getOtherSimpleFields().remove("phoneuser");
            // The interface is used as a Context here and as an Activity for registration, so it
            // must be an Activity. Without a local contact for this user, the user is sent to
            // registration and no stanza is built.
            ContactObj myContact = MyInfo.getMyContact((Context) this.proximityInterface);
            if (myContact == null) {
                XMPPBinder.moveToRegistration((Activity) this.proximityInterface);
                return null;
            }
            // The vCard is stored on the local contact before the stanza exists, so the local copy
            // changes even if the upload later fails.
            myContact.setVcard(this.vcard);
            this.proximityInterface.getContactsStateManager().save(myContact);
            byte[] avatarBytes = myContact.getAvatarAsBytes();
            // A non-empty stored avatar replaces the avatar in the vCard being sent.
            if (avatarBytes != null && avatarBytes.length > 0) {
                this.vcard.setAvatar(avatarBytes);
            }
            XPacket iq = new XPacket("iq");
            iq.addAttr("type", "set");
            iq.addAttr("id", getPacketID());
            // The whole vCard XML becomes the iq body. The iq has no to attribute.
            iq.setBody(this.vcard.toString());
            return iq;
        }
    }

    /**
     * A bare presence with no attributes or children.
     */
    public static class SendPresenceAction extends StandardXMPPAction {
        @Override
        public XPacket createPacket() {
            return new XPacket("presence");
        }
    }

    /**
     * A null or empty token builds nothing. Otherwise the token is stored in private storage under
     * its own namespace.
     */
    public static class UploadGCMTokenAction extends StandardXMPPAction {
        public String token;

        public UploadGCMTokenAction(String token) {
            this.token = token;
        }

        @Override
        public XPacket createPacket() {
            if (TextUtils.isEmpty(this.token)) {
                return null;
            }
            XMLElement tokenXML = new XMLElement("token");
            tokenXML.addAttr("xmlns", "proximity:gcmtoken");
            tokenXML.addAttr("type", "");
            tokenXML.setBody(this.token);
            return XMPPActions.uploadToPrivateStorage("proximity:gcmtoken", tokenXML, getPacketID());
        }
    }

    /**
     * Joins a group by name through the fixed conference service address.
     */
    public static class JoinGroupAction extends StandardXMPPAction {
        public String name;

        public JoinGroupAction(String name) {
            this.name = name;
        }

        @Override
        public XPacket createPacket() {
            XPacket iq = new XPacket("iq");
            iq.addAttr("id", getPacketID());
            iq.addAttr("type", "set");
            iq.addAttr("to", "conference.x.chat.example");
            XMLElement query = new XMLElement("query");
            query.addAttr("xmlns", "proximity:muc:shortname:join");
            XMLElement nameElement = new XMLElement("name");
            nameElement.setBody(this.name);
            query.addElement(nameElement);
            iq.addElement(query);
            return iq;
        }
    }

    /**
     * Leaves a group with a presence of type exit that carries this user's nick.
     */
    public static class LeaveGroupAction extends StandardXMPPAction {
        public ContactObj contact;

        public LeaveGroupAction(ContactObj contact) {
            this.contact = contact;
        }

        @Override
        public XPacket createPacket() {
            XPacket p = new XPacket("presence");
            p.addAttr("from", MyInfo.getMyJID());
            p.addAttr("to", this.contact.getJid());
            p.addAttr("type", "exit");
            p.addElement(Dao.generateNick());
            return p;
        }
    }

    /**
     * Removes a channel named by the contact's channel name. No to or id attribute is set.
     */
    public static class RemoveChannelAction extends StandardXMPPAction {
        public ContactObj contact;

        public RemoveChannelAction(ContactObj contact) {
            this.contact = contact;
        }

        @Override
        public XPacket createPacket() {
            XPacket iq = new XPacket("iq");
            iq.addAttr("type", "set");
            XMLElement query = new XMLElement("query");
            query.addAttr("xmlns", "proximity:channels:remove");
            XMLElement channel = new XMLElement("channel");
            channel.setBody(this.contact.getChannelName());
            query.addElement(channel);
            iq.addElement(query);
            return iq;
        }
    }

    /**
     * Sets a group's subject as a groupchat message that carries the contact's current subject and
     * this user's nick.
     */
    public static class UpdateGroupSubjectAction extends StandardXMPPAction {
        public ContactObj contact;

        public UpdateGroupSubjectAction(ContactObj contact) {
            this.contact = contact;
        }

        @Override
        public XPacket createPacket() {
            XPacket message = new XPacket("message");
            message.addAttr("type", Message.Type.groupchat.toString());
            message.addAttr("from", MyInfo.getMyJID());
            message.addAttr("to", this.contact.getJid());
            XMLElement subjectElement = new XMLElement("subject");
            subjectElement.setBody(this.contact.getSubject());
            message.addElement(subjectElement);
            message.addElement(Dao.generateNick());
            return message;
        }
    }
}
