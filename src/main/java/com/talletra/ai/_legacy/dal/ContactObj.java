/*
 * Holds one contact or chat in memory and maps it to and from the contacts table: save inserts or
 * updates it through Contact, reload reads the row back, and the "vcard" column is written by
 * getVcardOrInfoAsString and read back with setVcardWithVcardString or setSavedInfo. The inherited
 * type, compared with ChatType values, decides whether the vCard or the saved info is used and
 * which name, description and avatar getters answer. Avatar bitmaps made from the vCard are cached
 * on the object and dropped when setVcard replaces the card. Chat-list state such as the last
 * message and unread count changes here and is pushed to ChatListFragment's cache.
 */
package com.talletra.ai._legacy.dal;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.talletra.ai.R;
import com.talletra.ai._legacy.statemanager.ContactsStateManager;
import com.talletra.ai._legacy.statemanager.UserAvatarsFSCache;
import com.talletra.ai._legacy.statemanager.UsersMemoryCache;
import com.talletra.ai._legacy.ui.chat_list.ChatListFragment;
import com.talletra.ai._legacy.utils.ImageUtils;
import com.talletra.ai._legacy.xmpp.ProximityXMPPService;
import com.talletra.ai._legacy.xmpp.XMPPBinder;
import com.talletra.ai.data.repo.SidekickRepo;

import org.jivesoftware.smackx.vcardtemp.packet.VCard;
import org.jivesoftware.smackx.vcardtemp.provider.VCardProvider;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

/**
 * A contact or chat as stored in the "contacts" table (see Contact). A solo chat carries the
 * person's vCard; a group, team or channel carries its subject, colour, team data and roles in
 * a JSON "saved info" kept in the same column, and its members in the group roster.
 */
public class ContactObj extends SimpleContactObj {

    /**
     * The numbers are what the type field holds; the isSoloChat-style checks compare type with
     * getValue.
     */
    public enum ChatType {
        SOLO_CHAT(0), GROUP_CHAT(1), TEAM(2), PUBLIC_CHANNEL(3), PRIVATE_CHANNEL(4);

        private final int value;

        ChatType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Null for a value no type has.
         */
        public static ChatType fromInt(int value) {
            // Example: fromInt(3) gives PUBLIC_CHANNEL, while 7 matches no constant and gives
            // null.
            for (ChatType t : values()) {
                if (t.value == value) return t;
            }
            return null;
        }
    }

    /**
     * Placeholder base of the links the app shares; the links are only shown and sent as text.
     */
    private static final String SHARE_LINK_BASE = "https://channel.example/";
    /**
     * The size handed to ImageUtils.rescaleBitmapTo when getSmallAvatar builds its bitmap.
     */
    private static final int SMALL_AVATAR_SIZE = 160;

    /**
     * Where local copies of profile photos are kept.
     */
    private static File cacheDir;

    /**
     * 1 when the chat shows in the chat list, 0 when it does not; set by setHasChatAndCacheChat
     * and cleared by setHasNoChatAndRemoveCachedChat.
     */
    public int has_chat;
    public String last_message;
    public long last_message_timestamp;
    public int unreadCount;
    public String unreadMentionNameOrReactionsIds;
    public JSONObject pendingSpecialMsgIdsAndTimestampsMap = new JSONObject();
    public String publicToken;
    public Date lastSeen;
    public boolean addedToLocalAddressBook;

    private VCard vcard;
    private HashSet<String> groupRoster = new HashSet<>();
    private int contactOrMembershipStatus;
    private int subscriptionStatus;
    private String chatHistoryStatus;
    private String lastSeenTempToken;
    private String lastReadMessageId;
    private boolean isPhoneUser;
    private boolean showMessagesAsPending;
    private String cachedNameInTeam;
    /**
     * Time this object was made, reset each time save writes it.
     */
    private Date loadedDate = new Date();

    // multi-user chats: written to and read from the saved info
    private String subject;
    private String color;
    private String description;
    private String teamNameForChannel;
    private boolean isHighVolumeChannel;
    private String teamAvatarUrl;
    private boolean messagesRestricted;
    private long highVolumeLastMentionBadgeTimestamp;
    /**
     * May stay null until getTeamUserRoles creates it.
     */
    private JSONObject teamUserRoles;

    /**
     * Built from the vCard avatar on demand and kept until setVcard replaces the card.
     */
    private Bitmap smallAvatar;
    private Bitmap smallestCachedAvatar;

    public static void setCacheDir(File dir) {
        cacheDir = dir;
    }

    /**
     * An unsaved solo contact used as a list entry, e.g. "All Members" in the mention list.
     */
    public static ContactObj createTempUserContact(String name, String username) {
        ContactObj obj = new ContactObj();
        obj.setCachedAddressBookName(name);
        obj.setUsername(username);
        return obj;
    }

    /**
     * A section header of the contacts list.
     */
    public static ContactLetterObj createLetterUserContact(String letter) {
        ContactLetterObj obj = new ContactLetterObj();
        obj.letter = letter;
        obj.setCachedAddressBookName(letter);
        return obj;
    }

    /**
     * The chat-list line for a reaction, e.g. "Ann reacted with 👍 to your message".
     */
    public static String constructReactionLastMessage(ContactsStateManager csm, ReactionEventObj reaction) {
        String from = reaction.getFromID();
        // A reaction from my JID or my public token is described as mine.
        if (from != null && (from.equals(MyInfo.getMyJID()) || from.equals(MyInfo.getMyPublicToken()))) {
            return "You reacted with " + reaction.getReaction();
        }
        // A null sender skips the lookup, and a sender not found is named "Someone".
        ContactObj sender = from != null ? csm.getContactByJIDOrPublicToken(from) : null;
        return (sender != null ? sender.getFirstName() : "Someone") + " reacted with " + reaction.getReaction() + " to your message";
    }

    /* === Identity === */

    public String getPublictoken() {
        return publicToken;
    }

    public void setPublictoken(String publicToken) {
        this.publicToken = publicToken;
    }

    public void stripResourceAndSetJID(String jid) {
        setJid(ProximityXMPPService.strip_resource(jid));
    }

    @Override
    public String getJidOrPublicTokenIfNoJid() {
        // The JID is preferred; the public token only stands in when there is no JID.
        return jid != null ? jid : publicToken;
    }

    public String getJidUsername() {
        return ProximityXMPPService.getJidOrPublicTokenUsername(getJidOrPublicTokenIfNoJid());
    }

    /**
     * A room is addressed by the local part of its JID.
     */
    public String getChannelName() {
        // Unlike getJidUsername, this reads the JID only, never the public token.
        return ProximityXMPPService.getJidOrPublicTokenUsername(jid);
    }

    /**
     * Known only by its public token, not (yet) by a JID.
     */
    public boolean isPublic() {
        // An empty JID counts the same as none.
        return TextUtils.isEmpty(jid);
    }

    public boolean isSoloChat() {
        return type == ChatType.SOLO_CHAT.getValue();
    }

    public boolean isGroupChat() {
        return type == ChatType.GROUP_CHAT.getValue();
    }

    public boolean isPublicChannel() {
        return type == ChatType.PUBLIC_CHANNEL.getValue();
    }

    public boolean isPrivateChannel() {
        return type == ChatType.PRIVATE_CHANNEL.getValue();
    }

    /**
     * The team's default channel, the public one called "general".
     */
    public boolean isGeneralChannel() {
        // The subject check ignores case, so "General" also counts.
        return isPublicChannel() && "general".equalsIgnoreCase(subject);
    }

    /**
     * A solo chat with one of the AI sidekicks the app has loaded.
     */
    public boolean isAIBot() {
        // Looked up by JID in the sidekick cache, so a sidekick not loaded there does not count.
        return isSoloChat() && jid != null && new SidekickRepo().getCachedSidekick(jid) != null;
    }

    public boolean isSidekick() {
        return isAIBot();
    }

    public boolean isPhoneUser() {
        return isPhoneUser;
    }

    public void setIsPhoneUser(boolean isPhoneUser) {
        this.isPhoneUser = isPhoneUser;
    }

    public boolean hasPhoneNumber() {
        return !TextUtils.isEmpty(phoneNumber);
    }

    /* === Status === */

    /**
     * 0 none, 2 contact / member, 4 asked to be added, 5 joined channel, 6 removed.
     */
    public int getContactOrMembershipStatus() {
        return contactOrMembershipStatus;
    }

    public void setContactOrMembershipStatus(int status) {
        this.contactOrMembershipStatus = status;
    }

    public boolean isInRoster() {
        // Only status 2 counts; 5, joined channel, does not.
        return contactOrMembershipStatus == 2;
    }

    /**
     * 0 no state, 1 none, 2 to, 3 from, 4 both.
     */
    public int getSubscriptionStatus() {
        return subscriptionStatus;
    }

    public void setSubscriptionStatusDirectly(int status) {
        this.subscriptionStatus = status;
    }

    /**
     * "in", "out" or "both": which way messages have gone in this chat.
     */
    public String getChatHistoryStatus() {
        return chatHistoryStatus;
    }

    public void setChatHistoryStatus(String chatHistoryStatus) {
        this.chatHistoryStatus = chatHistoryStatus;
    }

    public boolean shouldShowMessagesAsPending() {
        return showMessagesAsPending;
    }

    public void setShowMessagesAsPending(boolean pending) {
        this.showMessagesAsPending = pending;
    }

    public boolean addedToLocalAddressBook() {
        return addedToLocalAddressBook;
    }

    public void setAddedToLocalAddressBook() {
        addedToLocalAddressBook = true;
    }

    public String getLastSeenTempToken() {
        return lastSeenTempToken;
    }

    public void setLastSeenTempToken(String token) {
        this.lastSeenTempToken = token;
    }

    public Date getLastSeenTime() {
        return lastSeen;
    }

    public void seenNowWithToken(String token) {
        // Records the current time together with the token.
        lastSeen = new Date();
        lastSeenTempToken = token;
    }

    /**
     * Nearby users are not located, so the distance is always unknown (0).
     */
    public float getDistanceInMiles() {
        return 0;
    }

    public Date getLoadedDate() {
        return loadedDate;
    }

    /* === Chat state === */

    public boolean hasChat() {
        return has_chat == 1;
    }

    public String getLastMessage() {
        return last_message;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public String getLastReadMessageId() {
        return lastReadMessageId;
    }

    public void setLastReadMessageId(String id) {
        this.lastReadMessageId = id;
    }

    public void setHasChatAndCacheChat(ContactsStateManager csm) {
        has_chat = 1;
        // Also moves this chat to its place in the cached, time-ordered chat list.
        ChatListFragment.cacheOrUpdateChatContactTimestampAndRefreshChatsOrder(this);
    }

    public void setHasNoChatAndRemoveCachedChat() {
        // Clears the preview, unread count and mention marks before the chat leaves the cached
        // list.
        has_chat = 0;
        last_message = null;
        unreadCount = 0;
        unreadMentionNameOrReactionsIds = null;
        ChatListFragment.removeCachedChat(this);
    }

    public void setChatAndCachedChatToRead() {
        // Refreshes the cached list so the cleared badge shows.
        unreadCount = 0;
        unreadMentionNameOrReactionsIds = null;
        ChatListFragment.refreshCachedChats();
    }

    /**
     * Makes the row the chat's last message; countUnread adds it to the unread count.
     */
    public void updateLastMessage(ContactsStateManager csm, XMPPBinder binder, ChatHistoryRow row, boolean countUnread) {
        // Checks run in order, so a reaction wins over media, video over image, and a wrapped
        // message counts as an image even without an image of its own.
        if (row.reactionEventObj != null) {
            last_message = constructReactionLastMessage(csm, row.reactionEventObj);
        } else if (row.isVideo()) {
            last_message = "\ud83d\udcf9 Video";
        } else if (row.hasImage() || row.wrapperMsgId != null) {
            last_message = "\ud83d\udcf7 Image";
        } else {
            // In a group, an incoming message is prefixed with the sender's nick: nick "ann" and
            // body "hi" give "ann: hi"; my own messages and solo chats show the body alone.
            last_message = !isSoloChat() && row.groupnick != null && !row.isoutgoing ? row.groupnick + ": " + row.messagebody : row.messagebody;
        }
        // The timestamp only moves forward, so an older row arriving late changes the preview text
        // but not the chat's time.
        if (row.timestamp > last_message_timestamp) {
            last_message_timestamp = row.timestamp;
        }
        if (countUnread && !row.isoutgoing) {
            // A negative count is raised to 0 before adding: -1 becomes 1, and 3 becomes 4; my own
            // messages never add.
            unreadCount = Math.max(unreadCount, 0) + 1;
        }
        setHasChatAndCacheChat(csm);
    }

    /* === Names === */

    public void setCachedAddressBookNameOrNameInTeamOrSubject(String name) {
        // A solo chat keeps the name as its address-book name; any other type keeps it as the
        // subject.
        if (isSoloChat()) {
            cachedAddressBookName = name;
        } else {
            subject = name;
        }
    }

    @Override
    public String getCachedAddressBookNameOrNameInTeamOrSubject() {
        if (!isSoloChat()) return subject;
        // For a person, the address-book name comes first and the name in the team is the
        // fallback.
        return cachedAddressBookName != null ? cachedAddressBookName : cachedNameInTeam;
    }

    public String getCachedNameInTeam() {
        return cachedNameInTeam;
    }

    public void setCachedNameInTeam(String name) {
        this.cachedNameInTeam = name;
    }

    @Override
    public String getDisplayableName() {
        // A group shows its subject or "". A person goes through address-book name, vCard name,
        // name in team, then the base class's name, taking the first one present.
        if (!isSoloChat()) return subject != null ? subject : "";
        if (!TextUtils.isEmpty(cachedAddressBookName)) return cachedAddressBookName;
        String vcardName = getVCardFullName();
        if (vcardName != null) return vcardName;
        if (!TextUtils.isEmpty(cachedNameInTeam)) return cachedNameInTeam;
        return super.getDisplayableName();
    }

    /**
     * "@username" for a person, the member count for a group.
     */
    public String getDisplayableSubtitle(Resources res) {
        if (isSoloChat()) {
            return TextUtils.isEmpty(username) ? null : res.getString(R.string.nickname_with_at, username);
        }
        return res.getString(R.string.members_count, String.valueOf(getGroupRosterCount()));
    }

    /**
     * A group's subject, or the first names of its members other than me ("Ann, Bob").
     */
    public String getGroupNamesTitle(ContactsStateManager csm) {
        // With a subject set, or without a manager to look members up, the subject comes back as
        // it is, possibly null or empty.
        if (!TextUtils.isEmpty(subject) || csm == null) return subject;
        List<String> names = new ArrayList<>();
        for (ContactObj member : csm.getContactsByJIDOrPublicToken(groupRoster)) {
            if (member.getJid() != null && !member.getJid().equals(MyInfo.getMyJID())) {
                names.add(member.getFirstName());
            }
        }
        return names.isEmpty() ? null : TextUtils.join(", ", names);
    }

    public String getVCardFullName() {
        if (vcard == null) return null;
        // Missing parts count as "": first name "Ann" with no last name gives "Ann", and neither
        // gives null.
        String name = ((vcard.getFirstName() != null ? vcard.getFirstName() : "") + " "
                + (vcard.getLastName() != null ? vcard.getLastName() : "")).trim();
        return name.isEmpty() ? null : name;
    }

    public String getFullNameFromVCard() {
        return getVCardFullName();
    }

    @Override
    public String getFirstNameOrNull() {
        if (vcard != null && !TextUtils.isEmpty(vcard.getFirstName())) return vcard.getFirstName();
        return super.getFirstNameOrNull();
    }

    @Override
    public String getLastName() {
        if (vcard != null && !TextUtils.isEmpty(vcard.getLastName())) return vcard.getLastName();
        return super.getLastName();
    }

    /**
     * The vCard's NOTE, the person's bio.
     */
    public String getNote() {
        return vcard != null ? vcard.getField("NOTE") : null;
    }

    /**
     * The uploaded avatar image named in the vCard (PROFILEAVATAR).
     */
    public String getProfileAvatarToken() {
        return vcard != null ? vcard.getField("PROFILEAVATAR") : null;
    }

    /* === vCard === */

    public VCard getVcard() {
        return vcard;
    }

    public VCard getParsedVCard() {
        return vcard;
    }

    public void setVcard(VCard vcard) {
        this.vcard = vcard;
        // Cleared so getSmallAvatar and getSmallestCachedAvatar rebuild from the new card's
        // avatar.
        this.smallAvatar = null;
        this.smallestCachedAvatar = null;
    }

    public void setVcardWithVcardString(String xml) {
        VCard parsed = null;
        // Empty or unparseable XML leaves the vCard null, which also clears the cached avatars.
        if (!TextUtils.isEmpty(xml)) {
            try {
                parsed = VCardProvider.createVCardFromXML(xml);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        setVcard(parsed);
    }

    /**
     * What the "vcard" column holds: the vCard XML of a person, the saved info of a group.
     */
    public String getVcardOrInfoAsString() {
        if (isSoloChat()) {
            // A person's column holds the vCard XML, or null when there is no card.
            return vcard != null ? vcard.getChildElementXML().toString() : null;
        }
        try {
            // Android's JSONObject.put removes a key when its value is null, so fields that are
            // not set are left out of the stored JSON.
            JSONObject info = new JSONObject();
            info.put("subject", subject);
            info.put("color", color);
            info.put("description", description);
            info.put("teamName", teamNameForChannel);
            info.put("highVolume", isHighVolumeChannel);
            info.put("teamAvatarUrl", teamAvatarUrl);
            info.put("restricted", messagesRestricted);
            info.put("mentionBadgeTs", highVolumeLastMentionBadgeTimestamp);
            info.put("roles", teamUserRoles);
            return info.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public void setSavedInfo(String savedInfo) {
        // Empty input leaves every field as it is.
        if (TextUtils.isEmpty(savedInfo)) return;
        try {
            // Malformed JSON throws here, before any field is assigned, so the fields keep their
            // values.
            JSONObject info = new JSONObject(savedInfo);
            // A missing subject keeps the current one; the other fields fall back to null, false
            // or 0, so keys left out of the JSON clear them.
            subject = info.optString("subject", subject);
            color = info.optString("color", null);
            description = info.optString("description", null);
            teamNameForChannel = info.optString("teamName", null);
            isHighVolumeChannel = info.optBoolean("highVolume");
            teamAvatarUrl = info.optString("teamAvatarUrl", null);
            messagesRestricted = info.optBoolean("restricted");
            highVolumeLastMentionBadgeTimestamp = info.optLong("mentionBadgeTs");
            teamUserRoles = info.optJSONObject("roles");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* === Groups, teams and channels === */

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getColor() {
        return color;
    }

    /**
     * @return true when the colour changed
     */
    public boolean setColor(String color) {
        // TextUtils.equals treats two nulls as equal, so setting null over null reports no change.
        boolean changed = !TextUtils.equals(this.color, color);
        this.color = color;
        return changed;
    }

    public int getResolvedColor(Resources res) {
        if (!TextUtils.isEmpty(color)) {
            try {
                // A colour without "#" gets one: "ff0000" becomes "#ff0000". An empty or
                // unparseable value falls back to the accent colour resource.
                return Color.parseColor(color.startsWith("#") ? color : "#" + color);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return res.getColor(R.color.main_accent_color);
    }

    public String getDescription() {
        // A person's description is the vCard NOTE; a group's is the saved description.
        return isSoloChat() ? getNote() : description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTeamNameForChannel() {
        return teamNameForChannel;
    }

    public void setTeamNameForChannel(String teamName) {
        this.teamNameForChannel = teamName;
    }

    public boolean isHighVolumeChannel() {
        return isHighVolumeChannel;
    }

    public void setIsHighVolumeChannel(boolean highVolume) {
        this.isHighVolumeChannel = highVolume;
    }

    public void setMessageRestrictions(ChannelObj channel) {
        this.messagesRestricted = channel.isRestricted();
    }

    public void setTeamAvatarUrl(String url) {
        this.teamAvatarUrl = url;
    }

    public long getHighVolumeLastMentionBadgeTimestamp() {
        return highVolumeLastMentionBadgeTimestamp;
    }

    public void setHighVolumeLastMentionBadgeTimestamp(long ts) {
        this.highVolumeLastMentionBadgeTimestamp = ts;
    }

    /**
     * Role per member username ("owner", "moderator", "member", "banned"); never null.
     */
    public JSONObject getTeamUserRoles() {
        // Created on first call and stored, so changes to the returned object stay on this
        // contact.
        if (teamUserRoles == null) teamUserRoles = new JSONObject();
        return teamUserRoles;
    }

    public int getGroupRosterCount() {
        return groupRoster.size();
    }

    public HashSet<String> getGroupRosterShallowClone() {
        // A copy, so callers can change it without changing the roster.
        return new HashSet<>(groupRoster);
    }

    public void updateGroupRoster(Collection<String> jids) {
        // Replaces the roster with a copy of the given JIDs as they are, without stripping
        // resources.
        groupRoster = new HashSet<>(jids);
    }

    public void addToGroupRosterIfNotAlready(String jid) {
        // Resources are stripped, so "a@h/phone" and "a@h" are one entry; null is ignored and
        // duplicates collapse in the set.
        if (jid != null) groupRoster.add(ProximityXMPPService.strip_resource(jid));
    }

    public void removeFromGroupRosterIfNotAlready(String jid) {
        if (jid != null) groupRoster.remove(ProximityXMPPService.strip_resource(jid));
    }

    public String getGroupInviteUrl(ContactsStateManager csm) {
        // Built from this chat's local name; the link is only shown and sent as text.
        return SHARE_LINK_BASE + "g/" + getJidUsername();
    }

    public String getShareAIUrl(ContactsStateManager csm) {
        // The username is used when present, else the JID's local name.
        return SHARE_LINK_BASE + "bot/" + (!TextUtils.isEmpty(username) ? username : getJidUsername());
    }

    /* === Avatars === */

    /**
     * The file name, in the app's private images folder, of a group's downloaded avatar; for a
     * person the avatar image named in the vCard.
     */
    public String getAvatarPath() {
        // A person's path is the avatar name from the vCard; a group's is built from its local
        // name, the file getSuperGroupAvatar reads.
        if (isSoloChat()) return getProfileAvatarToken();
        return "avatar_" + getJidUsername() + ".jpg";
    }

    /**
     * The full avatar bytes: the file-system copy if one was kept, else the vCard's.
     */
    public byte[] getAvatarAsBytes() {
        // Null when neither a file-system copy nor a vCard avatar exists.
        byte[] data = UserAvatarsFSCache.loadFSCacheIfExists(this);
        if (data == null && vcard != null) data = vcard.getAvatar();
        return data;
    }

    public Bitmap getFullAvatar() {
        byte[] data = getAvatarAsBytes();
        return data != null ? BitmapFactory.decodeByteArray(data, 0, data.length) : null;
    }

    @Override
    public Bitmap getSmallAvatar() {
        // Decoded and rescaled once, then reused until setVcard; bytes that fail to decode leave
        // it null, so the next call tries again.
        if (smallAvatar == null && vcard != null && vcard.getAvatar() != null) {
            byte[] data = vcard.getAvatar();
            Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (bmp != null) smallAvatar = ImageUtils.rescaleBitmapTo(bmp, SMALL_AVATAR_SIZE);
        }
        return smallAvatar;
    }

    public Bitmap getSquareAvatar() {
        // A person's avatar comes from the vCard, a group's from the saved image file.
        Bitmap bmp = isSoloChat() ? getSmallAvatar() : getSuperGroupAvatar();
        return bmp != null ? ImageUtils.makeSquareImage(bmp) : null;
    }

    /**
     * The team or channel avatar saved by ContactsStateManager.processTeamAvatar.
     */
    public Bitmap getSuperGroupAvatar() {
        Context context = MyInfo.getAppContext();
        // Without an app context there is no folder to look in, so null.
        if (context == null) return null;
        File file = new File(ImageUtils.getPrivateImagesFolder(context), getAvatarPath());
        return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
    }

    public boolean isSmallestCachedAvatarInited() {
        // True when a round avatar is cached or the vCard has avatar bytes to make one from.
        return smallestCachedAvatar != null || (vcard != null && vcard.getAvatar() != null);
    }

    public Bitmap getSmallestCachedAvatar() {
        return smallestCachedAvatar;
    }

    /**
     * A round avatar of the given size, made once from the small avatar.
     */
    public Bitmap getSmallestCachedAvatar(int size) {
        // Rebuilt when the cached bitmap's width differs from the size asked for: cached at 48 and
        // asked for 96, it is made again from the small avatar by squaring, resizing and rounding.
        if ((smallestCachedAvatar == null || smallestCachedAvatar.getWidth() != size) && getSmallAvatar() != null) {
            smallestCachedAvatar = ImageUtils.getCircularBitmap(ImageUtils.resizeBitmap(ImageUtils.makeSquareImage(smallAvatar), size, size));
        }
        return smallestCachedAvatar;
    }

    public void setSmallestCachedAvatar(Bitmap bmp) {
        this.smallestCachedAvatar = bmp;
    }

    /* === Profile photos (the vCard's PROFILEPHOTO list: image name, preview name) === */

    public List<Pair<String, String>> getLocalProfilePhotos() {
        // Without a vCard a new empty list comes back, so changes made to it are not kept.
        return vcard != null ? vcard.getProfilePhotos() : new ArrayList<Pair<String, String>>();
    }

    /**
     * Adds an uploaded photo to the vCard and keeps a copy of the image in the cache folder, so it
     * shows before it can be downloaded.
     */
    public void addLocalProfilePhoto(Context context, String imageName, String previewName, Uri fullImageUri) {
        if (vcard == null) vcard = new VCard();
        // Creates the vCard when there is none, so the photo list has somewhere to live.
        vcard.getProfilePhotos().add(new Pair<>(imageName, previewName));
        if (cacheDir != null && fullImageUri != null) {
            try (InputStream in = context.getContentResolver().openInputStream(fullImageUri);
                 OutputStream out = new FileOutputStream(new File(cacheDir, new File(imageName).getName()))) {
                ImageUtils.copyStream(in, out);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void removeProfilePhoto(Context context, int index) {
        List<Pair<String, String>> photos = getLocalProfilePhotos();
        // An index out of range does nothing.
        if (index < 0 || index >= photos.size()) return;
        Pair<String, String> removed = photos.remove(index);
        if (cacheDir != null && removed.first != null) {
            // Deletes the cached copy under the same file-name rule addLocalProfilePhoto used.
            new File(cacheDir, new File(removed.first).getName()).delete();
        }
    }

    public void updateProfilePhotoOrder(List<Pair<String, String>> ordered) {
        if (vcard == null) vcard = new VCard();
        List<Pair<String, String>> photos = vcard.getProfilePhotos();
        // The vCard's own list is cleared and refilled, so the new order is stored on the card
        // itself.
        photos.clear();
        photos.addAll(ordered);
    }

    /* === Storage === */

    /**
     * Inserts an unsaved contact (id 0), else updates its row.
     */
    public void save(Contact orm) {
        // An id of 0 marks an object never saved.
        if (id == 0) {
            orm.addContact(this);
        } else {
            orm.updateContactByID(this);
        }
        // Refreshed after the write so the loaded date reflects the saved state.
        loadedDate = new Date();
    }

    /**
     * The stored state of this contact read again from the table, or this object when its row is
     * gone.
     */
    public ContactObj reload(Contact orm) {
        // Drops this object from UsersMemoryCache before reading the row.
        UsersMemoryCache.remove(this);
        ContactObj fresh = orm.getContactByID(id);
        return fresh != null ? fresh : this;
    }

    /**
     * Contacts are the same when they have the same row id; unsaved ones only equal themselves.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ContactObj)) return false;
        // Two unsaved objects with id 0 are never equal, even when their data matches.
        return id != 0 && id == ((ContactObj) o).id;
    }

    @Override
    public int hashCode() {
        // Follows equals: the row id for saved contacts, identity for unsaved ones.
        return id != 0 ? id : System.identityHashCode(this);
    }
}
