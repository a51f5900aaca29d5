/*
 * Builds outgoing XMPP stanzas from Android Bundles, queues them in insertion order and sends them
 * over the current Smack connection, while tracking which ones still await an acknowledgement.
 * sendStandardMessage and sendStandardPacket both end in sendPacket. sendPacket records IQs and
 * receipt-requesting messages in a static unacked map keyed by stanza id, then drains
 * outgoingQueue through processQueue. A background handler runs every 50 seconds to requeue
 * messages left unacknowledged for over 100 seconds and to fail overdue IQs back through
 * IQPacketListener with a self-cancel error. That runnable locks outgoingQueue before the unacked
 * map.
 */
package com.talletra.ai._legacy.xmpp;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

import com.talletra.ai._legacy.dal.MyInfo;
import com.talletra.ai._legacy.utils.AndroidUtil;
import com.talletra.ai._legacy.utils.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.packet.XMLElement;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.packet.XPacket;
import org.jivesoftware.smackx.vcardtemp.provider.VCardProvider;

public class Dao {
    public static final String TAG = "Dao";

    public static final String CONFERENCE_URL = "conference.x.messaging.example";
    public static final String BLOCKED_USER_JIDS_LIST_NAME_PREFIX = "lynkjidblocklist-";
    /**
     * Age limit in milliseconds used only by the special type 2 branch of the resend runnable,
     * where it ends retries even while the app is in the foreground.
     */
    private static final int CHAT_HISTORY_FAILURE_TIMEOUT = 30 * 1000;
    /**
     * updateMessageTo reads these values to pick the stanza "type" attribute.
     */
    public static final int MESSAGE_TYPE_NORMAL = 0;
    public static final int MESSAGE_TYPE_SYSTEM = 1;
    public static final int MESSAGE_TYPE_SYSTEM_SPECIAL = 2;
    /**
     * Entry of the unacked map: the packet, its send time from System.currentTimeMillis, and a
     * special type. Type 0 is the default, type 1 fires vCard callbacks on timeout, and type 2 is
     * retried while in the foreground.
     */
    public static class PacketWithTimestampAndSpecialType {
        public PacketWithTimestampAndSpecialType(Packet packet, long timestamp, int packetSpecialType) {
            this.packet = packet;
            this.timestamp = timestamp;
            this.packetSpecialType = packetSpecialType;
        }

        public Packet packet;
        public long timestamp;
        public int packetSpecialType;
    }

    /**
     * Packets prepared ahead by addUnsentPacket and keyed by an id that a later Bundle names.
     * sendStandardPacket removes the entry, so each one is sent at most once that way.
     */
    private static final Map<String,Packet> xmppIdsToUnsentPackets = new ConcurrentHashMap<String, Packet>();

    /**
     * Static and shared by every Dao instance. Entries are added by sendPacket and removed by the
     * resend runnable when an IQ is failed, or by removeUnAckedPacket. It is a plain HashMap, so
     * access goes through synchronized blocks on it.
     */
    private static final HashMap<String, PacketWithTimestampAndSpecialType> xmppIdsToUnackedPacketsWithSentTimestampsAndSpecialInfo =
            new HashMap<String, PacketWithTimestampAndSpecialType>();

    private AbstractXMPPConnection conn;

    public AbstractXMPPConnection getConnection() {
        return conn;
    }

    public ProximityXMPPService getService() {
        return service;
    }

    private ProximityXMPPService service;

    /**
     * Sends queued packets in insertion order and removes each one only after conn.sendPacket
     * returns. On NotConnectedException it stops at once, so that packet and the ones after it
     * stay queued for the next call. Null values are skipped but left in the map.
     */
    public void processQueue() {
        if (outgoingQueue.size() > 0) {
            synchronized (outgoingQueue) {
                Iterator<Map.Entry<String, Packet>> iter = outgoingQueue.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<String, Packet> pktEntry = iter.next();
                        if (pktEntry.getValue() != null) {
                            try {
                                conn.sendPacket(pktEntry.getValue());
                                iter.remove();
                            } catch (SmackException.NotConnectedException e) {
                                return;
                            }
                        }
                }
            }
        }
    }

    /**
     * Leaves both queues untouched, so anything still queued goes out through the new connection
     * on the next processQueue call.
     */
    public void resetConnection(ProximityXMPPService service, AbstractXMPPConnection conn) {
        this.service = service;
        this.conn = conn;
    }

    public static void updateMessageTo(XPacket packet, String contactJID, String contactPrevJID, int datamessagetype) {
        updateMessageTo(packet, contactJID, contactPrevJID, datamessagetype, true);
    }
    /**
     * Picks "type" and "to". A group JID gets groupchat for normal messages and systemchat
     * otherwise, and a non-null contact gets chat or systemchat. A null contactJID addresses
     * contactPrevJID, with systemchat only for MESSAGE_TYPE_SYSTEM_SPECIAL; for example,
     * MESSAGE_TYPE_SYSTEM with a null contact becomes publicchat. After that, the sender JID and a
     * publictoken element are always added.
     */
    public static void updateMessageTo(XPacket packet, String contactJID, String contactPrevJID, int datamessagetype, boolean temporaryFromModification) {
        if (ProximityXMPPService.isGroupJID(contactJID)) {
            packet.addAttr("type", datamessagetype == MESSAGE_TYPE_NORMAL ? "groupchat" : "systemchat");
            packet.addAttr("to", contactJID);
        } else {
            if (contactJID != null) {
                packet.addAttr("type", datamessagetype == MESSAGE_TYPE_NORMAL ? "chat" : "systemchat");
                packet.addAttr("to", contactJID);
            } else {
                packet.addAttr("type", datamessagetype == MESSAGE_TYPE_SYSTEM_SPECIAL? "systemchat" : "publicchat");
                packet.addAttr("to", contactPrevJID);
            }
        }
        packet.setFrom(MyInfo.getMyJID());
        XMLElement xmlElement = new XMLElement("publictoken");
        xmlElement.addAttr("xmlns", "proximity:publictoken");
        xmlElement.setBody(MyInfo.getMyPublicToken());
        packet.addElement(xmlElement);
    }

    /**
     * Keyed by stanza id, so putting an existing id replaces its packet but keeps its original
     * position. All shown access to the map happens inside synchronized blocks on it.
     */
    private LinkedHashMap<String,Packet> outgoingQueue = new LinkedHashMap<String, Packet>();
    private Handler resendHandler;
    /**
     * Each instance starts its own HandlerThread for resends and schedules the first run one
     * interval after construction. The runnable then reschedules itself.
     */
    public Dao(ProximityXMPPService svc, AbstractXMPPConnection conn) {
        this.service = svc;
        this.conn = conn;

        HandlerThread resenderLooper = new HandlerThread("packet_resender");
        resenderLooper.start();
        resendHandler = new Handler(resenderLooper.getLooper());
        resendHandler.postDelayed(resendMessagesAndCancelIqsRunnable, RESEND_MESSAGE_AND_CANCEL_IQ_INTERVAL);
    }

    /**
     * Example with these two values: a message sent 10 s after construction is 40 s old at the 50
     * s run and 90 s old at the 100 s run. It is handled first at the 150 s run, when its age of
     * 140 s exceeds the timeout.
     */
    private static final int RESEND_MESSAGE_AND_CANCEL_IQ_INTERVAL = 50 * 1000;
    private static final int RESEND_MESSAGE_AND_CANCEL_IQ_TIMEOUT = 100 * 1000;
    private Runnable resendMessagesAndCancelIqsRunnable = new Runnable() {
        @Override
        public void run() {
            if (getUnackedPacketsMap().size() > 0) {
                synchronized (outgoingQueue) {
                    synchronized (getUnackedPacketsMap()) {
                        Set<String> unAckedXmppIdsToRemove = new HashSet<String>();
                        long currentTime = System.currentTimeMillis();
                        for (PacketWithTimestampAndSpecialType originalPacketWithInfo : (Collection<PacketWithTimestampAndSpecialType>) getUnackedPacketsMap().values()) {
                            String originalId = originalPacketWithInfo.packet.getAttr("id");
                            // An id already in outgoingQueue is skipped, so a resend still waiting
                            // there is not queued twice. Messages keep their original timestamp in
                            // the unacked map, so after the first timeout they are requeued on
                            // every run until removed.
                            if (currentTime-originalPacketWithInfo.timestamp > RESEND_MESSAGE_AND_CANCEL_IQ_TIMEOUT &&
                                    (outgoingQueue.containsKey(originalId) == false)) {
                                Packet originalPacket = originalPacketWithInfo.packet;
                                if ((originalPacket instanceof IQ) ||
                                        ((originalPacket instanceof XPacket) && ((XPacket)originalPacket).getElementName().equals("iq"))) {
                                    // return error to conveyance handler
                                    XPacket errRep = new XPacket("iq");
                                    // The synthetic reply carries the original id both as
                                    // attribute and as packet id, and SELF_CANCEL_ERROR makes it
                                    // an error response.
                                    errRep.addAttr("id", originalId);
                                    errRep.setPacketID(originalId);
                                    errRep.setError(SELF_CANCEL_ERROR);
                                    switch (originalPacketWithInfo.packetSpecialType) {
                                        case 1: {
                                            // specialCallback == 1 means a vcard request iq,
                                            // we should treat this failure the same as a "not required" response
                                            IQPacketListener.fireCallbacksForVCard(errRep, originalPacketWithInfo.packet.getAttr("to"), null);
                                            unAckedXmppIdsToRemove.add(originalId);
                                            break;
                                        }
                                        case 2: {
                                            // keep retrying while the app is in foreground, up to the chat history timeout; otherwise cancel immediately
                                            if (MyInfo.isInForeground() == false || (currentTime-originalPacketWithInfo.timestamp > CHAT_HISTORY_FAILURE_TIMEOUT)) {
                                                IQPacketListener.fireCallbackForPacket(errRep, false);
                                                unAckedXmppIdsToRemove.add(originalId);
                                            }
                                            break;
                                        }
                                        default: {
                                            // any other type of iq should be cancelled off-hand... basically this would happen only for iqs without specialCallback
                                            IQPacketListener.fireCallbackForPacket(errRep, false);
                                            unAckedXmppIdsToRemove.add(originalId);
                                            break;
                                        }
                                    }
                                } else {
                                    // resend packet
                                    outgoingQueue.put(originalId, originalPacketWithInfo.packet);
                                }
                            }
                        }
                        // Removal is deferred until after the loop over values(), because removing
                        // entries from the map during that iteration would break the iterator.
                        for (String originalIdToRemove : unAckedXmppIdsToRemove) {
                            getUnackedPacketsMap().remove(originalIdToRemove);
                        }
                    }
                    // Requeued messages are sent only while the service reports a connection;
                    // otherwise they wait in the queue for a later run or send.
                    if (service.isConnected()) {
                        processQueue();
                    }
                }
            }
            // Rescheduled on every run, even when nothing was pending, so the cycle never stops.
            resendHandler.postDelayed(resendMessagesAndCancelIqsRunnable, RESEND_MESSAGE_AND_CANCEL_IQ_INTERVAL);
        }
    };

    /**
     * Attached to the replies built by the resend runnable. Because such a packet has an error
     * set, IQPacketCallback.processResponse routes it to onReceiveErrorResponse.
     */
    public static final XMPPError.Condition SELF_CANCEL_CONDITION = new XMPPError.Condition("self-cancel-error");
    public static final XMPPError SELF_CANCEL_ERROR = new XMPPError(SELF_CANCEL_CONDITION);

    /**
     * Returns the live shared map, not a copy, so callers lock on it while reading or changing it.
     */
    public static HashMap getUnackedPacketsMap() {
        return xmppIdsToUnackedPacketsWithSentTimestampsAndSpecialInfo;
    }

    private void sendPacket(Packet packet) {
        sendPacket(packet, 0);
    }
    /**
     * Tracking needs a non-null id plus one of two cases: an IQ (a Smack IQ or an XPacket named
     * "iq"), or a message whose receipt request has no receipt. Other packets get one send attempt
     * through the queue. Packets without an id are queued under a random UUID so they never
     * replace another entry. processQueue then tries to send right away.
     */
    private void sendPacket(Packet packet, int specialType) {
        if (packet.getAttr("id") != null &&
                ( ((packet instanceof  IQ) || ((packet instanceof XPacket) && ((XPacket)packet).getElementName().equals("iq"))) ||
                        (((packet instanceof  Message) || ((packet instanceof XPacket) && ((XPacket)packet).getElementName().equals("message"))) &&
                                hasReceiptRequestButNoReceipt(packet))) ) {
            synchronized (xmppIdsToUnackedPacketsWithSentTimestampsAndSpecialInfo) {
                xmppIdsToUnackedPacketsWithSentTimestampsAndSpecialInfo.put(packet.getAttr("id"), new PacketWithTimestampAndSpecialType(packet, System.currentTimeMillis(), specialType));
            }
        }
        synchronized (outgoingQueue) {
            outgoingQueue.put(packet.getAttr("id") != null ? packet.getAttr("id") : java.util.UUID.randomUUID().toString(), packet);
        }
        processQueue();
    }

    public void sendStandardPacket(Bundle b) {
        Packet pkt = null;
        // Nothing is sent when "packetId" is missing or no prepared packet has that id. The
        // specialType value defaults to 0.
        String packetId = b.getString("packetId", null);
        if (packetId != null) {
            pkt = xmppIdsToUnsentPackets.remove(packetId);
        }
        int specialIqCallbackType = b.getInt("specialType", 0);
        if (pkt != null) {
            sendPacket(pkt, specialIqCallbackType);
        }
    }

    /**
     * A second packet put under the same id replaces the first one.
     */
    public static void addUnsentPacket(String id, Packet packet) {
        xmppIdsToUnsentPackets.put(id, packet);
    }

    /**
     * Reads the file at the path of the "imglocaluri" URI and sets its Base64 bytes as the body.
     * When the URI is absent or the load returns null, an empty imagedata element is still
     * returned.
     */
    private XMLElement createImageDataXMLElement(Bundle bundle) {
        XMLElement xmlElement = new XMLElement("imagedata");
        String localUri = bundle.getString("imglocaluri");
        if (localUri != null) {
            byte[] imgByteArr = AndroidUtil.loadData(new File(Uri
                    .parse(localUri).getPath()));
            if (imgByteArr != null) {
                xmlElement.setBody(HttpRequest.Base64.encodeBytes(imgByteArr));
            }
        }
        return xmlElement;
    }

    public void sendStandardMessage(Bundle b) {
        XPacket msg = new XPacket("message");
        int datamessagetype = b.getInt("datamessagetype", MESSAGE_TYPE_NORMAL);
        updateMessageTo(msg, b.getString("contactjid"), b.getString("publictoken"), datamessagetype);
        XMLElement msgBody = new XMLElement("body");
        msgBody.setBody(b.getString("messagebody"));
        if (b.getBoolean("suggestedimageprompt")) {
            msgBody.addAttr("is_suggested_prompt", "true");
        }
        msg.addElement(msgBody);
        // The id comes from "xmppid". If that is null, sendPacket neither tracks the message nor
        // can match it later, and it queues the message under a UUID.
        msg.addAttr("id", b.getString("xmppid"));
        String replyMessageId = b.getString("replymessageid");
        // The reply metadata, the noread marker and the optional requestvariation are added only
        // when the reply id is non-empty.
        if (null != replyMessageId && (!replyMessageId.isEmpty())) {
            msg.addElement(new XMLElement("noread"));
            XMLElement replyMetadata = new XMLElement("replyMetaData");
            XMLElement imageId = new XMLElement("imageId");
            imageId.setBody(replyMessageId);
            replyMetadata.addElement(imageId);
            msg.addElement(replyMetadata);
            String variation = b.getString("variation");
            if (variation != null && !variation.isEmpty()) {
                XMLElement variationTag = new XMLElement("requestvariation");
                variationTag.setBody(variation);
                msg.addElement(variationTag);
            }
        }
        // Adding the receipt request makes hasReceiptRequestButNoReceipt true, so sendPacket
        // tracks this message for resending.
        addReceiptRequest(msg);
        String magic = b.getString("magic");
        if (magic != null) {
            XMLElement m = new XMLElement("magic");
            m.addAttr("type", b.getString("magic"));
            m.setBody(b.getString("magicinfo"));
            msg.addElement(m);
        }

        boolean resent = b.getBoolean("resent");
        if (resent) {
            msg.addElement(new XMLElement("resent"));
        }
        String explodingBody = b.getString("explodingbody");
        if (explodingBody != null) {
            XMLElement bd = new XMLElement("explodingbody");
            bd.setBody(b.getString("explodingbody"));
            msg.addElement(bd);
            // A stored value of -1 is sent as 10. Bundle.getInt gives 0 for a missing key, so an
            // absent time is sent as "0".
            int exp = b.getInt("explodingtime");
            msg.addAttr("exploding", ""
                    + (exp == -1 ? 10 : exp));
        }

        // Only one kind of media is attached, checked in this order: video (with imagedata, plus
        // xmppid and giftoken when "imgurl" is set), then a local image with fullimageurl, then
        // voice, then a contact card.
        String videoUrl = b.getString("videourl");
        if (videoUrl != null) {
            XMLElement ele = new XMLElement("videourl");
            ele.setBody(b.getString("videourl"));
            String videoDuration = b.getString("videoduration");
            if (videoDuration != null) {
                ele.addAttr("duration", b.getString("videoduration"));
            }
            // A URL ending in ".m3u8" is marked as streaming.
            if (videoUrl.endsWith(".m3u8")) {
                ele.addAttr("streaming", "true");
            }
            msg.addElement(ele);
            msg.addElement(createImageDataXMLElement(b));
            if (b.getString("imgurl") != null) {
                XMLElement xwmppid = new XMLElement("xmppid");
                xwmppid.setBody(b.getString("xmppid"));
                msg.addElement(xwmppid);
                msg.addElement(new XMLElement("giftoken"));
            }
        } else {
            String locURI = b.getString("imglocaluri");
            if (locURI != null) {
                XMLElement ele = createImageDataXMLElement(b);
                String imgUrl = b.getString("imgurl");
                ele.addAttr("fullimageurl", imgUrl);
                msg.addElement(ele);
            } else {
                // Bundle.getDouble gives 0.0 for a missing key, so without a voice duration
                // control falls through to the contact card check.
                if (b.getDouble("voiceduration") != 0) {
                    Double duration = b.getDouble("voiceduration");
                    XMLElement voiceData = new XMLElement("voicedata");
                    voiceData.addAttr("duration", "" + duration);
                    byte[] voiceDataArr = b.getByteArray("voicedata");
                    if (voiceDataArr != null) {
                        voiceData.setBody(HttpRequest.Base64.encodeBytes(voiceDataArr));
                    }
                    msg.addElement(voiceData);
                } else {
                    String contactCardJid = b.getString("contactcardjid");
                    if (contactCardJid != null) {
                        XMLElement contactData = new XMLElement("contactdata");
                        XMLElement jid = new XMLElement("jid");
                        jid.setBody(b.getString("contactcardjid"));
                        contactData.addElement(jid);
                        // If the vCard fails to parse, the stack trace is printed and the
                        // contactdata element is still sent, holding only the jid.
                        try {
                            String xmlVCard = b.getString("contactcard");
                            if (xmlVCard != null) {
                                contactData.addPacket(VCardProvider.createVCardFromXML(xmlVCard));
                            }
                        } catch (Exception vcardEx) {
                            vcardEx.printStackTrace();
                        }
                        msg.addElement(contactData);
                    }
                }
            }
        }
        // "mentions" is a comma-separated list. "allmention" sets type="all". Any other entry must
        // split on spaces into exactly three tokens, and other counts are ignored. For example, "A
        // 2 B" yields a mention with body B and index 2, and a mentionRange with body A and index
        // 2. A target of "all" also sets type="all". Both containers are added even if no entry
        // matched.
        String mentionStr = b.getString("mentions");
        if(null != mentionStr){
            XMLElement mentions = new XMLElement("mentions");
            XMLElement mentionsRanges = new XMLElement("mentionsRanges");
            String[] mentionArray = mentionStr.split(",");
            for(String mentionsArrayStr : mentionArray){
                if("allmention".equals(mentionsArrayStr)){
                    mentions.addAttr("type", "all");
                }else{
                    String[] mentionInfo = mentionsArrayStr.split(" ");
                    if(mentionInfo.length == 3){
                        if("all".equals(mentionInfo[2])){
                            mentions.addAttr("type", "all");
                        }
                        XMLElement mention = new XMLElement("mention");
                        mention.setBody(mentionInfo[2]);
                        mention.addAttr("index",mentionInfo[1]);
                        mentions.addElement(mention);
                        XMLElement mentionRange = new XMLElement("mentionRange");
                        mentionRange.setBody(mentionInfo[0]);
                        mentionRange.addAttr("index",mentionInfo[1]);
                        mentionsRanges.addElement(mentionRange);
                    }
                }
            }
            msg.addElement(mentions);
            msg.addElement(mentionsRanges);
        }

        // A chat-state "active" element and the sender nick end every message built here.
        XMLElement active = new XMLElement("active");
        active.addAttr("xmlns", "http://jabber.org/protocol/chatstates");
        msg.addElement(active);
        msg.addElement(generateNick());
        sendPacket(msg);
    }

    public static void addReceiptRequest(XPacket msg) {
        XMLElement requestReceipt = new XMLElement("request");
        requestReceipt.addAttr("xmlns", "urn:xmpp:receipts");
        msg.addElement(requestReceipt);
    }


    /**
     * Builds an in-band register IQ whose username and phone are derived from code and cellNumber
     * by MyInfo. The packet is returned unsent.
     */
    public static XPacket generateRegistrationPacket(String xmppId, String code, String cellNumber) {
        XPacket reg = new XPacket("iq");
        reg.addAttr("id", xmppId);
        reg.addAttr("type", "set");
        XMLElement queryEl = new XMLElement("query");
        queryEl.addAttr("xmlns", "jabber:iq:register");

        XMLElement usernameToSendEl = new XMLElement("username");
        usernameToSendEl.setBody(MyInfo.generateJIDUsername(code, cellNumber));

        XMLElement phoneToSendEl = new XMLElement("phone");
        phoneToSendEl.setBody(MyInfo.formatPhone(code, cellNumber));

        queryEl.addElement(usernameToSendEl);
        queryEl.addElement(phoneToSendEl);
        reg.addElement(queryEl);

        return reg;
    }

    /**
     * Fills the register query with username=systemId, password=magicinfo, verificationcode
     * prefixed "sc:" (magic "x" becomes "sc:x") and resource=deviceid. The packet is returned
     * unsent.
     */
    public static XPacket generateGuestPacket(String xmppId, String systemId, String magic, String magicinfo, String deviceid) {
        XPacket reg = new XPacket("iq");
        reg.addAttr("id", xmppId);
        reg.addAttr("type", "set");
        XMLElement queryEl = new XMLElement("query");
        queryEl.addAttr("xmlns", "jabber:iq:register");

        XMLElement usernameToSendEl = new XMLElement("username");
        usernameToSendEl.setBody(systemId);
        XMLElement magicEl = new XMLElement("password");
        magicEl.setBody(magicinfo);
        XMLElement magictypeEl = new XMLElement("verificationcode");
        magictypeEl.setBody("sc:"+magic);
        XMLElement deviceEl = new XMLElement("resource");
        deviceEl.setBody(deviceid);

        queryEl.addElement(usernameToSendEl);
        queryEl.addElement(magicEl);
        queryEl.addElement(magictypeEl);
        queryEl.addElement(deviceEl);
        reg.addElement(queryEl);

        return reg;
    }


    /**
     * Builds a recipientnick element in the nick namespace that holds the given member name.
     */
    public static XMLElement generateRecipientNick(String memberName) {
        XMLElement nick = new XMLElement("recipientnick");
        nick.addAttr("xmlns", "http://jabber.org/protocol/nick");
        nick.setBody(memberName);
        return nick;
    }

    /**
     * Builds a nick element holding the user's full name from MyInfo; sendStandardMessage appends
     * it last.
     */
    public static XMLElement generateNick() {
        XMLElement nick = new XMLElement("nick");
        nick.addAttr("xmlns", "http://jabber.org/protocol/nick");
        nick.setBody(MyInfo.getMyFullName());
        return nick;
    }

    /**
     * Scans an XPacket's sub-elements, or another packet's extensions, counting only children in
     * the urn:xmpp:receipts namespace. Returns true only when a "request" is present and no
     * "received" is.
     */
    public static boolean hasReceiptRequestButNoReceipt(Packet p) {
        boolean hasRequest = false;
        boolean hasReceived = false;

        Iterator<PacketExtension> iter = null;
        if (p instanceof XPacket) {
            iter = ((XPacket)p).getSubElements().iterator();
        } else {
            iter = p.getExtensions().iterator();
        }

        while (iter.hasNext()) {
            PacketExtension e = iter.next();
            if (!"urn:xmpp:receipts".equals(e.getNamespace())) {
                continue;
            }
            if ("received".equals(e.getElementName())) {
                hasReceived = true;
            } else if ("request".equals(e.getElementName())) {
                hasRequest = true;
            }
        }

        if (hasRequest && !hasReceived) {
            return true;
        }

        return false;
    }

    public static boolean hasSubElement(XPacket p, String eleName, String namespace) {
        // Iterates a copy, so a change to the packet's sub-elements during the scan does not
        // disturb the loop. Only XMLElement children are checked, and a null namespace argument
        // matches by name alone.
        List<PacketExtension> copyOfPkts = new ArrayList<PacketExtension>(p.getSubElements());
        for (PacketExtension pe : copyOfPkts) {
            if (pe instanceof XMLElement) {
                if (pe.getElementName().equals(eleName)) {
                    if (namespace == null) {
                        return true;
                    } else {
                        if (pe.getNamespace() != null) {
                            if (pe.getNamespace().equals(namespace)) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    public static boolean hasUnAckedPackets() {
        synchronized (xmppIdsToUnackedPacketsWithSentTimestampsAndSpecialInfo) {
            return xmppIdsToUnackedPacketsWithSentTimestampsAndSpecialInfo.size() > 0;
        }
    }

    public static void removeUnAckedPacket(String xmppId) {
        synchronized (xmppIdsToUnackedPacketsWithSentTimestampsAndSpecialInfo) {
            xmppIdsToUnackedPacketsWithSentTimestampsAndSpecialInfo.remove(xmppId);
        }
    }

    /**
     * Returns the part before the first '@', so "a@b@c" gives "a". Null, empty or '@'-free input
     * is returned unchanged.
     */
    public static String cutNetworkIfNeeded(String networkName) {
        if(networkName == null || networkName.length() == 0 || !networkName.contains("@")){
            return networkName;
        }
        return networkName.substring(0, networkName.indexOf("@"));
    }
}
