/*
 * Keeps the app's contact records (people, groups, channels and teams) in step between incoming
 * XMPP packets, the local database and the visible screens. Each instance wraps a lazily created
 * Contact ORM. Every save or delete stamps a per-id time in the shared lastSaveTimes map and
 * refreshes UsersMemoryCache, and reload uses those stamps to re-read copies that went stale. A
 * static roster cache keyed by contact id is built on first use by setupContacts and patched by
 * the add, update and remove helpers while locked on the array. Packet handlers update records,
 * queue outgoing XMPP actions through BaseProximityUtils and call setPendingFragmentsUpdate, which
 * coalesces screen refreshes on the main looper.
 */
package com.talletra.ai._legacy.statemanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.talletra.ai.R;
import com.talletra.ai._legacy.dal.ChatHistoryRow;
import com.talletra.ai._legacy.dal.Contact;
import com.talletra.ai._legacy.dal.ContactObj;
import com.talletra.ai._legacy.dal.MentionObj;
import com.talletra.ai._legacy.dal.MucBadgeObj;
import com.talletra.ai._legacy.dal.MyInfo;
import com.talletra.ai._legacy.dal.ReactionEventObj;
import com.talletra.ai._legacy.dal.SimpleContactObj;
import com.talletra.ai._legacy.dal.TeamMemberObj;
import com.talletra.ai._legacy.tasks.UpdateFromAndUploadAddressBookTask;
import com.talletra.ai._legacy.ui.activities.ChatInfoActivityDeprecated;
import com.talletra.ai._legacy.ui.activities.ProfileActivity;
import com.talletra.ai._legacy.ui.chat_list.ChatListFragment;
import com.talletra.ai._legacy.ui.utils.BaseProximityUtils;
import com.talletra.ai._legacy.ui.utils.StateManagerLoader;
import com.talletra.ai._legacy.ui.utils.XMPPActions;
import com.talletra.ai._legacy.ui.utils.comparators.ContactDisplayNameComparator;
import com.talletra.ai._legacy.ui.utils.comparators.ContactDisplayNameStringMatchComparator;
import com.talletra.ai._legacy.ui.utils.comparators.TeamRosterCachedNameComparator;
import com.talletra.ai._legacy.utils.AsyncTaskCompat;
import com.talletra.ai._legacy.utils.GroupAvatarHelper;
import com.talletra.ai._legacy.utils.ImageUtils;
import com.talletra.ai._legacy.xmpp.IQPacketCallback;
import com.talletra.ai._legacy.xmpp.IQPacketListener;
import com.talletra.ai._legacy.xmpp.ProximityXMPPService;
import com.talletra.ai._legacy.xmpp.XMPPBinder;
import com.talletra.ai.chatview.activity.ChatViewActivity;
import com.talletra.ai.main_screen.MainActivity;
import com.talletra.ai.utils.analytics.AnalyticsUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smackx.muc.packet.MUCAdmin;
import org.jivesoftware.smackx.muc.packet.MUCItem;
import org.jivesoftware.smackx.muc.packet.MUCUser;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;
import org.json.JSONObject;

/**
 * State Manager for everything related to users, contacts, and user data.
 */
public class ContactsStateManager extends StateManager {
    private static final String TAG = "ContactsStateManager";

    /**
     * Debounce windows for the title refresh and the list refresh. Every request made before the
     * posted runnable fires is absorbed into that one run, so a burst of packets costs a single UI
     * update per window.
     */
    public static final int FRAGMENTS_TITLE_UPDATE_DELAY_IN_MILLIS = 1000;
    public static final int FRAGMENTS_UPDATE_DELAY_IN_MILLIS = 500;
    /**
     * The XMPP multi-user-chat status code that handleGroupPresence treats as "this room was just
     * created"; it triggers the stored group creation runnable instead of a membership update.
     */
    private static final String STATUS_CODE_NEW_ROOM_CREATED = "201";

    /**
     * Typing and activity states, keyed first by chat JID and then by sender JID, with values such
     * as "composing" or "inactive". A solo chat stores its status under the contact's own JID at
     * both levels, which is the key pair getSingleChatStatus reads back.
     */
    public static Map<String, Map<String, String>> chatStatuses = new ConcurrentHashMap<String, Map<String, String>>();

    /**
     * Post-creation work for groups, keyed by group JID. runGroupCreationCompletionRunnable
     * removes an entry before running it, so each runnable runs at most once. Storing a second
     * runnable for the same JID replaces the first.
     */
    private static HashMap<String, Runnable> groupCreationCompletionRunnables = new HashMap<String, Runnable>();

    /**
     * Time of the last save or delete made through this class, keyed by contact id. isDirty
     * compares an object's load time against it. The map is static, so every instance returned by
     * getInstance shares it.
     */
    private static SparseArray<Date> lastSaveTimes = new SparseArray<Date>();
    public static ContactDisplayNameComparator contactDisplayNameComparator = new ContactDisplayNameComparator();
    public static ContactDisplayNameStringMatchComparator contactDisplayNameStringMatchComparator = new ContactDisplayNameStringMatchComparator();
    public static Comparator<ContactObj> teamRosterCachedNameComparator = new TeamRosterCachedNameComparator();
    /**
     * Null until setupContacts runs. While it is null, the static add, update and remove helpers
     * do nothing, because the first setupContacts call loads the roster from the database anyway.
     * Code that reads it directly should lock on the array as the helpers do.
     */
    private static SparseArray<ContactObj> rosterContacts = null;
    /**
     * Bumped on every change to the roster cache, so callers can compare it with a value they
     * saved earlier to tell whether lists built from the roster are out of date.
     */
    private static long lastContactsRefreshTimestamp = System.currentTimeMillis();

    /**
     * Screen references registered through the static setters. updateFragments and
     * updateFragmentsTitle call into one of them only while its activity class is in the
     * foreground.
     */
    @Deprecated
    private static MainActivity mainActivity;
    private static ProfileActivity profileActivity;
    private static ChatInfoActivityDeprecated chatInfoActivity_deprecated;
    private static ChatViewActivity chatViewActivity;

    /**
     * Bound to the main looper, so the debounced refresh runnables always run on the UI thread,
     * whichever thread requested them.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Set when a delayed list refresh has been posted and cleared by updateFragments. While it is
     * set, further requests post nothing.
     */
    private static boolean isPendingFragmentsUpdate = false;
    private static boolean isPendingFragmentsTitleUpdate = false;
    /**
     * Last user-data hash seen for each JID, keyed by the JID string as received (resource
     * included). ensureUserData uses it to skip vCard lookups when the hash has not changed.
     */
    private static HashMap<String, String> latestUserDataHashes = new HashMap<String, String>();

    /**
     * Checks the flag again because updateFragments can also be called directly, and that clears
     * the flag. The already-posted runnable then does nothing instead of refreshing a second time.
     */
    private static Runnable fragmentUpdateRunnable = () -> {
        if (isPendingFragmentsUpdate) {
            updateFragments();
        }
    };

    private static Runnable fragmentTitleUpdateRunnable = () -> {
        if (isPendingFragmentsTitleUpdate) {
            updateFragmentsTitle();
        }
    };

    /**
     * Created on first use by getORM and dropped by releaseORM. Unlike the static caches, it
     * belongs to one instance.
     */
    public Contact contactORM = null;
    private String lastInsertedMessageParentId = "";

    private ContactsStateManager(Context context, StateManagerLoader xmppBinder) {
        super(context, xmppBinder);
        if (lastSaveTimes == null) lastSaveTimes = new SparseArray();
    }

    /**
     * Adds only contacts that report being in the roster, and only once the cache exists.
     * Inserting replaces any entry with the same id and bumps the refresh timestamp. Contacts with
     * a phone number are also passed to
     * UpdateFromAndUploadAddressBookTask.removeNewContactFromNonSochatPhoneContacts.
     */
    public static void addCachedRosterContactIfNeeded(ContactObj contactObj) {
        if (contactObj == null || rosterContacts == null || !contactObj.isInRoster()) {
            return;
        }
        synchronized (rosterContacts) {
            rosterContacts.put(contactObj.getId(), contactObj);
            lastContactsRefreshTimestamp = System.currentTimeMillis();
        }
        if (contactObj.hasPhoneNumber()) {
            UpdateFromAndUploadAddressBookTask.removeNewContactFromNonSochatPhoneContacts(contactObj);
        }
    }

    public static String generateGroupJID() {
        String randomToken = UUID.randomUUID().toString();
        return randomToken + "@conference." + MyInfo.getXmppHost();
    }

    /**
     * Returns a new instance on every call. State kept in static fields is shared across
     * instances, but each instance opens its own ORM.
     */
    public static ContactsStateManager getInstance(Context context, StateManagerLoader xmppBinder) {
        return new ContactsStateManager(context, xmppBinder);
    }

    private Contact getORM() {
        if (contactORM == null) {
            contactORM = new Contact(getContext());
        }
        return contactORM;
    }

    /**
     * Returns the live cache, not a copy, and it is null before setupContacts runs. The
     * ...AndSetupIfNecessary methods give copies instead.
     */
    public static SparseArray<ContactObj> getRosterContacts() {
        return rosterContacts;
    }

    public static int getRosterCount() {
        return rosterContacts == null ? 0 : rosterContacts.size();
    }

    /**
     * Picks the first name and falls back to the username. The placeholder "Someone" counts as
     * having no name, so typing notices leave such contacts out rather than showing the
     * placeholder.
     */
    private String getShowingName(ContactObj firstTyper) {
        String name = firstTyper.getFirstName();
        if (name == null) {
            name = firstTyper.getUsername();
        }

        if ("Someone".equals(name)) {
            return null;
        }
        return name;
    }

    /**
     * Reads the status that setChatInactive and the typing updates store under the contact's own
     * JID at both map levels. It returns null when the contact has no JID or no status has been
     * recorded.
     */
    public static String getSingleChatStatus(ContactObj newContact) {
        if (newContact.getJid() == null) return null;
        Map<String, String> singleChatStatuses = ContactsStateManager.chatStatuses.get(newContact.getJid());
        if (singleChatStatuses != null) {
            return singleChatStatuses.get(newContact.getJid());
        }
        return null;
    }

    /**
     * Returns false unless a chat screen has been registered and is in the foreground. Only then
     * is the question passed on to that screen.
     */
    public static boolean isChatViewVisibleFor(ContactObj contactToShow) {
        if (chatViewActivity == null || !MyInfo.isInForeground(ChatViewActivity.class)) return false;

        return chatViewActivity.isChatViewVisibleFor(contactToShow);
    }

    /**
     * Returns true only when this class saved or deleted the same id after the object was loaded.
     * For example, an object loaded at 10:00 is dirty if another copy was saved at 10:05. An id
     * that was never saved through this class is never dirty.
     */
    private boolean isDirty(ContactObj obj) {
        if (lastSaveTimes.get(obj.getId(), null) == null) {
            return false;
        }
        return obj.getLoadedDate().before(lastSaveTimes.get(obj.getId()));
    }

    @NonNull
    private String prepareGroupTitle(Collection<ContactObj> contacts) {
        if (contacts == null || contacts.size() == 0) {
            return "";
        }

        String myJID = MyInfo.getMyJID();
        StringBuilder newLabel = new StringBuilder();
        for (ContactObj contact : contacts) {
            if (contact == null) {
                continue;
            }

            if (contact.getJid() != null && contact.getJid().equals(myJID)) continue;
            
            if (contact.getParsedVCard() == null) continue;
            String firstname = contact.getParsedVCard().getFirstName();
            String lastname = contact.getParsedVCard().getLastName();

            if (newLabel.length() == 0) {
                if (firstname != null) {
                    newLabel.append(firstname);
                } else if (!TextUtils.isEmpty(lastname)) {
                    newLabel.append(lastname);
                }
            } else {
                if (firstname != null) {
                    newLabel.append(", ").append(firstname);
                } else if (!TextUtils.isEmpty(lastname)) {
                    newLabel.append(", ").append(lastname);
                }
            }
        }
        return newLabel.toString();
    }

    /**
     * Removes by id without checking roster membership, so it also evicts contacts that just left
     * the roster. It bumps the refresh timestamp.
     */
    public static void removeCachedRosterContact(ContactObj contactToUpdate) {
        if (contactToUpdate == null || rosterContacts == null) return;

        synchronized (rosterContacts) {
            rosterContacts.remove(contactToUpdate.getId());
            lastContactsRefreshTimestamp = System.currentTimeMillis();
        }
    }

    /**
     * Deletes the cached full-size image of every image row in the contact's chat history. It runs
     * before the history itself is cleared, because the history rows are what supply the URLs.
     */
    private void removeImageCaches(ContactObj obj) {
        List<ChatHistoryRow> chatHistories = getChatViewStateManager().getChatImageHistory(obj);
        if (chatHistories != null && !chatHistories.isEmpty()) {
            for (ChatHistoryRow row : chatHistories) {
                ImageUtils.removeImageCacheIfExist(getContext().getApplicationContext(), row.fullImgURL);
            }
        }
    }

    /**
     * Called when the server confirms a new room. Removing the entry before running it keeps a
     * repeated confirmation from running the creation steps twice. An unknown JID does nothing.
     */
    public static void runGroupCreationCompletionRunnable(String to) {
        Runnable onDoneRunnable = groupCreationCompletionRunnables.remove(to);
        if (onDoneRunnable != null) onDoneRunnable.run();
    }

    public static void setChatViewActivity(ChatViewActivity chatViewActivity) {
        ContactsStateManager.chatViewActivity = chatViewActivity;
    }

    public static void setGroupProfileActivity(ChatInfoActivityDeprecated groupProfileActivity) {
        ContactsStateManager.chatInfoActivity_deprecated = groupProfileActivity;
    }

    public static void setMainActivity(MainActivity mainActivity) {
        ContactsStateManager.mainActivity = mainActivity;
    }

    /**
     * Posts the title refresh only if none is pending. For example, five calls within 200 ms give
     * a single triggerTitleUpdate, about 1000 ms after the first call.
     */
    public static void setPendingFragmentsTitleUpdate() {
        if (!isPendingFragmentsTitleUpdate) {
            mHandler.postDelayed(fragmentTitleUpdateRunnable, FRAGMENTS_TITLE_UPDATE_DELAY_IN_MILLIS);
            isPendingFragmentsTitleUpdate = true;
        }
    }

    /**
     * Same coalescing as the title refresh, with a 500 ms window. Any number of calls made before
     * the post runs lead to one updateFragments.
     */
    public static void setPendingFragmentsUpdate() {
        if (!isPendingFragmentsUpdate) {
            mHandler.postDelayed(fragmentUpdateRunnable, FRAGMENTS_UPDATE_DELAY_IN_MILLIS);
            isPendingFragmentsUpdate = true;
        }
    }

    public static void setProfileActivity(ProfileActivity profileActivity) {
        ContactsStateManager.profileActivity = profileActivity;
    }

    /**
     * When the id is already cached, it copies the vCard, username and address-book name into the
     * cached object instead of replacing it, so code holding that instance sees the new data.
     * Otherwise it inserts the given object. Contacts not in the roster are ignored.
     */
    public static void updateCachedRosterContact(ContactObj contactToUpdate) {
        if (contactToUpdate == null || rosterContacts == null || !contactToUpdate.isInRoster()) return;

        synchronized (rosterContacts) {
            ContactObj contactObj = rosterContacts.get(contactToUpdate.getId());
            if (contactObj == null) {
                rosterContacts.put(contactToUpdate.getId(), contactToUpdate);
            } else {
                contactObj.setVcardWithVcardString(contactToUpdate.getVcardOrInfoAsString());
                contactObj.setUsername(contactToUpdate.getUsername());
                contactObj.setCachedAddressBookName(contactToUpdate.getCachedAddressBookName());
            }

            lastContactsRefreshTimestamp = System.currentTimeMillis();
        }
    }

    /**
     * Clears the pending flag first, so requests made during the refresh schedule a new one. Only
     * one screen is refreshed, tried in this order: main, profile, then group info.
     */
    public static void updateFragments() {
        isPendingFragmentsUpdate = false;

        if (mainActivity != null && MyInfo.isInForeground(MainActivity.class)) {
            mainActivity.triggerUpdate();
        } else if (profileActivity != null && MyInfo.isInForeground(ProfileActivity.class)) {
            profileActivity.triggerUpdate();
        } else if (chatInfoActivity_deprecated != null && MyInfo.isInForeground(ChatInfoActivityDeprecated.class)) {
            chatInfoActivity_deprecated.triggerUpdate();
        }
    }

    /**
     * Clears the pending flag and refreshes the chat screen's title only when that screen is in
     * the foreground.
     */
    public static void updateFragmentsTitle() {
        isPendingFragmentsTitleUpdate = false;
        if (chatViewActivity != null && MyInfo.isInForeground(ChatViewActivity.class)) {
            chatViewActivity.triggerTitleUpdate();
        }
    }

    /**
     * Reloads first so the status check sees the newest saved copy. If the contact is not yet at
     * status 2, it queues the roster and subscription actions, caches the contact, marks the chat
     * history status "both" and saves. It returns the possibly reloaded object, which callers must
     * use.
     */
    public ContactObj acceptJIDRequest(ContactObj obj) {
        obj = reload(obj);

        if (obj.getContactOrMembershipStatus() != 2) {
            setIsContactAndAddToServerRoster(obj);
            addCachedRosterContactIfNeeded(obj);
            obj.setChatHistoryStatus("both");
            save(obj);
        }

        return obj;
    }

    /**
     * Saves the contact after adding the photo, then raises the stored profile photo count by one.
     */
    public void addLocalProfilePhoto(ContactObj myContact, String profile_picture, String thumbnailPath, Uri fullImageUri) {
        myContact.addLocalProfilePhoto(getContext(), profile_picture, thumbnailPath, fullImageUri);
        save(myContact);
        MyInfo.setMyProfilePhotosCount(getContext(), MyInfo.getMyProfilePhotosCount() + 1);
    }

    /**
     * Keeps the contact and its chat entry but empties the stored history, the pending
     * special-message map and the last message. The chat screen then updates its own title and
     * lists if it shows this chat.
     */
    public void clearConversation(String jidOrTempToken) {
        ContactObj contact = getContactByJIDOrPublicToken(jidOrTempToken);

        if (contact == null) {
            return;
        }

        String jid = contact.getJid();
        String publicToken = contact.getPublictoken();

        getChatViewStateManager().clearHistoryForContact(contact);
        contact.pendingSpecialMsgIdsAndTimestampsMap = new JSONObject();
        contact.last_message = "";
        save(contact);

        // update the chat view if necessary, it will update the lists
        // for this chat view itself
        getChatViewStateManager().updateTitleForChatIfShould(jid, publicToken);
    }

    /**
     * Reconciles the server's roster subscription state with the local one and returns true when
     * the contact changed. The caller saves it. Subscription numbering follows the comment below:
     * 0 no state, 1 none, 2 to, 3 from, 4 both.
     */
    public boolean compareContactSubscriptionStatusWithServerAndUpdate(ContactObj obj, String rosterState, boolean hideContactRequest) {
        // By operator precedence, this returns early for phone users that have a phone number when
        // the request is not being hidden, and always for one hard-coded JID.
        if (obj.isPhoneUser() && obj.hasPhoneNumber() && !hideContactRequest || "admin@xmpp.example".equals(obj.getJid())) {
            return false;
        }

        boolean isDirty = false;
        // Hiding the request clears the show-as-pending flag. That alone marks the contact dirty,
        // even if the subscription is unchanged.
        if (hideContactRequest) {
            if (obj.shouldShowMessagesAsPending()) {
                obj.setShowMessagesAsPending(false);
                isDirty = true;
            }
        }

        // 0: no state, 1: none, 2: to, 3: from, 4: both
        int subscriptionStatus = 0;
        // Unrecognised state strings leave the status at 0.
        switch (rosterState) {
            case "none":
                subscriptionStatus = 1;
                break;

            case "to":
                subscriptionStatus = 2;
                break;

            case "from":
                subscriptionStatus = 3;
                break;

            case "both":
                subscriptionStatus = 4;
                break;
        }

        boolean subscriptionChanged = false;
        // Only a change of state goes on to roster actions and to recomputing the stored value. An
        // unchanged state returns just the dirty flag from above.
        if (subscriptionStatus != obj.getSubscriptionStatus()) {
            subscriptionChanged = true;
            boolean fromHasChats = false;
            boolean toHasChats = false;
            boolean isNotInRoster = false;
            switch (subscriptionStatus) {
                case 1:
                    isNotInRoster = true;
                    break;
                case 3:
                    fromHasChats = true;
                    break;
                case 2:
                    toHasChats = true;
                    break;
                case 4:
                    fromHasChats = true;
                    toHasChats = true;
                    break;
            }

            // The previous "to" side, taken from the stored value: 2 (to) or 4 (both).
            boolean toHadChats = false;
            if ((obj.getSubscriptionStatus() == 2 ||
                 obj.getSubscriptionStatus() == 4)) {
                toHadChats = true;
            }

            // For contacts at status 2 or 6, the local side wins. If the server dropped "to", the
            // JID is re-added and resubscribed. If the server gained "to", it is removed from the
            // roster. toHasChats is then forced back to the local value before the recompute.
            if (obj.getContactOrMembershipStatus() == 2 ||
                    obj.getContactOrMembershipStatus() == 6) {
                if (toHadChats != toHasChats) {
                    if (toHadChats) {
                        BaseProximityUtils.addXMPPAction(getXMPPBinder(), new XMPPActions.AddJidToRosterAction(obj.getJid()));
                        BaseProximityUtils.addXMPPAction(getXMPPBinder(), new XMPPActions.SendContactSubscriptionRequestAction(obj.getJid()));
                    } else {
                        BaseProximityUtils.addXMPPAction(getXMPPBinder(), new XMPPActions.RemoveJidFromRosterAction(obj.getJid()));
                    }
                }
                toHasChats = toHadChats;
            } else if (toHasChats) {
                obj.setContactOrMembershipStatus(2);
                addCachedRosterContactIfNeeded(obj);
                setPendingFragmentsUpdate();
            }

            // set value directly, not through state checker
            if (isNotInRoster) {
                if (toHadChats) {
                    subscriptionStatus = 4;
                } else {
                    subscriptionStatus = 1;
                }
            } else {
                if (fromHasChats) {
                    if (toHasChats) {
                        subscriptionStatus = 4;
                    } else {
                        subscriptionStatus = 3;
                    }
                } else {
                    if (toHasChats) {
                        subscriptionStatus = 2;
                    } else {
                        subscriptionStatus = 0;
                    }
                }
            }
            obj.setSubscriptionStatusDirectly(subscriptionStatus);
        }

        // When the pending flag was just cleared and a last message exists without a chat entry,
        // the chat entry is created so the conversation shows in the list.
        if (isDirty && !obj.hasChat() && !TextUtils.isEmpty(obj.getLastMessage())) {
            obj.setHasChatAndCacheChat(this);
            setPendingFragmentsUpdate();
        }

        return subscriptionChanged || isDirty;
    }

    /**
     * Builds the roster cache if needed and checks membership with ContactObj.equals on a copied
     * list.
     */
    public boolean contactAlreadyAdded(ContactObj contact) {
        ArrayList<ContactObj> rosterContacts = getRosterContactsAndSetupIfNecessary();
        return rosterContacts.contains(contact);
    }

    /**
     * Ensures a group record through the shared state manager, stamped with the current time and
     * with no subject.
     */
    public ContactObj createGroupIfNeeded(String from, String subject) {
        return getContactsStateManager().ensureGroupChat(from, subject, System.currentTimeMillis());
    }

    /**
     * Clears the save stamps and the memory cache before the database delete, so afterwards no old
     * object counts as dirty and none is served from memory.
     */
    public void deleteAllContactsButOwn() {
        lastSaveTimes.clear();

        UsersMemoryCache.clear();

        getORM().deleteAllContactsButOwn();
    }

    /**
     * Solo chats keep their contact record: images, history and the chat entry are removed and the
     * record is saved. Group chats and both kinds of channel are cleared and their record is
     * deleted. Unknown JIDs or tokens do nothing.
     */
    public void deleteAndOrLeaveConversation(String jidOrTempToken) {
        ContactObj contact = getContactByJIDOrPublicToken(jidOrTempToken);
        if (contact == null) return;

        String jid = contact.getJid();
        String publicToken = contact.getPublictoken();

        switch (ContactObj.ChatType.fromInt(contact.getType())) {
            case SOLO_CHAT:
                removeImageCaches(contact);
                getChatViewStateManager().clearHistoryForContact(contact);
                contact.pendingSpecialMsgIdsAndTimestampsMap = new JSONObject();
                contact.setHasNoChatAndRemoveCachedChat();
                save(contact);
                getChatViewStateManager().updateTitleForChatIfShould(jid, publicToken);
                break;

            case PUBLIC_CHANNEL:
            case GROUP_CHAT:
                getChatViewStateManager().clearHistoryForContact(contact);
                contact.setHasNoChatAndRemoveCachedChat();
                deleteContact(contact);
                getChatViewStateManager().updateTitleForChatIfShould(jid, publicToken);
                break;

            case PRIVATE_CHANNEL:
                getChatViewStateManager().clearHistoryForContact(contact);
                contact.setHasNoChatAndRemoveCachedChat();
                deleteContact(contact);
                getChatViewStateManager().updateTitleForChatIfShould(jid, publicToken);
                break;
        }
        // Refreshes at once, without the debounce, so the list drops the conversation right away.
        // The title update after it repeats the per-type call so every path ends with one.
        updateFragments();
        // update the chat view if necessary, it will update the lists
        // for this chat view itself
        getChatViewStateManager().updateTitleForChatIfShould(jid, publicToken);
    }

    /**
     * Stamps the id as saved before deleting, so other holders of this contact see their copies as
     * dirty and reload re-reads them. The memory-cache entry is dropped.
     */
    public void deleteContact(ContactObj obj) {
        lastSaveTimes.put(obj.getId(), new Date());
        UsersMemoryCache.remove(obj);

        getORM().deleteContact(obj);
    }

    /**
     * Creates a bare public channel when it is unknown. An existing channel is forced to the
     * public type. If the team exists, its color and subject are copied onto the channel, and a
     * color change discards the generated group avatar. A team that has to be created bare
     * contributes nothing yet.
     */
    public ContactObj ensureChannel(String channelJID, String teamJID) {
        boolean shouldSave = false;

        // make sure we have the channel itself
        ContactObj channel = getContactByJIDOrPublicToken(channelJID);
        if (channel == null) {
            channel = writeBareChannel(channelJID, null, teamJID, null, ContactObj.ChatType.PUBLIC_CHANNEL.getValue(), null, false);
        } else {
            channel.setType(ContactObj.ChatType.PUBLIC_CHANNEL.getValue());

            shouldSave = true;
        }

        // make sure we have the team
        ContactObj team = getContactByJIDOrPublicToken(teamJID);
        if (team == null) {
            writeBareTeam(teamJID);
        } else {
            // update our cached team info
            if (channel.setColor(team.getColor())) {
                GroupAvatarHelper.removeGroupAvatar(getContext(), channel);
            }
            channel.setTeamNameForChannel(team.getSubject());
            shouldSave = true;
        }

        if (shouldSave) {
            save(channel);
        }

        return channel;
    }

    public void ensureChannelAndProcessEventMessage(Message eventMessage, String teamJID, String channelName) {
        String channelJID = null;
        for (PacketExtension extension : eventMessage.getExtensions()) {
            switch (extension.getElementName()) {
                case "notify":
                    DefaultPacketExtension pExtension = (DefaultPacketExtension) extension;
                    String type = pExtension.getAttr("type");
                    if (type == null) {
                        continue;
                    }

                    switch (type) {
                        case "creation":
                            channelJID = pExtension.getCData() + "@conference." + MyInfo.getXmppHost();
                            break;
                    }
            }

            // Stops at the first extension that yields a channel JID, so later creation notices in
            // the same message are ignored.
            if (channelJID != null) {
                break;
            }
        }

        if (channelJID == null) {
            return;
        }

        boolean shouldSave = false;
        boolean shouldUpdateUi = false;
        boolean createdChannel = false;

        // make sure we have the channel itself
        ContactObj channel = getContactByJIDOrPublicToken(channelJID);
        if (channel == null) {
            channel = writeBareChannel(channelJID, channelName, teamJID, null, ContactObj.ChatType.PUBLIC_CHANNEL.getValue(), null, false);
            shouldUpdateUi = true;
            createdChannel = true;
        } else if (!channelName.equals(channel.getSubject())) {
            channel.setSubject(channelName);
            shouldSave = true;
            shouldUpdateUi = true;
        }

        // make sure we have the team
        if (createdChannel) {
            ContactObj team = getContactByJIDOrPublicToken(teamJID);
            if (team == null) {
                writeBareTeam(teamJID);
            } else {
                // update our cached team info
                if (channel.setColor(team.getColor())) {
                    GroupAvatarHelper.removeGroupAvatar(getContext(), channel);
                }
                channel.setTeamNameForChannel(team.getSubject());
                shouldSave = true;
            }
        }

        // update the room type
        for (PacketExtension extension : eventMessage.getExtensions()) {
            switch (extension.getElementName()) {
                case "notify":
                    DefaultPacketExtension pExtension = (DefaultPacketExtension) extension;
                    String type = pExtension.getAttr("type");
                    if (type == null) {
                        continue;
                    }

                    switch (type) {
                        case "creation":
                            if ("false".equals(pExtension.getAttr("display"))) {
                                channel.setType(ContactObj.ChatType.PUBLIC_CHANNEL.getValue());
                            } else {
                                boolean isPublic = "true".equals(pExtension.getAttr("public"));
                                channel.setType(isPublic ?
                                        ContactObj.ChatType.PUBLIC_CHANNEL.getValue() :
                                        ContactObj.ChatType.PRIVATE_CHANNEL.getValue());
                            }

                            shouldSave = true;
                            shouldUpdateUi = true;
                            break;
                    }
            }
        }

        if (channel.hasChat()) {
            ChatListFragment.refreshCachedChats();
        }

        if (shouldSave) {
            save(channel);
        }

        if (shouldUpdateUi) {
            setPendingFragmentsUpdate();
        }
    }

    /**
     * Skips the current user. A known contact without a parsed vCard is also skipped. Otherwise a
     * vCard lookup is queued when the contact is unknown, or when a hash is given and the stored
     * avatar hash is missing or different. Equal hashes, or a null incoming hash, send nothing.
     */
    public void ensurePhoto(String userJID, String hash) {
        if (ProximityXMPPService.strip_resource(userJID).equals(MyInfo.getMyJID())) {
            // no need to get my own photo
            return;
        }

        ContactObj contact = getContactByJIDOrPublicToken(userJID);
        if (contact != null) {
            if (contact.getParsedVCard() == null) {
                return;
            }

            String latestHash = contact.getParsedVCard().getAvatarHash();
            if (latestHash != null || hash == null) {
                if (latestHash == null || hash == null || latestHash.equals(hash)) {
                    return;
                }
            }
        }

        XMPPActions.LookUpVCardAction action = new XMPPActions.LookUpVCardAction(userJID, null, null);
        BaseProximityUtils.addXMPPAction(getXMPPBinder(), action);
    }

    /**
     * Creates the team when it is unknown. Name, description and color extensions update it, and
     * any of them causes a save. Name and color also count as channel metadata and are pushed to
     * every channel of the team. Avatars are handled asynchronously and refresh the UI themselves
     * once the image is stored.
     */
    public ContactObj ensureTeamAndProcessEventMessage(Message eventMessage, String teamJID) {
        ContactObj team = getContactByJIDOrPublicToken(teamJID);
        boolean shouldUpdateUI = false;
        if (team == null) {
            shouldUpdateUI = true;
            team = writeBareTeam(teamJID);
        }

        boolean teamDataChanged = false;
        boolean teamMetadataChanged = false;

        List<PacketExtension> extensions = eventMessage.getExtensions();
        for (PacketExtension extension : extensions) {
            switch (extension.getElementName()) {
                case "name":
                    DefaultPacketExtension pExtension = (DefaultPacketExtension) extension;
                    String teamName = pExtension.getCData();
                    team.setSubject(teamName);
                    teamMetadataChanged = true;
                    shouldUpdateUI = true;
                    teamDataChanged = true;
                    break;

                case "description":
                    DefaultPacketExtension dExtension = (DefaultPacketExtension) extension;
                    String description = dExtension.getCData();
                    team.setDescription(description);
                    shouldUpdateUI = true;
                    teamDataChanged = true;
                    break;

                case "color":
                    DefaultPacketExtension cExtension = (DefaultPacketExtension) extension;
                    String color = cExtension.getCData();
                    team.setColor(color);
                    teamMetadataChanged = true;
                    shouldUpdateUI = true;
                    teamDataChanged = true;
                    break;

                case "avatar":
                    DefaultPacketExtension avatarExtension = (DefaultPacketExtension) extension;
                    String avatarUrl = avatarExtension.getCData();
                    // Only http or https URLs are fetched. Any other avatar value is ignored here,
                    // although processTeamAvatar itself can also load local URIs.
                    if (isRemoteAvatarUrl(avatarUrl)) {
                        processTeamAvatar(team, avatarUrl);
                    }
                    break;
            }
        }

        if (teamDataChanged) {
            save(team);
        }

        if (teamMetadataChanged) {
            // Each channel is saved separately, and the chat list is refreshed for every channel
            // that has a chat entry.
            for (ContactObj contact : loadChannels(team)) {
                contact.setTeamNameForChannel(team.getSubject());
                contact.setColor(team.getColor());
                save(contact);
                if (contact.hasChat()) {
                    ChatListFragment.refreshCachedChats();
                }
            }
        }

        if (shouldUpdateUI) {
            setPendingFragmentsUpdate();
        }
        return team;
    }

    private static boolean isRemoteAvatarUrl(String avatarUrl) {
        if (avatarUrl == null) {
            return false;
        }
        String scheme = Uri.parse(avatarUrl.trim()).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /**
     * Queues a vCard lookup when the hash for this exact JID string is new or has changed. It
     * stores the hash afterwards in both cases. A null hash, or the current user's own JID,
     * neither fetches nor stores anything.
     */
    public void ensureUserData(String userJID, String hash) {
        if (ProximityXMPPService.strip_resource(userJID).equals(MyInfo.getMyJID())) {
            return;
        }

        if (hash == null) {
            return;
        }

        String latestHash = latestUserDataHashes.get(userJID);
        if (latestHash == null || !latestHash.equals(hash)) {
            XMPPActions.LookUpVCardAction action = new XMPPActions.LookUpVCardAction(userJID, null, null);
            BaseProximityUtils.addXMPPAction(getXMPPBinder(), action);
        }

        latestUserDataHashes.put(userJID, hash);
    }

    public ContactObj findContactByTempToken(String tempToken) {
        return getORM().getContactByTempToken(tempToken);
    }

    /**
     * Builds the steps that run once the server confirms the room: ensure the group record, send
     * invites to the members, track the event, and open the chat if the calling activity is still
     * in the foreground. The runnable holds the activity until handleGroupPresence runs it.
     */
    public void generateAndStoreGroupCreationCompletionRunnable(String jid, Collection<Integer> memberIds, boolean shouldTrack, Activity context) {
        Runnable onDoneRunnable = () -> {
            createGroupIfNeeded(jid, null);
            List<ContactObj> contacts = getContactsStateManager().loadContacts(memberIds);
            sendGroupInvites(jid, memberIds);
            AnalyticsUtils.trackGroupCreated(contacts, shouldTrack);

            if (MyInfo.isInForeground(context.getClass())) {
                Intent intent = new Intent(context, ChatViewActivity.class);
                intent.putExtra("CONTACT_JID_OR_PUBLIC_TOKEN", jid);
                context.startActivity(intent);
            }
        };

        groupCreationCompletionRunnables.put(jid, onDoneRunnable);
    }

    /**
     * Tries the JID first and falls back to the public token when nothing matches.
     */
    public ContactObj getContact(String contactJID, String contactPublicToken) {
        ContactObj chattingContact = getContactByJIDOrPublicToken(contactJID);
        if (chattingContact == null) {
            chattingContact = getContactByJIDOrPublicToken(contactPublicToken);
        }

        return chattingContact;
    }

    /**
     * Casts to int before the lookup, so ids outside the int range wrap.
     */
    public ContactObj getContactByID(long id) {
        return getContactByID((int) id);
    }

    public ContactObj getContactByID(int id) {
        return getORM().getContactByID(id);
    }

    public ContactObj getContactByJIDOrPublicToken(String chatwithJIDOrPublicToken) {
        return getORM().getContactByJIDOrPublicToken(chatwithJIDOrPublicToken);
    }

    public List<ContactObj> getContactsByJIDOrPublicToken(Collection<String> usersJIDsOrPublicTokens) {
        return getORM().loadContactsByJIDsOrPublicTokens(usersJIDsOrPublicTokens);
    }

    /**
     * Counts the senders marked "composing" in this group that resolve to stored contacts. With
     * one typer, the result is "<name> " plus the singular typing notice, or null when that typer
     * has no showable name. With several, for example A and B, it is "A, B " plus the plural
     * notice. With no typers or no statuses, it returns null.
     */
    public String getGroupChatStatus(ContactObj newContact) {
        Map<String, String> chatStatuses = ContactsStateManager.chatStatuses.get(newContact.getJid());
        if (chatStatuses != null) {
            List<ContactObj> typingContacts = new LinkedList<ContactObj>();
            for (String from : chatStatuses.keySet()) {
                String status = chatStatuses.get(from);
                if ("composing".equals(status)) {
                    ContactObj contactObj = getContactByJIDOrPublicToken(from);
                    if (contactObj != null) {
                        typingContacts.add(contactObj);
                    }
                }
            }

            if (typingContacts.size() == 1) {
                ContactObj firstTyper = typingContacts.get(0);
                String name = getShowingName(firstTyper);
                if (name != null) {
                    return name + " " + getContext().getResources().getString(R.string.is_typing_notice);
                }
            } else if (typingContacts.size() > 0) {
                StringBuilder sb = new StringBuilder();
                for (ContactObj contact : typingContacts) {
                    String name = getShowingName(contact);
                    if (name == null) {
                        continue;
                    }

                    if (sb.length() == 0) {
                        sb.append(name);
                    } else {
                        sb.append(", ").append(name);
                    }
                }

                return sb.toString() + " " + getContext().getResources().getString(R.string.are_typing_notice);
            }
        }

        return null;
    }

    public long getLastContactsRefreshTimestamp() {
        return lastContactsRefreshTimestamp;
    }

    /**
     * Collects roster members with phone numbers while holding the cache lock, then adds the
     * removed contacts with phone numbers, which the ORM loads outside the lock.
     */
    public ArrayList<ContactObj> getRosterContactsAndRemovedContactsWithPhoneNumbersAndSetupIfNecessary() {
        if (rosterContacts == null) {
            setupContacts();
        }

        ArrayList<ContactObj> array = new ArrayList<>();
        synchronized (rosterContacts) {
            for (int i = 0; i < rosterContacts.size(); i++) {
                ContactObj c = rosterContacts.valueAt(i);
                if (c.hasPhoneNumber()) {
                    array.add(c);
                }
            }
        }

        List<ContactObj> removedContacts = getORM().loadRemovedContacts();
        for (int i = 0; i < removedContacts.size(); i++) {
            ContactObj c = removedContacts.get(i);
            if (c.hasPhoneNumber()) {
                array.add(c);
            }
        }

        return array;
    }

    /**
     * Returns a copy of the cached values taken under the lock, so callers can iterate and sort it
     * while the cache changes.
     */
    public ArrayList<ContactObj> getRosterContactsAndSetupIfNecessary() {
        if (rosterContacts == null) {
            setupContacts();
        }

        ArrayList<ContactObj> array;
        synchronized (rosterContacts) {
            if (rosterContacts == null) {
                return null;
            }

            array = new ArrayList<ContactObj>(rosterContacts.size());
            for (int i = 0; i < rosterContacts.size(); i++) {
                array.add(rosterContacts.valueAt(i));
            }
        }

        return array;
    }

    /**
     * Returns a clone made under the lock, so processRoster can remove entries from it without
     * touching the cache. The contacts inside are shared with the cache, not copied.
     */
    public SparseArray<ContactObj> getRosterContactsAsSparseArrayAndSetupIfNecessary() {
        if (rosterContacts == null) {
            setupContacts();
        }

        synchronized (rosterContacts) {
            return rosterContacts == null ? null : rosterContacts.clone();
        }
    }

    /**
     * Same copy as the full roster, but leaving out phone users.
     */
    public ArrayList<ContactObj> getRosterContactsWithoutSMSUsersAndSetupIfNecessary() {
        if (rosterContacts == null) {
            setupContacts();
        }

        ArrayList<ContactObj> array;
        synchronized (rosterContacts) {
            if (rosterContacts == null) {
                return null;
            }

            array = new ArrayList<ContactObj>(rosterContacts.size());
            for (int i = 0; i < rosterContacts.size(); i++) {
                if (rosterContacts.valueAt(i).isPhoneUser()) {
                    continue;
                }

                array.add(rosterContacts.valueAt(i));
            }
        }

        return array;
    }

    /**
     * Copies the roster values as SimpleContactObj, for callers that only need the simple type.
     */
    public ArrayList<SimpleContactObj> getRosterSimpleContactsAndSetupIfNecessary() {
        if (rosterContacts == null) {
            setupContacts();
        }

        ArrayList<SimpleContactObj> array;
        synchronized (rosterContacts) {
            if (rosterContacts == null) {
                return null;
            }

            array = new ArrayList<>(rosterContacts.size());
            for (int i = 0; i < rosterContacts.size(); i++) {
                array.add(rosterContacts.valueAt(i));
            }
        }

        return array;
    }

    public List<ContactObj> getSortedChats() {
        return getORM().loadSortedChats();
    }

    /**
     * The sender's bare JID is the room. An unknown room is created first. A MUC user extension
     * with the new-room status runs the stored creation runnable. Otherwise the item's affiliation
     * decides: "none" for the current user leaves and deletes the chat, "none" for someone else
     * removes them, and any other affiliation adds them.
     */
    public void handleGroupPresence(Presence p) {
        String groupJID = ProximityXMPPService.strip_resource(p.getFrom());
        ContactObj group = getContactByJIDOrPublicToken(groupJID);
        if (group == null) {
            group = createGroupIfNeeded(groupJID, null);
        }

        MUCUser mucUser = (MUCUser) p.getExtension("http://jabber.org/protocol/muc#user");
        if (mucUser != null) {
            if (mucUser.getStatus() != null && mucUser.getStatus().getCode() != null && mucUser.getStatus().getCode().equals(STATUS_CODE_NEW_ROOM_CREATED)) {
                runGroupCreationCompletionRunnable(groupJID);
            } else {
                MUCItem item = mucUser.getItem();
                if (item != null && item.getAffiliation() != null && item.getJid() != null) {
                    String userJID = ProximityXMPPService.strip_resource(item.getJid());
                    String affiliation = item.getAffiliation();

                    switch (affiliation) {
                        case "none":
                            if (userJID.equals(MyInfo.getMyJID())) {
                                deleteAndOrLeaveConversation(group.getJid());
                            } else {
                                // Public channels do not keep a member set here, so membership
                                // changes are saved only for groups and private channels.
                                if (!group.isPublicChannel()) {
                                    group.removeFromGroupRosterIfNotAlready(userJID);
                                    save(group);
                                }
                            }
                            break;

                        default:
                            if (!group.isPublicChannel()) {
                                group.addToGroupRosterIfNotAlready(userJID);
                                save(group);
                            }
                            break;
                    }
                    // Each affiliation change schedules a list refresh, updates the chat title if
                    // that chat is shown, and redraws the user views.
                    setPendingFragmentsUpdate();
                    getChatViewStateManager().updateTitleForChatIfShould(groupJID, null);

                    getChatViewStateManager().updateUsersViews();
                }
            }
        }
    }

    public List<ContactObj> loadAddedMeContacts() {
        return getORM().loadAddedMeContacts();
    }

    public List<ContactObj> loadAllContacts() {
        return getORM().loadAllContacts();
    }

    public List<ContactObj> loadChannels(ContactObj team) {
        return getORM().loadChannels(team);
    }

    public List<ContactObj> loadChattableContactsWithMatchingNames(String name, boolean orderByRecentInteraction) {
        return getORM().loadChattableContactsWithMatchingNames(name, orderByRecentInteraction);
    }

    public List<ContactObj> loadContacts(Collection<Integer> ids) {
        return getORM().loadContactsByIDs(ids);
    }

    public List<ContactObj> loadContactsAndGroupsAndSuperGroupsWithMatchingNames(String query) {
        return getORM().loadContactsAndGroupsAndSuperGroupsWithMatchingNames(query);
    }

    public List<ContactObj> loadContactsWithMatchingNames(String name, boolean orderByRecentInteraction) {
        return getORM().loadContactsWithMatchingNames(name, orderByRecentInteraction);
    }

    /**
     * Sorts the loaded list in place when a comparator is given. A null comparator keeps the ORM's
     * order.
     */
    public Collection<ContactObj> loadRosterContacts(Comparator<ContactObj> comparator) {
        List<ContactObj> contactList = getORM().loadRosterContacts();
        if (comparator != null) {
            Collections.sort(contactList, comparator);
        }
        return contactList;
    }

    public Collection<ContactObj> loadSeenContacts() {
        return getORM().loadSeenContacts();
    }

    public int numberRosterContacts() {
        return getORM().numberRosterContacts();
    }

    /**
     * Does nothing without a public token, or when the contact is found by neither token nor JID.
     * Contacts already at status 2 or 6 are left alone. On accept, the JID is set from the
     * response when the contact has none and the value is a real JID. Only a contact with a JID is
     * made a contact, saved, cached and shown. A rejection resets the status to 0 and saves.
     */
    public void processContactRequestResponse(String jid, String publicToken, boolean isAccepted, ContactObj cObj) {
        if (publicToken == null) {
            return;
        }

        // load the contact from the publictoken or jid
        if (cObj == null) {
            cObj = getContactByJIDOrPublicToken(publicToken);
            if (cObj == null) {
                cObj = getContactByJIDOrPublicToken(jid);
                if (cObj == null) {
                    return;
                }
            }
        }

        // nothing to do for contacts that already are contacts
        if (cObj.getContactOrMembershipStatus() == 2 ||
                cObj.getContactOrMembershipStatus() == 6) {
            return;
        }

        if (isAccepted) {
            if (cObj.getJid() == null) {
                if (!ProximityXMPPService.isPublicToken(jid)) {
                    cObj.stripResourceAndSetJID(jid);
                }
            }
            if (cObj.getJid() != null) {
                setIsContactAndAddToServerRoster(cObj);
                save(cObj);
                addCachedRosterContactIfNeeded(cObj);
                setPendingFragmentsUpdate();
            }
        } else {
            cObj.setContactOrMembershipStatus(0);
            save(cObj);
        }
    }

    /**
     * Returns false without a public token, or when a request is already recorded (status 4). It
     * finds the contact by token, then by JID, and otherwise creates a bare public contact. A
     * contact at status 2 gets an automatic acceptance. Any other status becomes 4, is saved and
     * is tracked. In these two cases it returns true.
     */
    public boolean processJIDRequest(String userJID, String jidPublicToken, String body) {
        if (jidPublicToken == null) {
            return false;
        }

        ContactObj cObj = getContactByJIDOrPublicToken(jidPublicToken);
        if (cObj == null) {
            cObj = getContactByJIDOrPublicToken(userJID);
        }

        if (cObj == null) {
            cObj = getORM().writeBarePublicContact(jidPublicToken);
        }

        // set the jid on the contact if it doesn't have one yet
        if (!ProximityXMPPService.isPublicToken(userJID)) {
            if (cObj.getJid() == null) {
                cObj.stripResourceAndSetJID(userJID);
                save(cObj);

                XMPPActions.LookUpVCardAction action = new XMPPActions.LookUpVCardAction(userJID, null, null);
                BaseProximityUtils.addXMPPAction(getXMPPBinder(), action);
            }
        } else {
            XMPPActions.LookUpVCardAction action = new XMPPActions.LookUpVCardAction(jidPublicToken, null, null);
            BaseProximityUtils.addXMPPAction(getXMPPBinder(), action);
        }

        if (cObj.getContactOrMembershipStatus() == 4) {
            return false;
        }

        if (cObj.getContactOrMembershipStatus() == 2) {
            // already a contact, respond by accepting the request
            XMPPActions.SendContactRequestResponseAction action = new XMPPActions.SendContactRequestResponseAction(cObj, true);
            BaseProximityUtils.addXMPPAction(getXMPPBinder(), action);
        } else {
            AnalyticsUtils.track("Received Chat Request", "message", body);

            cObj.setContactOrMembershipStatus(4);

            save(cObj);
        }

        setPendingFragmentsUpdate();
        return true;
    }

    /**
     * First pass collects the non-group JIDs so that all known contacts load in one query, keyed
     * by JID. The second pass updates each item. When the packet answers a request that registered
     * a callback, a copy of the cached roster tracks which cached contacts the server no longer
     * lists.
     */
    public void processRoster(RosterPacket rosterPacket) {
        final int rSize = rosterPacket.getRosterItemCount();

        List<String> jids = new ArrayList<String>(rSize);
        for (RosterPacket.Item item : rosterPacket.getRosterItems()) {
            String jid = item.getUser();
            if (ProximityXMPPService.isGroupJID(jid)) {
                continue;
            }
            jids.add(jid);
        }

        List<ContactObj> cachedContacts = getORM().loadContactsByJIDsOrPublicTokens(jids);
        HashMap<String, ContactObj> cachedContactsMap = new HashMap<String, ContactObj>();
        for (ContactObj contact : cachedContacts) {
            cachedContactsMap.put(contact.getJid(), contact);
        }

        // every jid that is in our list of roster contacts that is not in the list of roster contacts from
        // the server should be handled here later.
        SparseArray<ContactObj> handledContacts = null;
        if (IQPacketListener.getCallbackForId(rosterPacket.getPacketID()) != null) {
            // when you have a callback, your need to handle remove contacts after the roster is processed
            handledContacts = getRosterContactsAsSparseArrayAndSetupIfNecessary();
        }

        boolean shouldSave;
        for (RosterPacket.Item item : rosterPacket.getRosterItems()) {
            shouldSave = false;

            String jid = item.getUser();
            if (ProximityXMPPService.isGroupJID(jid)) {
                continue;
            }

            ContactObj contact;
            if (cachedContactsMap.containsKey(jid)) {
                contact = cachedContactsMap.get(jid);
            } else {
                contact = null;
            }

            // A contact new to this device gets a bare record, goes through the address-book
            // matching step, and has its vCard requested.
            if (contact == null) {
                contact = writeBareContact(jid, item.getPublicToken(), item.getPhone());
                // New on this device: a matched address-book number brings its address-book name,
                // and the vCard brings the rest.
                UpdateFromAndUploadAddressBookTask.removeNewContactFromNonSochatPhoneContacts(contact);
                updateVCard(contact);
                shouldSave = true;
            }

            if (contact.getPublictoken() == null) {
                contact.setPublictoken(item.getPublicToken());
                shouldSave = true;
            }

            if (contact.getPhoneNumber() == null) {
                String phone = item.getPhone();
                if (phone != null) {
                    contact.setPhoneNumber(phone);
                    shouldSave = true;
                }
            }

            boolean shouldChangeContactOrMembershipStatusToContact = false;
            RosterPacket.ItemType rType = item.getItemType();
            // Only "both" and "to" items reconcile the subscription and promote the contact.
            // "from" and "none" items get nothing beyond filling in a missing public token or
            // phone number.
            if (rType.equals(RosterPacket.ItemType.both) || rType.equals(RosterPacket.ItemType.to)) {
                if (compareContactSubscriptionStatusWithServerAndUpdate(contact, rType.toString(), item.getItemNotificationStatus())) {
                    shouldSave = true;
                }
                shouldChangeContactOrMembershipStatusToContact = true;
            }

            if (shouldChangeContactOrMembershipStatusToContact &&
                    contact.getContactOrMembershipStatus() != 6 &&
                    contact.getContactOrMembershipStatus() != 2) {
                contact.setContactOrMembershipStatus(2);

                // The roster cache gets the contact only once it has a vCard or info string. A
                // brand-new contact waits until its vCard arrives, when updateContactInfo caches
                // it.
                if (contact.getVcardOrInfoAsString() != null) {
                    addCachedRosterContactIfNeeded(contact);
                }

                shouldSave = true;
            }

            if (shouldSave) {
                save(contact);
            }

            // Whatever is left in the copy after the loop is a cached roster contact missing from
            // the server's list.
            if (handledContacts != null) {
                handledContacts.remove(contact.getId());
            }
        }

        // handle contacts that were removed from the cloud roster if this was a roster get callback
        if (handledContacts != null) {
            for (int i = 0; i < handledContacts.size(); i++) {
                ContactObj contactObj = handledContacts.valueAt(i);
                // By operator precedence, this skips phone users that have a phone number, and
                // phone users with neither a chat entry nor a chat history status. Every other
                // leftover is re-added to the server roster and resubscribed.
                if (contactObj.isPhoneUser() && (contactObj.hasPhoneNumber() || !contactObj.hasChat() && TextUtils.isEmpty(contactObj.getChatHistoryStatus()))) {
                    continue;
                }
                BaseProximityUtils.addXMPPAction(getXMPPBinder(), new XMPPActions.AddJidToRosterAction(contactObj.getJid()));
                BaseProximityUtils.addXMPPAction(getXMPPBinder(), new XMPPActions.SendContactSubscriptionRequestAction(contactObj.getJid()));
            }
        }

        setPendingFragmentsUpdate();
    }

    /**
     * Runs on a parallel background task. Values starting with "http" are downloaded and
     * compressed, and anything else is read from a URI. Only non-empty data updates the team. If
     * writing the file fails, that is logged but the URL is still stored and saved. Any other
     * exception is logged and the team is left unchanged.
     */
    public void processTeamAvatar(final ContactObj team, final String avatarUrl) {
        AsyncTaskCompat.executeParallel(new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    byte[] data;
                    if (avatarUrl != null && avatarUrl.startsWith("http")) {
                        data = ImageUtils.compressBitmap(ImageUtils.downloadImage(getContext(), avatarUrl));
                    } else {
                        data = ImageUtils.loadDataFromUri(Uri.parse(avatarUrl));
                    }

                    if (data != null && data.length > 0) {
                        try {
                            ImageUtils.saveImageInPrivateFolder(getContext(), data, team.getAvatarPath());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        team.setTeamAvatarUrl(avatarUrl);
                        save(team);
                        ChatListFragment.refreshCachedChats();
                        setPendingFragmentsUpdate();
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                return null;
            }
        });
    }

    /**
     * Asks for the member list only for group chats and private channels, and only when an XMPP
     * binder is available. Public channels keep no member set.
     */
    public void refreshGroupRoster(ContactObj contact) {
        if (contact != null && getXMPPBinder() != null) {
            if (contact.isGroupChat() || contact.isPrivateChannel()) {
                BaseProximityUtils.addXMPPAction(getXMPPBinder(), new XMPPActions.GetGroupRosterAction(contact));
            }
        }
    }

    public void refreshLastContactsRefreshTimestamp() {
        lastContactsRefreshTimestamp = System.currentTimeMillis();
    }

    /**
     * Clears the field before releasing, so the next getORM call opens a fresh ORM even if release
     * throws. Exceptions from release are swallowed.
     */
    public void releaseORM() {
        try {
            if (contactORM != null) {
                Contact temp = contactORM;
                contactORM = null;
                temp.release();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Returns the same object when it is null, has id 0 (never stored) or is not dirty. Otherwise
     * it reads a fresh copy and puts it in the memory cache. Callers must use the returned object.
     */
    public ContactObj reload(ContactObj contactObj) {
        if (contactObj == null || contactObj.getId() == 0 || !isDirty(contactObj)) {
            return contactObj;
        }
        contactObj = contactObj.reload(getORM());
        UsersMemoryCache.put(contactObj);
        return contactObj;
    }

    /**
     * Loads fresh copies by id in one query, so the result comes from the database and not from
     * the objects passed in.
     */
    public Collection<ContactObj> reloadContacts(Collection<ContactObj> contacts) {
        List<Integer> ids = new ArrayList<Integer>(contacts.size());
        for (ContactObj contact : contacts) {
            ids.add(contact.getId());
        }
        return loadContacts(ids);
    }

    /**
     * Saves the contact after removing the photo at the given index, then lowers the stored
     * profile photo count by one.
     */
    public void removeProfilePhoto(ContactObj myContact, int indexInList) {
        myContact.removeProfilePhoto(getContext(), indexInList);
        save(myContact);
        MyInfo.setMyProfilePhotosCount(getContext(), MyInfo.getMyProfilePhotosCount() - 1);
    }

    /**
     * Releases the ORM so the next access builds one bound to the new context.
     */
    public void resetContext(Context context) {
        super.setContext(context);
        releaseORM();
    }

    /**
     * Stamps the save time first, so copies loaded earlier count as dirty from this point. It then
     * writes the object and refreshes the memory cache with it.
     */
    public void save(ContactObj contactObj) {
        lastSaveTimes.put(contactObj.getId(), new Date());
        contactObj.save(getORM());
        UsersMemoryCache.put(contactObj);
    }

    /**
     * Invites by JID, by public token when there is no JID, and adds a phone-number resource for
     * phone users. Names are joined for the invite text: two give "A and B", three give "A, B, and
     * C". The "and" position uses the size of the id collection, which still counts ids that found
     * no contact.
     */
    public void sendGroupInvites(String groupJID, Collection<Integer> inivtees) {
        ArrayList<String> jids = new ArrayList<String>();
        StringBuilder invitedNamesString = new StringBuilder();
        int i = 0;
        for (Integer id : inivtees) {
            ContactObj contact = getContactByID(id.intValue());
            if (contact == null) continue;
            String jid = contact.getJid();
            if (jid == null) {
                jid = contact.getPublictoken();
            } else if (contact.isPhoneUser()) {
                jid += "/" + contact.getPhoneNumber();
            }
            jids.add(jid);

            if (invitedNamesString.length() != 0) {
                if (inivtees.size() == 2) {
                    invitedNamesString.append(" and ");
                } else {
                    invitedNamesString.append(", ");
                    if (i == inivtees.size() - 1) {
                        invitedNamesString.append("and ");
                    }
                }
            }
            invitedNamesString.append(contact.getDisplayableName());
            i++;
        }

        BaseProximityUtils.addXMPPAction(getXMPPBinder(), new XMPPActions.SendGroupInviteAction(groupJID, jids, invitedNamesString.toString()));
    }

    /**
     * Stores the last-view token on the contact and saves it.
     */
    public void seenNowWithToken(ContactObj seenContact, String usersLastView) {
        seenContact.seenNowWithToken(usersLastView);
        save(seenContact);
    }

    /**
     * If any contact in the batch is dirty, all of them are reloaded in one query before updating.
     * Tokens are looked up by id, so they still match after reloading.
     */
    public void seenNowWithToken(List<Pair<ContactObj, String>> seenContactsToUsersViewToken) {
        boolean dirtyContacts = false;
        List<ContactObj> seenContact = new ArrayList<ContactObj>(seenContactsToUsersViewToken.size());
        SparseArray<String> usersLastViewMap = new SparseArray<String>();
        for (Pair<ContactObj, String> pair : seenContactsToUsersViewToken) {
            if (isDirty(pair.first)) {
                dirtyContacts = true;
            }

            seenContact.add(pair.first);
            usersLastViewMap.put(pair.first.getId(), pair.second);
        }

        if (dirtyContacts) {
            seenContact = (List<ContactObj>) reloadContacts(seenContact);
        }

        for (int i = 0; i < seenContact.size(); i++) {
            ContactObj chattingContact = seenContact.get(i);
            chattingContact.seenNowWithToken(usersLastViewMap.get(chattingContact.getId()));
            save(chattingContact);
        }
    }

    /**
     * Reloads before setting the flag, so a newer saved copy is not overwritten by stale fields.
     */
    public void setAddedToAddressBook(ContactObj contactObj) {
        contactObj = reload(contactObj);
        contactObj.setAddedToLocalAddressBook();
        save(contactObj);
    }

    /**
     * Creates the inner map the first time and stores "inactive" under the contact's own JID at
     * both levels, the key pair getSingleChatStatus reads. Unknown contacts are ignored.
     */
    public void setChatInactive(String jidOrPublicToken) {
        ContactObj chatterContact = getContactByJIDOrPublicToken(jidOrPublicToken);
        if (chatterContact != null) {
            Map<String, String> statusMap = chatStatuses.get(chatterContact.getJid());
            if (statusMap == null) {
                statusMap = new ConcurrentHashMap<>();
                chatStatuses.put(chatterContact.getJid(), statusMap);
            }

            statusMap.put(chatterContact.getJid(), "inactive");
        }
    }

    /**
     * Writes only when something is unread: a non-zero count or pending mention or reaction ids.
     * Reading an already-read chat costs no database write.
     */
    public void setChatToRead(ContactObj contact) {
        if (contact.getUnreadCount() != 0 ||
                contact.unreadMentionNameOrReactionsIds != null) {
            contact.setChatAndCachedChatToRead();
            save(contact);
        }
    }

    /**
     * Changes the subject locally only. updateGroupOrSuperGroupSubject also sends it to the
     * server.
     */
    public void setGroupSubject(ContactObj updatedGroup, String newSubject) {
        updatedGroup.setSubject(newSubject);
        save(updatedGroup);
    }

    /**
     * Queues roster add and subscription request for everyone except phone users that have a phone
     * number, then sets status 2. The subscription value adds the "to" side: 0 and 2 become 2, 1
     * and 3 become 4, and 4 stays 4. It does not save; callers do.
     */
    public void setIsContactAndAddToServerRoster(ContactObj contactObj) {
        if (!contactObj.isPhoneUser() || !contactObj.hasPhoneNumber()) {
            BaseProximityUtils.addXMPPAction(getXMPPBinder(), new XMPPActions.AddJidToRosterAction(contactObj.getJid()));
            BaseProximityUtils.addXMPPAction(getXMPPBinder(), new XMPPActions.SendContactSubscriptionRequestAction(contactObj.getJid()));
        }
        contactObj.setContactOrMembershipStatus(2);
        int newRStatus = contactObj.getSubscriptionStatus();

        // set value directly, not through state checker
        switch (contactObj.getSubscriptionStatus()) {
            case 0:
                newRStatus = 2;
                break;
            case 3:
                newRStatus = 4;
                break;
            case 2:
                newRStatus = 2;
                break;
            case 1:
                newRStatus = 4;
                break;
        }
        contactObj.setSubscriptionStatusDirectly(newRStatus);
    }

    public void setJid(ContactObj contactObj, String finalJid) {
        contactObj.stripResourceAndSetJID(finalJid);
        save(contactObj);
    }

    public void setMyVCard(ContactObj myContact, VCard vcard) {
        myContact.setVcard(vcard);
        save(myContact);
    }

    /**
     * Returns at once if the cache exists. Otherwise it fills a new array from the stored roster
     * and assigns it in one step, so readers never see a partly filled cache.
     */
    public void setupContacts() {
        if (rosterContacts != null) return;

        ArrayList<ContactObj> contacts = (ArrayList<ContactObj>) loadRosterContacts(null);
        SparseArray<ContactObj> contactSparseArray = new SparseArray<ContactObj>(contacts.size());
        for (ContactObj contact : contacts) {
            contactSparseArray.put(contact.getId(), contact);
        }

        rosterContacts = contactSparseArray;
        lastContactsRefreshTimestamp = System.currentTimeMillis();
    }

    /**
     * Ignores the vCard when there is no XMPP binder, when it is null, or when it has no
     * PUBLICTOKEN. It finds the contact by JID, then by token, and creates a bare public contact
     * when neither matches. It then applies the fields, saves, keeps the roster cache current for
     * status-2 contacts and schedules a refresh.
     */
    public ContactObj updateContactInfo(VCard vcard) {

        XMPPBinder xmppBinder = getXMPPBinder();
        if (xmppBinder == null) {
            return null;
        }

        if (vcard == null) {
            return null;
        }

        String jidPublicToken = vcard.getField("PUBLICTOKEN");
        if (jidPublicToken == null) {
            // a vcard without a public token is ignored
            return null;
        }

        String finalJid = ProximityXMPPService.strip_resource(vcard.getField("JABBERID"));

        if (finalJid != null) {
            // A JID on a different domain keeps its local part but moves onto the current host.
            // For example, "u1@other" becomes "u1@<host>".
            if (!finalJid.endsWith(MyInfo.getXmppHost())) {
                finalJid = finalJid.substring(0, finalJid.indexOf("@")) + "@" + MyInfo.getXmppHost();
            }
        }

        // we need to update the correct contact, look it up by JID or JID public token
        ContactObj contactObj = null;
        if (finalJid != null && !ProximityXMPPService.isPublicToken(finalJid)) {
            contactObj = getContactByJIDOrPublicToken(finalJid);
        }

        if (contactObj == null) {
            contactObj = getContactByJIDOrPublicToken(jidPublicToken);
        }

        if (contactObj == null) {
            contactObj = getORM().writeBarePublicContact(jidPublicToken);
        }

        // A vCard without JABBERID never replaces a stored vCard that has one. That contact is
        // only refreshed in the UI and returned unchanged.
        if (finalJid == null) {
            VCard contactVCard = contactObj.getParsedVCard();
            if (contactVCard != null) {
                if (contactVCard.getField("JABBERID") != null) {
                    setPendingFragmentsUpdate();
                    return contactObj;
                } else {
                    contactObj.setVcard(vcard);
                }
            } else {
                // this is the first update for this contact
                contactObj.setVcard(vcard);
            }
        } else {
            // if the public token on the contact doesn't match this one, leave the contact untouched
            if (contactObj.getPublictoken() != null) {
                // Compares the username parts of the stored and incoming tokens. On a mismatch,
                // the contact is returned untouched rather than given another user's vCard.
                if (!ProximityXMPPService.getJidOrPublicTokenUsername(contactObj.getPublictoken()).equals(ProximityXMPPService.getJidOrPublicTokenUsername(jidPublicToken))) {
                    setPendingFragmentsUpdate();
                    return contactObj;
                }
            }
            contactObj.setVcard(vcard);
            if (contactObj.getJid() == null) {
                contactObj.stripResourceAndSetJID(finalJid);
                save(contactObj);
            }
        }

        contactObj.setIsPhoneUser("1".equals(vcard.getField("PHONEUSER")));
        contactObj.setPublictoken(jidPublicToken);

        String username = vcard.getField("USERNAME");
        if (username != null) {
            contactObj.setUsername(username);
        }

        save(contactObj);
        if (contactObj.getContactOrMembershipStatus() == 2) {
            updateCachedRosterContact(contactObj);
        }
        if (contactObj.hasChat()) {
            ChatListFragment.refreshCachedChats();
        }
        setPendingFragmentsUpdate();
        return contactObj;
    }

    /**
     * Saves the new subject locally, queues the server update, and refreshes the chat list if the
     * group has a chat entry.
     */
    public void updateGroupOrSuperGroupSubject(ContactObj updatedGroup, String newSubject) {
        updatedGroup.getSubject();
        setGroupSubject(updatedGroup, newSubject);
        BaseProximityUtils.addXMPPAction(getXMPPBinder(), new XMPPActions.UpdateGroupSubjectAction(updatedGroup));
        if (updatedGroup.hasChat()) {
            ChatListFragment.refreshCachedChats();
        }
    }

    /**
     * Unknown rooms are ignored. Members without a record get a bare contact. The member set is
     * replaced, and the group avatar discarded, only when the set actually changed. The group is
     * saved either way, and the info screen is told the roster arrived.
     */
    public void updateGroupRoster(MUCAdmin roster) {
        ContactObj groupContact = getContactByJIDOrPublicToken(roster.getFrom());
        if (groupContact == null) {
            return;
        }

        HashSet<String> membersInRoster = new HashSet<String>(roster.getItems().size());
        for (MUCItem member : roster.getItems()) {
            String memberJID = member.getJid();
            membersInRoster.add(memberJID);
            if (getContactByJIDOrPublicToken(memberJID) == null) {
                writeBareContact(memberJID, null);
            }
        }

        // don't destroy the avatar if we don't have to
        Set<String> currentGroupRoster = groupContact.getGroupRosterShallowClone();
        if (currentGroupRoster == null || !currentGroupRoster.equals(membersInRoster)) {
            groupContact.updateGroupRoster(membersInRoster);
            GroupAvatarHelper.removeGroupAvatar(getContext(), groupContact);
            if (groupContact.hasChat()) {
                ChatListFragment.refreshCachedChats();
            }
        }

        save(groupContact);

        if (chatInfoActivity_deprecated != null) {
            chatInfoActivity_deprecated.gotRoster();
        }

        setPendingFragmentsUpdate();
        getChatViewStateManager().updateTitleForChatIfShould(groupContact.getJid(), groupContact.getPublictoken());
        setPendingFragmentsTitleUpdate();
    }

    /**
     * Uses the sender's bare JID as the room and the message subject, which may be null.
     */
    public ContactObj ensureGroupChat(Message p, long currentTime) {
        return ensureGroupChat(ProximityXMPPService.strip_resource(p.getFrom()), p.getSubject(), currentTime);
    }

    /**
     * An unknown room gets a bare record and an asynchronous member fetch, whose reply discards
     * the avatar and refreshes the lists. A non-empty subject is stored and saved. A new room or a
     * new subject discards the avatar and schedules a refresh.
     */
    public ContactObj ensureGroupChat(String groupJID, String subject, long currentTime) {
        boolean needsUpdate = false;
        ContactObj group = getContactByJIDOrPublicToken(groupJID);
        if (group == null) {
            needsUpdate = true;
            group = getORM().writeBareGroupContact(this, groupJID, currentTime);
            ContactObj groupContact = group;
            // fetch the roster of the new group
            BaseProximityUtils.addXMPPAction(getXMPPBinder(), new XMPPActions.GetGroupRosterAction(groupContact, new IQPacketCallback() {
                @Override
                public void onReceiveResultResponse(Packet resultPacket) {
                    GroupAvatarHelper.removeGroupAvatar(getContext(), groupContact);
                    if (groupContact.hasChat()) {
                        ChatListFragment.refreshCachedChats();
                    }
                    setPendingFragmentsUpdate();
                }
            }));
        }
        if (!TextUtils.isEmpty(subject)) {
            group.setSubject(subject);
            save(group);
            needsUpdate = true;
        }
        if (needsUpdate) {
            GroupAvatarHelper.removeGroupAvatar(getContext(), group);
            if (group.hasChat()) {
                ChatListFragment.refreshCachedChats();
            }
            setPendingFragmentsUpdate();
        }

        return group;
    }

    /**
     * Skips resent rows and null contacts. The message row itself must not be null, since isResent
     * is called on it.
     */
    public void updateLastMessage(ContactObj context, ChatHistoryRow lastestMessage, boolean isMentioned) {
        if (context == null || lastestMessage.isResent()) {
            return;
        }

        context.updateLastMessage(this, getXMPPBinder(), lastestMessage, isMentioned);
        save(context);
    }

    public void updateLastMessageAndCachedChat(ContactObj contact) {
        updateLastMessageAndCachedChat(contact, -1L);
    }

    /**
     * Removes one reaction id from the comma-separated unread ids, but only when nothing else is
     * unread. For "5,7,9", removing 9 leaves "5,7" and shows reaction 7 as the last message if it
     * can be found. Removing 7 leaves "5,9" and returns. Removing the only id clears the field and
     * rebuilds from history.
     */
    public void updateLastMessageAndCachedChat(ContactObj contact, long removedReactionId) {
        if (contact == null) {
            return;
        }

        // drop the removed reaction from the unread reactions, if it was the latest one show the previous one
        if (removedReactionId != -1L && contact.getUnreadCount() == 0 && contact.unreadMentionNameOrReactionsIds != null) {
            String removedId = Long.toString(removedReactionId);
            StringBuilder remainingIds = new StringBuilder(contact.unreadMentionNameOrReactionsIds.length());
            String[] ids = contact.unreadMentionNameOrReactionsIds.split(",");
            int removedIndex = -1;
            for (int i = 0; i < ids.length; i++) {
                if (removedId.equals(ids[i])) {
                    removedIndex = i;
                } else {
                    remainingIds.append(ids[i]);
                    remainingIds.append(",");
                }
            }

            if (remainingIds.length() == 0) {
                contact.unreadMentionNameOrReactionsIds = null;
            } else {
                if (remainingIds.charAt(remainingIds.length() - 1) == ',') {
                    contact.unreadMentionNameOrReactionsIds = remainingIds.substring(0, remainingIds.length() - 1);
                } else {
                    contact.unreadMentionNameOrReactionsIds = remainingIds.toString();
                }

                // Returns after saving unless the removed id was the last of at least two. An id
                // that was not in the list (index -1) also returns here with the list unchanged.
                if (removedIndex != ids.length - 1 || ids.length <= 1) {
                    save(contact);
                    return;
                }

                String previousId = ids[ids.length - 2];
                ReactionEventObj previousReaction = getChatViewStateManager().getReactionByID(previousId);
                if (previousReaction != null) {
                    contact.last_message = ContactObj.constructReactionLastMessage(this, previousReaction);
                    contact.setHasChatAndCacheChat(this);
                    save(contact);
                    return;
                }
            }
        }

        // Rebuilds from the newest history row. In group chats the text is prefixed with the
        // sender's nick. Video rows and rows with a wrapper message id get fixed labels instead.
        // An empty history removes the chat entry.
        List<ChatHistoryRow> chatHistory = getChatViewStateManager().getChatHistory(contact, 1);
        if (chatHistory.size() > 0) {
            ChatHistoryRow row = chatHistory.get(0);
            contact.last_message = !contact.isSoloChat() && row.groupnick != null
                    ? row.groupnick + ": " + row.messagebody : row.messagebody;
            if (row.isVideo()) {
                contact.last_message = "\ud83d\udcf9 Video";
            } else if (row.wrapperMsgId != null) {
                contact.last_message = "\ud83d\udcf7 Image";
            }
            contact.setHasChatAndCacheChat(this);
        } else {
            contact.setHasNoChatAndRemoveCachedChat();
        }
        save(contact);
    }

    /**
     * Folds a server badge for a high-volume subgroup into the chat entry. The last message is
     * replaced only when the badge's is newer. A mention counts only if it is newer than the
     * stored last-mention time and its message is not already in local history. The contact is
     * saved only when a mention counted or the last message changed.
     */
    public void updateLastMessageAndBadgeForHighVolumeSubgroup(ContactObj highVolumeSubgroup, MucBadgeObj badge) {
        if (highVolumeSubgroup == null || badge == null) {
            return;
        }

        boolean shouldUpdateLastMessage = badge.getLastMessageSentTimestampInMillis() > highVolumeSubgroup.last_message_timestamp;

        // handle badge/alert for all mentions
        long lastHighVolumeBadgeMention = highVolumeSubgroup.getHighVolumeLastMentionBadgeTimestamp();
        MentionObj mostRecentMention = null;
        boolean isMentioned = false;
        int newMentionsCount = 0;
        for (MentionObj m : badge.mentions) {
            if (m.getMentionTimestampInMillis() <= lastHighVolumeBadgeMention) {
                continue;
            }

            if (getChatViewStateManager().hasMessage(m.mentionXMPPID)) {
                // we got it through the chat
                continue;
            }

            newMentionsCount++;
            isMentioned = true;

            // this handles if a single badge contains multiple mentions
            if (mostRecentMention == null || m.getMentionTimestampInMillis() > mostRecentMention.getMentionTimestampInMillis()) {
                mostRecentMention = m;
            }
        }

        boolean shouldUpdateBadge = isMentioned;
        // Unread counts and the mention name change only when
        // getChatViewStateManager().shouldUpdateFragmentForChat returns false for this subgroup.
        // The name shown is the newest mention's sender's first name, or "Someone" when that
        // sender is unknown.
        if (!getChatViewStateManager().shouldUpdateFragmentForChat(highVolumeSubgroup.getJid(), null)) {
            if (isMentioned) {
                if (highVolumeSubgroup.getUnreadCount() > 0) {
                    highVolumeSubgroup.setUnreadCount(highVolumeSubgroup.getUnreadCount() + newMentionsCount);
                } else {
                    highVolumeSubgroup.setUnreadCount(newMentionsCount);
                }

                String displayName = "Someone";
                ContactObj firstName = getContactByJIDOrPublicToken(mostRecentMention.mentionSenderJID);
                if (firstName != null) {
                    displayName = firstName.getFirstName();
                }
                highVolumeSubgroup.unreadMentionNameOrReactionsIds = displayName;
            } else if (shouldUpdateLastMessage) {
                // in this case, we get a message with no mention
                if(highVolumeSubgroup.getUnreadCount() <= 0) {
                    highVolumeSubgroup.setUnreadCount(highVolumeSubgroup.getUnreadCount() - 1);
                }
            }
        }

        if (shouldUpdateLastMessage) {
            highVolumeSubgroup.last_message_timestamp = badge.getLastMessageSentTimestampInMillis();
            ContactObj sender = getContactByJIDOrPublicToken(badge.lastMessageSenderJID);
            if (sender != null) {
                highVolumeSubgroup.last_message = sender.getFirstName() + ": " + badge.lastMessageBody;
            } else {
                highVolumeSubgroup.last_message = badge.lastMessageBody;
            }
        }

        if (mostRecentMention != null) {
            highVolumeSubgroup.setHighVolumeLastMentionBadgeTimestamp(mostRecentMention.getMentionTimestampInMillis());
        }

        if (shouldUpdateBadge || shouldUpdateLastMessage) {
            highVolumeSubgroup.setHasChatAndCacheChat(this);
            save(highVolumeSubgroup);
        }
    }

    public void updateProfilePhotoOrder(ContactObj contact, List<Pair<String, String>> data) {
        contact.updateProfilePhotoOrder(data);
        save(contact);
    }

    /**
     * Members without a JID are dropped. Existing contacts get a missing public token filled in
     * and their team name updated when it differs. Members with no record become new solo
     * contacts, pending and at status 0, inserted in one batch. The team must already exist, since
     * its member set is replaced and saved.
     */
    public void updateTeamRoster(List<TeamMemberObj> members, String teamJID) {
        ContactsStateManager contactsStateManager = getContactsStateManager();
        ContactObj team = contactsStateManager.getContactByJIDOrPublicToken(teamJID);

        HashSet<String> membersJIDs = new HashSet<String>(members.size());
        HashMap<String, TeamMemberObj> jidToteamMember = new HashMap<String, TeamMemberObj>(members.size());
        for (TeamMemberObj m : members) {
            String jid = null;

            if (!TextUtils.isEmpty(m.getJid())) {
                jid = m.getJid();
            }
            if (jid != null) {
                jidToteamMember.put(jid, m);
                membersJIDs.add(jid);
            }
        }

        List<ContactObj> existingContactsWithJID = contactsStateManager.getContactsByJIDOrPublicToken(jidToteamMember.keySet());
        for (ContactObj existing : existingContactsWithJID) {
            // Removing matched members from the map leaves only those without a record, and those
            // are the ones created below.
            TeamMemberObj teamMemberWithJID = jidToteamMember.remove(existing.getJid());
            if (teamMemberWithJID != null) {
                boolean needsSave = false;
                if (existing.getPublictoken() == null && !TextUtils.isEmpty(teamMemberWithJID.getPublicToken())) {
                    existing.setPublictoken(teamMemberWithJID.getPublicToken());
                    needsSave = true;
                }

                if (!TextUtils.isEmpty(teamMemberWithJID.getName()) && !teamMemberWithJID.getName().equals(existing.getCachedNameInTeam())) {
                    existing.setCachedNameInTeam(teamMemberWithJID.getName());
                    needsSave = true;
                }

                if (needsSave) {
                    save(existing);
                }
            }
        }

        ArrayList<ContactObj> contactsToAdd = new ArrayList<ContactObj>();
        for (TeamMemberObj m : jidToteamMember.values()) {

            if (TextUtils.isEmpty(m.getJid())) {
                continue;
            }

            ContactObj newContact = new ContactObj();
            newContact.setType(ContactObj.ChatType.SOLO_CHAT.getValue());
            newContact.stripResourceAndSetJID(m.getJid());

            if (!TextUtils.isEmpty(m.getPublicToken())) {
                newContact.setPublictoken(m.getPublicToken());
            }

            newContact.setShowMessagesAsPending(true);
            newContact.setContactOrMembershipStatus(0);

            if (!TextUtils.isEmpty(m.getName())) {
                newContact.setCachedNameInTeam(m.getName());
            }

            contactsToAdd.add(newContact);
        }

        team.updateGroupRoster(membersJIDs);
        save(team);

        getORM().addContactsFromTeamAsBatch(contactsToAdd);
        // Records that this team's roster was fetched, under its id, once the members are stored.
        ChatViewActivity.setFetchedRosterForOnlineSession(team.getId());
    }

    /**
     * Looks the vCard up by both JID and public token, so it also works for contacts that only
     * have a token.
     */
    public void updateVCard(ContactObj contactObj) {
        // general update call, will fetch the user's vcard
        XMPPActions.LookUpVCardAction action = new XMPPActions.LookUpVCardAction(contactObj.getJid(), contactObj.getPublictoken(), null);
        BaseProximityUtils.addXMPPAction(getXMPPBinder(), action);
    }

    public ContactObj writeBareAddressBookPhoneUserContact(String name, String publicToken, String phoneNumber) {
        return getORM().writeBareAddressBookPhoneUserContact(this, name, publicToken, phoneNumber);
    }

    public ContactObj writeBareChannel(String jid, String name, String team, String status, int type, String info, boolean isPhoneContact) {
        return getORM().writeBareChannel(jid, name, team, status, type, info, isPhoneContact);
    }

    public ContactObj writeBareContact(String jid, String publicToken) {
        return writeBareContact(jid, publicToken, null);
    }

    /**
     * A valid public token creates a public contact, and a real JID is attached to it when given.
     * A JID alone creates a JID contact. With neither, it returns null. The save runs only when a
     * JID or phone number was added after the bare record was created.
     */
    public ContactObj writeBareContact(String jid, String publicToken, String phoneNumber) {
        boolean shouldSave = false;
        boolean isJid = false;
        if (jid != null && !ProximityXMPPService.isPublicToken(jid)) {
            isJid = true;
        }
        ContactObj contactObj;
        if (publicToken != null && ProximityXMPPService.isPublicToken(publicToken)) {
            contactObj = getORM().writeBarePublicContact(publicToken);
            if (isJid) {
                contactObj.stripResourceAndSetJID(jid);
                shouldSave = true;
            }
        } else if (isJid) {
            contactObj = getORM().writeBareJidContact(jid);
        } else {
            // neither jid nor public token
            return null;
        }
        if (phoneNumber != null) {
            contactObj.setPhoneNumber(phoneNumber);
            shouldSave = true;
        }
        if (shouldSave) {
            save(contactObj);
        }
        return contactObj;
    }

    /**
     * Writes a team record with only its JID. Name, description, color and avatars stay null until
     * event messages fill them in.
     */
    public ContactObj writeBareTeam(String jid) {
        return writeBareTeam(jid, null, null, null, null, true);
    }

    public ContactObj writeBareTeam(String jid, String name, String description, String color, String[] avatars, boolean b) {
        return getORM().writeBareTeam(jid, name, description, color, avatars);
    }
}
