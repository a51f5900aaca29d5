/*
 * Turns one incoming XMPP message into a chat row by reading each child extension once and filling
 * the public fields. Those fields cover the sender, delivery state, badge decision, media URLs,
 * mentions, reactions, contact card and generation metadata. Images, videos and voice notes are
 * stored in a cache directory, which is static state shared by every row and must be set through
 * setCacheDir before any path is asked for. Paths are built from the row's xmppid. A row can be
 * copied into an Android Bundle, cloned, or compared: a saved row compares by its database msgid
 * and an unsaved row by its xmppid. Day headers are computed with one shared static Calendar.
 */
package com.talletra.ai._legacy.dal;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.talletra.ai._legacy.statemanager.ContactsStateManager;
import com.talletra.ai._legacy.statemanager.UserAvatarsFSCache;
import com.talletra.ai._legacy.ui.utils.comparators.MessageDateFirstToLastComparator;
import com.talletra.ai._legacy.ui.utils.comparators.MessageDateLastToFirstComparator;
import com.talletra.ai._legacy.utils.ImageUtils;
import com.talletra.ai._legacy.xmpp.ProximityXMPPService;
import com.talletra.ai.utils.analytics.AnalyticsUtils;
import com.talletra.ai.utils.unleash.FeatureFlags;
import com.talletra.ai.utils.unleash.Flag;

import io.sentry.android.core.SentryLogcatAdapter;
import io.sentry.instrumentation.file.SentryFileOutputStream;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.util.Base64;
import org.jivesoftware.smack.util.XmlStringBuilder;
import org.jivesoftware.smackx.delay.packet.DelayInformation;
import org.jivesoftware.smackx.nick.packet.Nick;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;
import org.jivesoftware.smackx.vcardtemp.provider.VCardProvider;
import org.jxmpp.util.XmppDateTime;

public class ChatHistoryRow {
    public static final int BADGE_DEFAULT = 0;
    public static final int BADGE_NO = 2;
    public static final int BADGE_YES = 1;
    public static final String BOT_INVITE_ACTION = "botinvite";
    public static final String DEFAULT_ALL_MENTION = "allmention";
    public static final int DELIVERY_STATUS_CLIENT_OPEN_DISAPPEARING_MSG_RECEIVED = 5;
    public static final int DELIVERY_STATUS_CLIENT_RECEIVED = 2;
    public static final int DELIVERY_STATUS_ERROR = 4;
    public static final int DELIVERY_STATUS_READ = 7;
    public static final int DELIVERY_STATUS_RECEIVED_SYSTEM_MSG = 3;
    public static final int DELIVERY_STATUS_REGISTRATION_NEEDED = 5;
    public static final int DELIVERY_STATUS_SEEN_TARGET = 6;
    public static final int DELIVERY_STATUS_SENDING = 0;
    public static final int DELIVERY_STATUS_SENDING_NON_PERMANENT_PACKET = -1;
    public static final int DELIVERY_STATUS_SERVER_RECEIVED = 1;
    public static final int DELIVERY_STATUS_WRAPPER_IMAGE_STUB = 8;
    public static final String GROUP_LINK_ACTION = "grouplink";
    public static final Comparator<ChatHistoryRow> messageDateFirstToLastComparator = new MessageDateFirstToLastComparator();
    public static final Comparator<ChatHistoryRow> messageDateLastToFirstComparator = new MessageDateLastToFirstComparator();
    public static final int SINGLE_WRAPPED_IMAGE = -1;
    public static final int SINGLE_WRAPPED_VIDEO = -2;
    public static final String STATUS_ACTIVE = "active";
    public static final String STATUS_COMPOSING = "composing";
    public static final String STATUS_HIDDEN = "hidden";
    public static final String STATUS_INACTIVE = "inactive";
    public static final String STATUS_THINKING = "thinking";
    public static final String VERIFIED_ACTION = "verified";
    public static final String VERIFY_ACTION = "verify";
    /**
     * Shared by every row. It stays null until setCacheDir runs, and the image, preview and voice
     * path getters throw while it is null.
     */
    private static File cacheDir = null;
    /**
     * One Calendar shared across all rows, reused by getDayOfYear through setTimeInMillis and get.
     */
    private static Calendar cal = Calendar.getInstance();
    public String actionType;
    public String actionValue;
    public boolean canRequestFaceswap;
    public boolean canRequestReroll;
    public boolean canRequestUpscale;
    public boolean canRequestVariation;
    public String chatStatus;
    public String contactcard;
    public String contactcardjid;
    /**
     * Parsed form of contactcard, filled lazily on the first getContactCard call and then returned
     * as is.
     */
    private VCard contactCardVCard;
    public String contactjid;
    public String contactpublictoken;
    public boolean containreaction;
    public boolean completedImageRequest;
    public String deliverystatusmsgid;
    public String fullImgLocalUri;
    public String fullImgURL;
    public String fulljidwithresource;
    public String groupnick;
    /**
     * Cached day-of-year for date headers. A value of 0 means it has not been computed yet.
     */
    private int headerId;
    public int imgHeight;
    public int imgWidth;
    public boolean isSuggestedImagePrompt;
    private boolean isResent;
    public boolean isSensitive;
    public long timestamp;
    public long readTimestamp;
    public String readJids;
    public long receivedTimestamp;
    public String wrapperMsgId;
    public boolean videoExtended;
    public boolean videoInterpolated;
    public boolean videoUpscaled;
    public boolean ismediaunread;
    public String messagebody;
    /**
     * Set to "mentioned" by the constructor when a mentions extension names this user's JID or
     * "all"; otherwise it stays empty.
     */
    public String needsSpecialProcessing = "";
    public String offeringId;
    /**
     * Each entry is "range index jid" when a mentionsRanges entry shares the index, or "index jid"
     * when it does not. The entries come in HashMap order, not in message order.
     */
    public ArrayList<String> mentionsWithRangesAndAtNumbers;
    public ReactionEventObj reactionEventObj;
    public String senderId;
    public String replyMessageId;
    public String replyVariation;
    public String wrapperThumb;
    public String wrapperType;
    public int wrapperImagesCount;
    public int wrappedIndex;
    public String rawXML;
    public View rowView;
    public String temptoken;
    public String videoDuration;
    public String videoURL;
    /**
     * An exploding message: shown as explodingbody and deleted once seen.
     */
    public boolean isdisappearing;
    public String explodingbody;
    public int disappearingCounter;
    /**
     * Length of a voice message in seconds.
     */
    public float voiceDuration;
    public String replyThumbUrl;
    private String subject;
    public List<String> prompts;

    /**
     * Starts as BADGE_DEFAULT (0). The constructor always resolves it to BADGE_YES (1) or BADGE_NO
     * (2), and shouldBadge is true only for BADGE_YES.
     */
    public int badgeStatus = BADGE_DEFAULT;
    /**
     * Holds one of the DELIVERY_STATUS_* codes. isSystem and isWrappedImage read it to classify
     * the row.
     */
    public int deliverystatus;
    public boolean isoutgoing = false;
    public String xmppid = "";
    /**
     * A value of -1 marks a row with no database id yet, and equals and hashCode then fall back to
     * xmppid.
     */
    public int msgid = -1;

    public ChatHistoryRow() {
    }

    public ChatHistoryRow(String xmppid, long timestamp) {
        this.xmppid = xmppid;
        this.timestamp = timestamp;
    }

    /**
     * The delivery status starts from the chat kind: 1 for a group and 2 for a single chat.
     * Extensions can change it to 5 or 6, and a systemchat message type finally forces 3. The
     * badge state is settled only after every extension has been read, so "history" and "badge"
     * markers can be weighed against shouldBadge.
     */
    public ChatHistoryRow(final Message message, final String fulljidwithresource, final String contactpublictoken, final boolean isGroup, final long timestamp, final boolean shouldBadge) {
        this.reactionEventObj = null;

        this.fulljidwithresource = fulljidwithresource;
        // In a group the bare JID is the room, and the resource after the slash is the member's
        // nick. That nick becomes senderId as "<username>@<xmpp host>".
        this.contactjid = ProximityXMPPService.strip_resource(fulljidwithresource);
        if (isGroup) {
            String nick = ProximityXMPPService.getResource(fulljidwithresource);
            if (nick != null)
                this.senderId = ProximityXMPPService.getJidOrPublicTokenUsername(nick) + "@" + MyInfo.getXmppHost();
            // senderId stays null in a group when the full JID has no resource. isoutgoing then
            // keeps its false default, because the check below is skipped.
            this.deliverystatus = DELIVERY_STATUS_SERVER_RECEIVED;
        } else {
            this.senderId = contactjid;
            this.contactpublictoken = contactpublictoken;
            this.deliverystatus = DELIVERY_STATUS_CLIENT_RECEIVED;
        }

        if (this.senderId != null) {
            // The row counts as outgoing when the sender matches either this user's public token
            // or this user's JID. This must run before the extension loop, because the videourl
            // case reads isoutgoing.
            this.isoutgoing = this.senderId.equals(MyInfo.getMyPublicToken()) || senderId.equals(MyInfo.getMyJID());
        }

        final String body = message.getBody();
        // An empty or null body leaves messagebody null rather than "".
        if (!TextUtils.isEmpty(body))
            this.messagebody = body;

        this.timestamp = timestamp;

        // xmppid has to be set before the loop. The imagedata case saves the decoded image to
        // getImagePath, and that path is derived from xmppid.
        this.xmppid = message.getPacketID();

        HashMap<String, String> mentions = null;
        HashMap<String, String> mentionsRanges = null;

        // Extensions are handled in message order, so a later extension overwrites fields set by
        // an earlier one. For example, previewimageurl, imagedata and imageWrapper can each
        // replace fullImgURL, and chatbot and actionprompt both set actionType.
        for (PacketExtension ext : message.getExtensions()) {
            switch (ext.getElementName()) {
                case "imagedata": {
                    DefaultPacketExtension impacketextension = (DefaultPacketExtension) ext;

                    String b64data = impacketextension.getCData();
                    if (b64data != null) {
                        // The inline Base64 image is decoded and stored as
                        // "<cacheDir>/<xmppid>.jpg". saveImageToFile also records imgWidth and
                        // imgHeight, and that is what makes hasImage true.
                        byte[] imgbytes = Base64.decode(b64data);
                        saveImageToFile(imgbytes);
                        impacketextension.setData(null); // don't leave the massive blob just sitting there
                    }
                    // Get full img url from either fullimageurl or if that's missing from previewimageurl
                    String fullImgURLTemp = impacketextension.getAttr("fullimageurl");
                    if (fullImgURLTemp == null || fullImgURLTemp.isEmpty()) {
                        fullImgURLTemp = impacketextension.getAttr("previewimageurl");
                        if (fullImgURLTemp != null && !fullImgURLTemp.isEmpty()) {
                            this.fullImgURL = fullImgURLTemp;
                        }
                    } else {
                        this.fullImgURL = fullImgURLTemp;
                    }
                    // Boolean.parseBoolean is true only for the text "true" in any letter case, so
                    // a missing nsfw attribute gives false.
                    this.isSensitive = Boolean.parseBoolean(impacketextension.getAttr("nsfw"));
                    // Without a genindex attribute, wrappedIndex keeps its default of 0.
                    String wrappedIndexString = impacketextension.getAttr("genindex");
                    if (wrappedIndexString != null) {
                        this.wrappedIndex = Integer.parseInt(wrappedIndexString);
                    }
                    break;
                }
                case "delay":
                    break; // handled in getMsgTimestamp
                case "previewimageurl":
                    this.fullImgURL = ((DefaultPacketExtension) ext).getCData();
                    break;
                case "explodingbody":
                    explodingbody = ((DefaultPacketExtension) ext).getCData();
                    // The row counts as disappearing only when the explodingbody element carries
                    // text.
                    isdisappearing = explodingbody != null;
                    break;
                case "videourl":
                    DefaultPacketExtension videoPacket = (DefaultPacketExtension) ext;
                    videoURL = videoPacket.getCData();
                    videoDuration = videoPacket.getAttr("duration");
                    // An incoming stream (a .m3u8 URL) starts out marked as unread media, while an
                    // outgoing one does not. This relies on isoutgoing having been computed before
                    // the loop.
                    if (isLiveVideo())
                        ismediaunread = !isoutgoing;
                    break;
                case "reactto":
                case "status":
                case "reaction":
                case "reactat": {
                    String data = ((DefaultPacketExtension) ext).getCData();
                    if (data != null) {
                        // The four reaction elements can arrive in any order and all fill one
                        // shared ReactionEventObj, created by whichever comes first with text. A
                        // non-numeric status is printed and skipped.
                        if (reactionEventObj == null) reactionEventObj = new ReactionEventObj();
                        switch (ext.getElementName()) {
                            case "status":
                                try {
                                    this.reactionEventObj.setStatus(Integer.parseInt(data));
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                                break;
                            case "reaction":
                                this.reactionEventObj.setReaction(data);
                                // The reactor is taken from senderId as set before the loop, which
                                // is null in a group message without a resource.
                                this.reactionEventObj.setFromID(senderId);
                                break;
                            case "reactto":
                                this.reactionEventObj.setReacteeID(data);
                                break;
                            case "reactat":
                                this.reactionEventObj.setMessageID(data);
                                break;
                        }
                    }
                    break;
                }
                case "composing":
                case "active":
                case "inactive":
                case "thinking":
                    // The element name itself is stored, and it matches one of the STATUS_*
                    // constants.
                    this.chatStatus = ext.getElementName();
                    break;
                case "contactdata":
                    final DefaultPacketExtension contactDataPacketExtension = (DefaultPacketExtension) ext;
                    for (PacketExtension subext : contactDataPacketExtension.getExtensions()) {
                        // Only the jid child sets contactcardjid. isContactCard needs both this
                        // and the VCard text below.
                        if (subext.getElementName().equals("jid"))
                            contactcardjid = ((DefaultPacketExtension) subext).getCData();
                    }

                    // Take the vcard out from here and put it into our contactcard variable
                    for (Iterator<Packet> vcardItr = contactDataPacketExtension.getSubPackets().iterator(); vcardItr.hasNext(); ) {
                        Packet packet = vcardItr.next();
                        if (packet instanceof VCard) {
                            contactcard = packet.toString();
                            vcardItr.remove();
                        }
                    }
                    break;
                case "rc_metadata":
                    // Read only when the AndroidChannelPlus variant is on; otherwise offeringId
                    // stays null. With the flag on, an empty or missing offering_id sets
                    // offeringId to "" and is tracked as "default".
                    if (FeatureFlags.Companion.isVariantEnabled(Flag.AndroidChannelPlus)) {
                        final DefaultPacketExtension rcMetadataPacket = (DefaultPacketExtension) ext;
                        final List<PacketExtension> rcMetadataChildren = rcMetadataPacket.getExtensions();
                        if (rcMetadataChildren != null && !rcMetadataChildren.isEmpty()) {
                            for (PacketExtension child : rcMetadataChildren) {
                                if (child instanceof DefaultPacketExtension) {
                                    if ("offering_id".equals(child.getElementName())) {
                                        final String extractedOfferingId = (((DefaultPacketExtension) child).getCData());
                                        if (extractedOfferingId != null && !extractedOfferingId.isEmpty()) {
                                            offeringId = extractedOfferingId;
                                            AnalyticsUtils.trackImmediately("Got RC Metadata Message", "offering_id", extractedOfferingId);
                                        } else {
                                            offeringId = "";
                                            AnalyticsUtils.trackImmediately("Got RC Metadata Message", "offering_id", "default");
                                        }
                                    }
                                }
                            }
                        }
                    }
                    break;
                case "mentions":
                    final DefaultPacketExtension mentionsPacket = (DefaultPacketExtension) ext;
                    boolean mentioned = false;
                    // A mention of this user's JID or of "all" flags the row. Each mention is
                    // keyed by its index attribute, so a repeated index keeps only the last JID.
                    final String myJID = MyInfo.getMyJID();
                    mentions = new HashMap<String, String>();
                    for (PacketExtension userext : mentionsPacket.getExtensions()) {
                        final DefaultPacketExtension userPacket = (DefaultPacketExtension) userext;
                        String mandjid = userPacket.getCData();
                        mentions.put(userPacket.getAttr("index"), mandjid);
                        if (mandjid.equals(myJID) || mandjid.equals("all"))
                            mentioned = true;
                    }
                    if (mentioned) needsSpecialProcessing = "mentioned";
                    break;
                case "mentionsRanges":
                    // Range texts are keyed by the same index attribute as mentions. They are
                    // combined with mentions only after the loop, so these two elements can come
                    // in either order.
                    mentionsRanges = new HashMap<String, String>();
                    final DefaultPacketExtension mentionsRangesPacket = (DefaultPacketExtension) ext;
                    for (PacketExtension userext : mentionsRangesPacket.getExtensions()) {
                        final DefaultPacketExtension userPacket = (DefaultPacketExtension) userext;
                        String mandjid = userPacket.getCData();
                        mentionsRanges.put(userPacket.getAttr("index"), mandjid);
                    }
                    break;
                case "chatbot": {
                    final DefaultPacketExtension chatbotPacket = (DefaultPacketExtension) ext;
                    // Each of type, hint-title and the element text replaces the current value
                    // only when it is non-empty.
                    final String type = chatbotPacket.getAttr("type");
                    if (type != null && type.length() > 0)
                        this.actionType = type;
                    final String title = chatbotPacket.getAttr("hint-title");
                    if (title != null && title.length() > 0)
                        this.subject = title;
                    final String val = chatbotPacket.getCData();
                    if (val != null && val.length() > 0)
                        this.actionValue = val;
                    break;
                }
                case "tutorial":
                case "badge":
                    // A marker never overturns a "history" element that was seen earlier in the
                    // same message, so history wins regardless of order.
                    if (badgeStatus != BADGE_NO)
                        badgeStatus = BADGE_YES;
                    break;
                case "history":
                    // History sets the row to no badge outright, and later tutorial or badge
                    // markers leave that unchanged.
                    badgeStatus = BADGE_NO;
                    break;
                case "resent":
                    this.isResent = true;
                    break;
                case "actionprompt":
                    final DefaultPacketExtension extension = (DefaultPacketExtension) ext;
                    this.actionType = extension.getAttr("type");
                    this.actionValue = extension.getAttr("action");
                    break;
                case "seenmessage":
                    // Records which earlier message this receipt refers to, in
                    // deliverystatusmsgid. The status can still be replaced by 3 if the message
                    // type is systemchat.
                    this.deliverystatus = DELIVERY_STATUS_REGISTRATION_NEEDED;
                    this.deliverystatusmsgid = ((DefaultPacketExtension) ext).getAttr("seenid");
                    break;
                case "seentargetmessage":
                    // deliverystatusmsgid is taken from the targetid attribute here, rather than
                    // seenid.
                    this.deliverystatus = DELIVERY_STATUS_SEEN_TARGET;
                    this.deliverystatusmsgid = ((DefaultPacketExtension) ext).getAttr("targetid");
                    break;
                case "suggestedprompts":
                    final DefaultPacketExtension promptsPacket = (DefaultPacketExtension) ext;
                    // A fresh list replaces any earlier one. Prompts are kept in element order,
                    // and a prompt element with no text adds null.
                    prompts = new LinkedList<>();
                    for (PacketExtension subext : promptsPacket.getExtensions()) {
                        if (subext instanceof DefaultPacketExtension) {
                            if ("prompt".equals(subext.getElementName())) {
                                final String _prompt = (((DefaultPacketExtension) subext).getCData());
                                prompts.add(_prompt);
                            }
                        }
                    }
                    break;
                case "generationmetadata":
                    final DefaultPacketExtension metadataPacketExtension = (DefaultPacketExtension) ext;
                    final List<PacketExtension> metadataPacketChildren = metadataPacketExtension.getExtensions();
                    // Any capability, characteristic or creator attribute that is missing parses
                    // as false or null, so this element fully resets those fields.
                    for (PacketExtension metadataPacketChild : metadataPacketChildren) {
                        if (metadataPacketChild instanceof DefaultPacketExtension) {
                            if ("capabilities".equals(metadataPacketChild.getElementName())) {
                                final DefaultPacketExtension extensionMetadataPacketChild = (DefaultPacketExtension) metadataPacketChild;
                                final String faceSwap = extensionMetadataPacketChild.getAttr("canrequestfaceswap");
                                this.canRequestFaceswap = Boolean.parseBoolean(faceSwap);
                                final String reroll = extensionMetadataPacketChild.getAttr("canrequestreroll");
                                this.canRequestReroll = Boolean.parseBoolean(reroll);
                                final String upscale = extensionMetadataPacketChild.getAttr("canrequestupscale");
                                this.canRequestUpscale = Boolean.parseBoolean(upscale);
                                final String variation = extensionMetadataPacketChild.getAttr("canrequestvariation");
                                this.canRequestVariation = Boolean.parseBoolean(variation);
                            }
                            if ("creatordata".equals(metadataPacketChild.getElementName())) {
                                final DefaultPacketExtension extensionMetadataPacketChild = (DefaultPacketExtension) metadataPacketChild;
                                wrapperMsgId = extensionMetadataPacketChild.getAttr("messageid");
                            }
                            if ("characteristics".equals(metadataPacketChild.getElementName())) {
                                final DefaultPacketExtension extensionMetadataPacketChild = (DefaultPacketExtension) metadataPacketChild;
                                final String extended = extensionMetadataPacketChild.getAttr("extended");
                                this.videoExtended = Boolean.parseBoolean(extended);
                                final String interpolated = extensionMetadataPacketChild.getAttr("interpolated");
                                this.videoInterpolated = Boolean.parseBoolean(interpolated);
                                final String upscaled = extensionMetadataPacketChild.getAttr("upscaled");
                                this.videoUpscaled = Boolean.parseBoolean(upscaled);
                            }
                        }
                    }
                    break;
                case "imageWrapper":
                    // Reset first, so that text which is not a number leaves the count at 0 and
                    // isImagesWrapper false. In that case wrapperType and wrapperThumb are not
                    // read, because they come after parseInt inside the try.
                    wrapperImagesCount = 0;
                    try {
                        wrapperImagesCount = Integer.parseInt(((DefaultPacketExtension) ext).getCData());
                        wrapperType = ((DefaultPacketExtension) ext).getAttr("type");
                        wrapperThumb = ((DefaultPacketExtension) ext).getAttr("thumbnailUrl");
                        if (wrapperThumb != null && !wrapperThumb.isEmpty()) {
                            fullImgURL = wrapperThumb;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The wrapper points at itself whether or not the count parsed.
                    wrapperMsgId = xmppid;
                    break;
                default:
                    // Unknown extensions are ignored, except that a Nick in a group message
                    // becomes groupnick.
                    if (isGroup && ext instanceof Nick) {
                        this.groupnick = ((Nick) ext).getName();
                    }
                    break;
            }
        }

        // Serialized after the loop on purpose. By now the imagedata blob has been cleared and the
        // VCard packets removed from contactdata, so the stored XML does not hold them.
        rawXML = messageToRawXMLString(message);

        // A row with only a status or a reactto, and neither a reaction nor a target message id,
        // does not count as a reaction.
        if (reactionEventObj != null && reactionEventObj.getReaction() == null && reactionEventObj.getMessageID() == null)
            reactionEventObj = null;

        // This comes after the loop, so it overrides the 5 or 6 set by seenmessage or
        // seentargetmessage.
        if (message.getType() == Message.Type.systemchat)
            this.deliverystatus = DELIVERY_STATUS_RECEIVED_SYSTEM_MSG;

        // Worked cases: a chat message with shouldBadge true and no markers ends at BADGE_YES; the
        // same message carrying "history" stays BADGE_NO; a systemchat with a "badge" element
        // stays BADGE_YES, and without one it becomes BADGE_NO. When shouldBadge is false, every
        // marker is overridden to BADGE_NO.
        if (shouldBadge) {
            if (message.getType() == Message.Type.systemchat) {
                // It may already be manually set. If not synced set from the server
                if (badgeStatus != BADGE_YES)
                    badgeStatus = BADGE_NO;
            } else {
                // It may already be manually set
                if (badgeStatus != BADGE_NO)
                    badgeStatus = BADGE_YES;
            }

        } else {
            badgeStatus = BADGE_NO;
        }

        // Example: mentions {"3" → J} and ranges {"3" → R} give "R 3 J". Without a matching range
        // it gives "3 J". When no mention has any entries, the field stays null.
        if (mentions != null) {
            ArrayList<String> mentionList = new ArrayList<String>();
            for (Map.Entry<String, String> e : mentions.entrySet()) {
                if (mentionsRanges != null && mentionsRanges.containsKey(e.getKey())) {
                    mentionList.add(mentionsRanges.get(e.getKey()) + " " + e.getKey() + " " + e.getValue());
                } else {
                    mentionList.add(e.getKey() + " " + e.getValue());
                }
            }
            if (mentionList.size() > 0)
                mentionsWithRangesAndAtNumbers = mentionList;
        }
    }

    /**
     * Only the first "delay" extension is used. A parsed DelayInformation gives its stamp
     * directly, and a generic element has its stamp attribute parsed as an XEP-0082 date. When
     * parsing fails, or there is no delay at all, the current time is returned.
     */
    public static Date getMsgTimestamp(Message message) {
        for (PacketExtension ext : message.getExtensions()) {
            if (ext.getElementName().equals("delay")) {
                if (ext instanceof DelayInformation) {
                    return ((DelayInformation) ext).getStamp();
                } else {
                    try {
                        String stamp = ((DefaultPacketExtension) ext).getAttr("stamp");
                        return XmppDateTime.parseXEP0082Date(stamp);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
        }
        return new Date();
    }

    public static String extractSenderIDFromGroupJIDWithResource(final String fulljidwithresource) {
        if (fulljidwithresource == null) {
            return null;
        }

        final int slashloc = fulljidwithresource.indexOf("/");
        if (slashloc != -1) {
            final String resource = fulljidwithresource.substring(slashloc + 1);

            return resource + "@" + MyInfo.getXmppHost();
        }

        return null;
    }

    /**
     * The last slash is cut off. For example, "a@h/res" gives "a@h", a JID without a slash comes
     * back unchanged, and null or empty input gives null.
     */
    public static String extractSenderIDFromSingleChat(final String fulljidwithresource) {
        if (fulljidwithresource == null || fulljidwithresource.length() == 0) {
            return null;
        }
        // If it's a regular jid, just cut out the resource
        final int slashloc = fulljidwithresource.lastIndexOf("/");
        if (slashloc != -1) {
            return fulljidwithresource.substring(0, slashloc);
        }
        return fulljidwithresource;
    }

    /**
     * Only the first name's nullness is tested, while the last name must be non-empty. "Ann" plus
     * "Lee" gives "Ann Lee", "Ann" plus "" gives "Ann", and null plus "Lee" gives "Lee". The
     * result is null when neither part qualifies.
     */
    public static String getVCardName(final VCard card) {
        String name = null;
        if (card.getFirstName() != null && !TextUtils.isEmpty(card.getLastName())) {
            name = card.getFirstName() + " " + card.getLastName();
        } else if (card.getFirstName() != null) {
            name = card.getFirstName();
        } else if (!TextUtils.isEmpty(card.getLastName())) {
            name = card.getLastName();
        }

        return name;
    }

    /**
     * Rebuilds the message stanza by hand. It writes the attributes, then the default-language
     * subject followed by the other subjects with xml:lang, then the bodies in the same way, then
     * the thread, then the error for error-type messages only, and last every remaining extension.
     */
    private String messageToRawXMLString(Message message) {
        XmlStringBuilder buf = new XmlStringBuilder();
        buf.halfOpenElement("message");
        buf.xmlnsAttribute(message.getXmlns());

        for (String key : message.getAttrs().keySet()) {
            String attrValue = message.getAttr(key);
            buf.attribute(key, attrValue);
        }

        buf.rightAngelBracket();
        // The default-language subject is written as a plain element and skipped in the loop that
        // follows, so it appears only once. Bodies are handled the same way.
        Message.Subject messageSubject = message.getMessageSubject(null);
        if (messageSubject != null) {
            buf.element("subject", messageSubject.getSubject());
        }
        for (Message.Subject subject : message.getSubjects()) {
            if (subject.equals(messageSubject)) {
                // Don't add (again) message subject which is already added
                continue;
            }
            buf.halfOpenElement("subject").xmllangAttribute(subject.getLanguage()).rightAngelBracket();
            buf.escape(subject.getSubject());
            buf.closeElement("subject");
        }

        Message.Body messageBody = message.getMessageBody(null);
        if (messageBody != null) {
            buf.element("body", messageBody.getMessage());
        }
        for (Message.Body body : message.getBodies()) {
            if (body.equals(messageBody)) {
                continue;
            }
            buf.halfOpenElement("body").xmllangAttribute(body.getLanguage()).rightAngelBracket();
            buf.escape(body.getMessage());
            buf.closeElement("body");
        }

        // Add the thread element if there is one.
        buf.optElement("thread", message.getThread());

        // Add the error sub-packet, if there is one.
        Message.Type type = message.getType();
        if (type == Message.Type.error) {
            XMPPError error = message.getError();
            if (error != null) {
                buf.append(error.toXML());
            }
        }

        // Extensions are collected in a separate builder and appended in one step, in message
        // order.
        XmlStringBuilder sb = new XmlStringBuilder();
        for (PacketExtension pe : message.getExtensions()) {
            sb.append(pe.toXML());
        }
        buf.append(sb);
        buf.closeElement("message");
        return buf.toString();
    }

    /**
     * Copies the row into the keys the receiving side reads. Values that are null are put as null,
     * except contactjid, imglocaluri, mentions and the three reply keys, which are left out. This
     * calls getImagePath, so it throws if setCacheDir has not been called.
     */
    public static void populateBundle(final ChatHistoryRow row, final Bundle bundle) {
        // A contactjid that is a public token is left out. The token goes under "publictoken"
        // instead.
        if (!ProximityXMPPService.isPublicToken(row.contactjid))
            bundle.putString("contactjid", row.contactjid);

        bundle.putString("xmppid", row.xmppid);
        bundle.putString("publictoken", row.contactpublictoken);
        bundle.putString("temptoken", row.temptoken);
        bundle.putString("messagebody", row.messagebody);
        // Set image local URI
        String imguriString = row.getImagePath();
        File imgfile = new File(imguriString);

        // The local image URI is offered only when the cached JPEG really exists on disk.
        if (imgfile.exists())
            bundle.putString("imglocaluri", imguriString);
        bundle.putString("imgurl", row.fullImgURL);
        bundle.putString("contactcard", row.contactcard);
        // Set the message type
        bundle.putInt("datamessagetype", row.isSystem() ? 1 : 0);
        bundle.putInt("isoutgoing", row.isoutgoing ? 1 : 0);
        bundle.putBoolean("resent", row.isResent);
        // Populate the contactcard data if it's there
        bundle.putString("contactcardjid", row.contactcardjid);
        bundle.putString("contactcard", row.contactcard);
        // Put the video url here
        bundle.putString("videourl", row.videoURL);
        bundle.putString("videoduration", row.videoDuration);
        // The mention entries are joined with commas into a single string.
        if (row.mentionsWithRangesAndAtNumbers != null)
            bundle.putString("mentions", TextUtils.join(",", row.mentionsWithRangesAndAtNumbers));
        bundle.putBoolean("suggestedimageprompt", row.isSuggestedImagePrompt);
        if (row.replyMessageId != null && !row.replyMessageId.isEmpty())
            bundle.putString("replymessageid", row.replyMessageId);
        if (row.replyThumbUrl != null && !row.replyThumbUrl.isEmpty())
            bundle.putString("replythumburl", row.replyThumbUrl);
        if (row.replyVariation != null && !row.replyVariation.isEmpty())
            bundle.putString("variation", row.replyVariation);
    }

    /**
     * Must be called before any row asks for an image, preview or voice path, and before a
     * constructor receives inline image data.
     */
    public static void setCacheDir(final File cacheDir1) {
        cacheDir = cacheDir1;
    }

    public void clearPrompts() {
        if (prompts != null) {
            prompts.clear();
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ChatHistoryRow that = (ChatHistoryRow) o;

        // Comparison uses msgid when this row has one. An unsaved row equals another only by a
        // non-null, equal xmppid. This matches hashCode.
        if (this.msgid != -1) { // saved rows compare by msgid, unsaved ones by xmppid
            return (this.msgid == that.msgid);
        }

        return this.xmppid != null && this.xmppid.equals(that.xmppid);
    }

    /**
     * The public token takes precedence over contactjid when looking up the contact.
     */
    public ContactObj getContact(final ContactsStateManager contactsmngr) {
        if (contactpublictoken == null) {
            return contactsmngr.getContactByJIDOrPublicToken(contactjid);
        }
        return contactsmngr.getContactByJIDOrPublicToken(contactpublictoken);
    }


    /**
     * Returns null unless both contactcard and contactcardjid are set. When parsing fails the
     * error is printed and null is returned, and because the cache stays null, the next call
     * parses again.
     */
    public VCard getContactCard() {
        if (!isContactCard()) {
            return null;
        }
        if (null != contactCardVCard) {
            return contactCardVCard;
        }
        try {
            contactCardVCard = VCardProvider.createVCardFromXML(contactcard);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return contactCardVCard;
    }

    /**
     * Returns a chat-size bitmap decoded from the card's embedded avatar. Without one, it falls
     * back to the on-disk avatar cache of the contact matching the card's Jabber ID. It returns
     * null when there is no card or no data.
     */
    public Bitmap getContactCardAvatar(final ContactsStateManager csm) {
        Bitmap result = null;
        byte[] data = null;
        VCard card = getContactCard();
        if (card != null) {
            data = card.getAvatar();

            if (data == null) {
                ContactObj co = csm.getContactByJIDOrPublicToken(card.getJabberId());
                data = UserAvatarsFSCache.loadFSCacheIfExists(co);
            }
        }
        if (data == null)
            return result;
        result = ImageUtils.decodeByteArrayToChatSize(data);
        return result;
    }

    public String getContactCardName() {
        VCard card = getContactCard();

        if (card != null) {
            return ChatHistoryRow.getVCardName(card);
        }

        return null;
    }

    /**
     * The checks run in priority order. A live stream must be tested before plain video, because
     * every live video is also a video. A contact card beats any media, and "text" is returned
     * only when nothing else matches.
     */
    public String getContentType() {
        if (isLiveVideo())
            return "streamingVideo";
        if (isContactCard())
            return "contact";
        if (isVideo())
            return "video";
        if (isGif())
            return "gif";
        if (hasImage())
            return "image";
        return "text";
    }

    /**
     * Computed once and cached in headerId, using the shared Calendar. Group-link actions never
     * compute it and always return 0. A row whose real day number came out as 0 would be
     * recomputed, but DAY_OF_YEAR starts at 1.
     */
    public int getDayOfYear() {
        if (headerId == 0 && !isGroupLinkAction()) {
            cal.setTimeInMillis(timestamp);
            headerId = cal.get(Calendar.DAY_OF_YEAR);
        }
        return headerId;
    }

    /**
     * Prefers the contact's first name. When senderId is missing, the sender is rebuilt from the
     * resource. If there is no contact match, or the full JID does not split into exactly two
     * parts on "/", it falls back to groupnick.
     */
    public String getGroupNick(final ContactsStateManager csm) {
        String sender = senderId;
        if (sender == null) {
            if (fulljidwithresource == null) return groupnick;
            String arr[] = fulljidwithresource.split("/");
            if (arr.length != 2)
                return groupnick; // group messages ALWAYS have a sender (resource)
            sender = arr[1] + "@" + MyInfo.getXmppHost();
        }
        ContactObj person = csm.getContactByJIDOrPublicToken(ProximityXMPPService.strip_resource(sender));
        if (person == null) return groupnick;
        // cache it
        if (this.senderId == null) this.senderId = sender;
        return person.getFirstName();
    }

    /**
     * Every path separator is replaced so that the xmppid forms a single file name under the cache
     * directory. For example, "ab/cd" becomes "ab_cd".
     */
    private String getFileName() {
        if (this.xmppid == null)
            return null;
        return this.xmppid.replace(File.separatorChar, '_').replace('/', '_').replace('\\', '_');
    }

    /**
     * Gives "<cacheDir>/<safe xmppid>.jpg". The file itself is not checked or created.
     */
    public String getImagePath() {
        if (cacheDir == null)
            throw new RuntimeException("Error! cacheDir not initialized!");
        File f = new File(cacheDir, getFileName());
        return f.getAbsolutePath() + ".jpg";
    }

    /**
     * Same base name as getImagePath, with the "_preview.jpg" suffix.
     */
    public String getPreviewImagePath() {
        if (cacheDir == null)
            throw new RuntimeException("Error! cacheDir not initialized!");
        File f = new File(cacheDir, getFileName());
        return f.getAbsolutePath() + "_preview.jpg";
    }

    public List<String> getPrompts() {
        return this.prompts;
    }

    public String getSubject() {
        return subject;
    }

    /**
     * A group JID is tested first, then a public token, and every other case counts as a plain
     * chat.
     */
    public String getType() {
        if (ProximityXMPPService.isGroupJID(contactjid))
            return "groupchat";
        else if (ProximityXMPPService.isPublicToken(contactjid))
            return "publicchat";
        return "chat";
    }

    /**
     * A live stream is played from its URL and is never cached. Any other video maps to
     * "<cacheDir>/videos/<safe xmppid>.mp4", and the videos directory is created on every call.
     */
    public String getVideoPath() {
        if (isLiveVideo()) {
            return videoURL;
        }
        File dir = new File(cacheDir, "videos");
        dir.mkdirs();

        File f = new File(dir, getFileName());
        return f.getAbsolutePath() + ".mp4";
    }

    /**
     * Same base name as the image path, with the ".voice" suffix.
     */
    public String getVoicePath() {
        if (cacheDir == null)
            throw new RuntimeException("Error! cacheDir not initialized!");
        File f = new File(cacheDir, getFileName());
        return f.getAbsolutePath() + ".voice";
    }

    public String getXMPPID() {
        return this.xmppid;
    }

    /**
     * imgWidth is set only when an image bitmap is decoded and saved, so a row that has just a URL
     * counts as having no image.
     */
    public boolean hasImage() {
        return imgWidth != 0;
    }

    /**
     * Uses msgid once the row is saved, otherwise the xmppid hash, or 0 when xmppid is null.
     */
    @Override
    public int hashCode() {
        return (this.msgid == -1 ? (xmppid != null ? xmppid.hashCode() : 0) : this.msgid);
    }

    public boolean isAction() {
        return actionType != null;
    }

    /**
     * A row needs both the VCard text and the card JID from the contactdata element to count as a
     * contact card.
     */
    public boolean isContactCard() {
        return (contactcard != null && contactcardjid != null);
    }

    /**
     * ".gif" is matched anywhere in the URL or local URI, not only as the suffix.
     */
    public boolean isGif() {
        return (fullImgURL != null && fullImgURL.contains(".gif") ||
                fullImgLocalUri != null && fullImgLocalUri.contains(".gif"));

    }

    public boolean isGroupLinkAction() {
        return GROUP_LINK_ACTION.equals(actionType);
    }

    public boolean isImagesWrapper() {
        return wrapperImagesCount > 0;
    }

    /**
     * The ".m3u8" suffix is the HLS playlist extension, which marks a stream rather than a
     * downloadable file.
     */
    public boolean isLiveVideo() {
        return (isVideo() && videoURL.endsWith(".m3u8"));
    }

    public boolean isResent() {
        return isResent;
    }

    /**
     * True for any row that has a video URL, whether or not it is a live stream.
     */
    public boolean isStubLiveVideo() {
        return isVideo();
    }

    public boolean isSystem() {
        return (deliverystatus == DELIVERY_STATUS_RECEIVED_SYSTEM_MSG);
    }

    public boolean isText() {
        return !hasImage();
    }

    public boolean isVideo() {
        return videoURL != null;
    }

    /**
     * Cached means a non-empty file exists at getVideoPath. For a live video, that path is the
     * stream URL itself.
     */
    public boolean isVideoCached() {
        File video = new File(getVideoPath());
        return (video.exists() && video.length() > 0);
    }

    public boolean isWrappedImage() {
        return deliverystatus == DELIVERY_STATUS_WRAPPER_IMAGE_STUB;
    }

    public boolean isYouTube() {
        return false;
    }

    public void setResent(boolean resent) {
        this.isResent = resent;
    }

    public void setVideoDuration(String duration) {
        this.videoDuration = duration;
    }

    /**
     * True only for BADGE_YES. The default and BADGE_NO both count as no badge.
     */
    public boolean shouldBadge() {
        return (badgeStatus == BADGE_YES);
    }

    @Override
    public String toString() {
        return this.msgid + ": " + messagebody;
    }

    /**
     * Writes to this row's getImagePath. Unlike setImage, it does not update imgWidth or
     * imgHeight.
     */
    public void saveImageToFile(final Bitmap bmp) {
        saveImageToFile(bmp, getImagePath());
    }

    @Override
    public ChatHistoryRow clone() {
        ChatHistoryRow row = new ChatHistoryRow();
        row.msgid = this.msgid;
        row.xmppid = this.xmppid;
        row.contactjid = this.contactjid;
        row.fulljidwithresource = this.fulljidwithresource;
        row.senderId = this.senderId;
        row.groupnick = this.groupnick;
        row.contactpublictoken = this.contactpublictoken;
        row.temptoken = this.temptoken;
        row.isoutgoing = this.isoutgoing;
        row.messagebody = this.messagebody;
        row.fullImgURL = this.fullImgURL;
        row.fullImgLocalUri = this.fullImgLocalUri;
        row.videoURL = this.videoURL;
        row.videoDuration = this.videoDuration;
        row.imgHeight = this.imgHeight;
        row.imgWidth = this.imgWidth;
        row.contactcard = this.contactcard;
        row.contactcardjid = this.contactcardjid;
        row.deliverystatus = this.deliverystatus;
        row.deliverystatusmsgid = this.deliverystatusmsgid; // the message id of the last seen message
        row.timestamp = this.timestamp;
        row.readTimestamp = this.readTimestamp;
        row.readJids = this.readJids;
        row.ismediaunread = this.ismediaunread;
        row.actionType = this.actionType;
        row.actionValue = this.actionValue;
        row.containreaction = this.containreaction;
        row.reactionEventObj = this.reactionEventObj;
        row.mentionsWithRangesAndAtNumbers = this.mentionsWithRangesAndAtNumbers;
        row.rawXML = this.rawXML;
        return row;
    }

    /**
     * The bitmap is written as JPEG at quality 80. Any failure is printed and sent to the Sentry
     * log rather than thrown. The stream is closed in finally, and errors while closing are
     * ignored.
     */
    public void saveImageToFile(final Bitmap bmp, final String filename) {
        OutputStream out = null;

        try {
            // SentryFileOutputStream wraps the plain FileOutputStream so that Sentry can
            // instrument the write.
            out = new BufferedOutputStream(SentryFileOutputStream.Factory.create(new FileOutputStream(filename), filename));
            bmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (Exception e) {
            e.printStackTrace();
            SentryLogcatAdapter.e("SaveImageTask", "Error while saving the image to disk. " + e.getMessage());
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Records the bitmap's size before saving it. This makes hasImage true even if the file write
     * then fails.
     */
    public void setImage(final Bitmap loadedbmp) {
        imgWidth = loadedbmp.getWidth();
        imgHeight = loadedbmp.getHeight();
        saveImageToFile(loadedbmp);
    }

    /**
     * Null input, or bytes that do not decode, leave the row unchanged.
     */
    public void setImage(final byte[] bytearray) {
        if (bytearray == null) return;
        Bitmap bmp = ImageUtils.decodeByteArrayToChatSize(bytearray);
        if (bmp != null)
            setImage(bmp);
    }

    /**
     * Decodes at chat size, records the dimensions and saves to getImagePath. Null or undecodable
     * bytes do nothing, and getImagePath is reached only after a successful decode.
     */
    public void saveImageToFile(final byte[] bytearray) {
        if (bytearray == null) return;
        Bitmap bmp = ImageUtils.decodeByteArrayToChatSize(bytearray);
        if (bmp != null) {
            imgWidth = bmp.getWidth();
            imgHeight = bmp.getHeight();
            saveImageToFile(bmp, getImagePath());
        }
    }
}
