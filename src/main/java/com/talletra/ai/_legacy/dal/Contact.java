/*
 * Reads and writes rows of the SQLite "contacts" table and turns them into ContactObj instances,
 * keeping UsersMemoryCache in step with the database. The overridden hooks give the ProximityORM
 * base class a lock, a ContactSQL helper, database handles and a ref count. All of these live in
 * static fields, so every Contact instance shares them. Each query or write wraps its database
 * access in open() and close(). Lookups by id, JID or public token try the memory cache first and
 * only query the rows that missed. Every object read from or written to the table is put into the
 * cache, so later lookups return that same instance.
 */
package com.talletra.ai._legacy.dal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Pair;

import com.talletra.ai._legacy.statemanager.ContactsStateManager;
import com.talletra.ai._legacy.statemanager.UserAvatarsFSCache;
import com.talletra.ai._legacy.statemanager.UsersMemoryCache;
import com.talletra.ai._legacy.ui.chat_list.ChatListFragment;
import com.talletra.ai._legacy.xmpp.ProximityXMPPService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

public class Contact extends ProximityORM {

    public static final String TAG = "ContactORM";

    /**
     * Shared by all instances and read or changed only through getOpenRefCount and
     * setOpenRefCount.
     */
    private static int open_ref_count = 0;

    /**
     * Static handles shared by every instance; each is reopened from the helper when it is null or
     * no longer open.
     */
    private static SQLiteDatabase rDB, wDB;
    /**
     * Created on the first getLock call and then shared by all instances.
     */
    private static Lock dbLock;

    public Contact(Context context) {
        super(context);
    }

    @Override
    public Lock getLock() {
        if (dbLock == null) {
            dbLock = new ReentrantLock();
        }

        return dbLock;
    }

    @Override
    public SQLiteOpenHelper createHelper(Context context) {
        return new ContactSQL(context);
    }

    /**
     * Returns the cached readable handle and opens a new one only when none exists or the old one
     * was closed, for example after clearDatabases dropped the references.
     */
    @Override
    public SQLiteDatabase openReadDatabase(SQLiteOpenHelper open_helper) {
        if (rDB == null || !rDB.isOpen()) {
            rDB = open_helper.getReadableDatabase();
        }
        return rDB;
    }

    /**
     * Same lazy reopen as the read handle, but for the writable database.
     */
    @Override
    public SQLiteDatabase openWriteDatabase(SQLiteOpenHelper open_helper) {
        if (wDB == null || !wDB.isOpen()) {
            wDB = open_helper.getWritableDatabase();
        }
        return wDB;
    }

    @Override
    public int getOpenRefCount() {
        return open_ref_count;
    }

    @Override
    public void setOpenRefCount(int ref_count) {
        open_ref_count = ref_count;
    }

    @Override
    public void clearDatabases() {
        // Only drops the references. close() is not called on the handles here, and the next
        // openRead/WriteDatabase call opens new ones.
        rDB = null;
        wDB = null;
    }

    @Override
    public String getTag() {
        return TAG;
    }


/* === Queries starts === */
    public List<ContactObj> loadAllFullContacts(Collection<ContactObj> contactsToIgnore, List<Integer> addressbook_ids_to_exclude) {
        // Merges the address-book ids and the ids of the ignored contacts into one exclusion list;
        // a null for either argument just adds nothing.
        List<Integer> ids_to_exclude = new ArrayList<>();
        if (addressbook_ids_to_exclude != null) {
            ids_to_exclude.addAll(addressbook_ids_to_exclude);
        }
        if (contactsToIgnore != null) {
            for (ContactObj contact_to_ignore : contactsToIgnore) {
                ids_to_exclude.add(contact_to_ignore.getId());
            }
        }
        // Keeps rows whose jid is not an empty string. Ids [3, 7] give `jid != "" AND _id not in
        // ("3","7")`, and an empty list adds no suffix.
        return getContacts("jid != \"\"" + generateNotInForIds(ids_to_exclude, true), null, null);
    }


    public List<ContactObj> loadContactsWithMatchingNames(String search_text, boolean only_with_full_jid_info) {
        // An empty or null search returns a new empty list without touching the database.
        if (TextUtils.isEmpty(search_text)) {
            return new ArrayList<>();
        }

        // Matches solo chats only, and only those with contact_request_status 2 or 6, an existing
        // chat, or jid_request_message = 0.
        StringBuilder selection = new StringBuilder("(cached_vcard_name LIKE ? OR nicknames LIKE ? OR display_name LIKE ?) AND type = " + ContactObj.ChatType.SOLO_CHAT.getValue() +
                " AND (contact_request_status IN (2,6) OR has_chat = 1 OR jid_request_message = 0)");
        // Each of the three placeholders gets the text wrapped in %, so "ann" matches "Joanna" in
        // any of the three name columns.
        String arguments[] = new String[]{"%" + search_text + "%", "%" + search_text + "%", "%" + search_text + "%"};

        if (only_with_full_jid_info) {
            selection.append(" AND jid IS NOT NULL");
        }

        return getContacts(selection.toString(), arguments, null);
    }

    public List<ContactObj> loadChannels(ContactObj chatContact){
        return new ArrayList<>();
    }

    /**
     * Runs the same query as loadContactsWithMatchingNames; the flag only adds the jid IS NOT NULL
     * condition.
     */
    public List<ContactObj> loadChattableContactsWithMatchingNames(String search_text, boolean for_forwarding_group_messages) {
        if (TextUtils.isEmpty(search_text)) {
            return new ArrayList<>();
        }

        StringBuilder selection = new StringBuilder("(cached_vcard_name LIKE ? OR nicknames LIKE ? OR display_name LIKE ?) AND type = " + ContactObj.ChatType.SOLO_CHAT.getValue() +
                " AND (contact_request_status IN (2,6) OR has_chat = 1 OR jid_request_message = 0)");
        String arguments[] = new String[]{"%" + search_text + "%", "%" + search_text + "%", "%" + search_text + "%"};

        if (for_forwarding_group_messages) {
            selection.append(" AND jid IS NOT NULL");
        }

        return getContacts(selection.toString(), arguments, null);
    }

    public List<ContactObj> loadContactsAndGroupsAndSuperGroupsWithMatchingNames(String search_text) {
        if (TextUtils.isEmpty(search_text)) {
            return new ArrayList<>();
        }

        // Non-solo rows such as groups, teams and channels match on name alone, while solo rows
        // must also pass the status, chat or pending-message condition.
        String selection = "(cached_vcard_name LIKE ? OR nicknames LIKE ? OR display_name LIKE ?) AND (type != " + ContactObj.ChatType.SOLO_CHAT.getValue() + " OR contact_request_status IN (2,6) OR has_chat = 1 OR jid_request_message = 0)";
        String arguments[] = new String[]{"%" + search_text + "%", "%" + search_text + "%", "%" + search_text + "%"};

        return getContacts(selection, arguments, null);
    }

    public List<ContactObj> loadContactsByIDs(Collection<Integer> contact_ids) {
        List<ContactObj> found_contacts = new ArrayList<>();
        List<String> ids_to_query = new ArrayList<>();

        // Ids found in UsersMemoryCache are returned as they are, and only the misses go into the
        // SQL IN list.
        for (int contact_id : contact_ids) {
            ContactObj contactObj = UsersMemoryCache.get(contact_id);
            if (contactObj != null) {
                found_contacts.add(contactObj);
            } else {
                ids_to_query.add("\"" + contact_id + "\"");
            }
        }

        // When every id was cached this builds `_id in ()`, which SQLite accepts and which matches
        // no rows. The result lists cache hits first and then database rows.
        String query = "_id in (" + TextUtils.join(",", ids_to_query) + ")";

        found_contacts.addAll(getContacts(query,
                null,
                null));
        return found_contacts;
    }

    public List<ContactObj> loadContactsByJIDsOrPublicTokens(Collection<String> jids_or_public_tokens) {
        // A null or empty collection returns an empty list at once.
        if (jids_or_public_tokens == null || jids_or_public_tokens.size() == 0) {
            return new ArrayList<ContactObj>();
        }

        List<ContactObj> found_contacts = new ArrayList<>();
        List<String> jids_to_query = new ArrayList<>();
        List<String> public_tokens_to_query = new ArrayList<>();

        for (String jid_or_public_token : jids_or_public_tokens) {
            ContactObj contactObj = UsersMemoryCache.get(jid_or_public_token);
            if (contactObj != null) {
                found_contacts.add(contactObj);
            } else {
                // Keys missing from the cache are split by isPublicToken, so each one is matched
                // against either public_token or jid and is quoted with sqlEscapeString.
                if (ProximityXMPPService.isPublicToken(jid_or_public_token)) {
                    public_tokens_to_query.add(DatabaseUtils.sqlEscapeString(String.valueOf(jid_or_public_token)));
                } else {
                    jids_to_query.add(DatabaseUtils.sqlEscapeString(String.valueOf(jid_or_public_token)));
                }
            }
        }


        // Gives `(jid in ('a@b') OR public_token in () )`; an empty side becomes `in ()` and
        // matches nothing.
        String query = "(jid in (" + TextUtils.join(",", jids_to_query) + ")";
        query += " OR public_token in (" + TextUtils.join(",", public_tokens_to_query) + ")" + " )";

        found_contacts.addAll(getContacts(query,
                null,
                null));


        return found_contacts;
    }

    public List<ContactObj> loadAllContacts() {
        return getContacts(null,
                null,
                null);
    }

    public List<ContactObj> loadSortedChats() {
        // Only rows flagged as having a chat, newest last_timestamp first.
        String selection = "has_chat = 1";
        return getContacts(selection,
                null,
                "last_timestamp DESC");
    }

    public List<ContactObj> loadRosterContacts() {
        // Status 2 is the value the roster counts in numberRosterContacts also use.
        String selection = "contact_request_status = 2";
        return getContacts(selection,
                null,
                null);
    }

    public List<ContactObj> loadRemovedContacts() {
        String selection = "contact_request_status = 6";
        return getContacts(selection,
                null,
                null);
    }

    public List<ContactObj> loadAddedMeContacts() {
        // Solo chats with status 4, or with a status other than 2 together with a pending-message
        // flag and subscription_status 3.
        String selection = "(type = " + ContactObj.ChatType.SOLO_CHAT.getValue()
                + " AND (contact_request_status == 4 OR (contact_request_status != 2 AND jid_request_message = 1 AND subscription_status = 3)))";
        return getContacts(selection,
                null,
                null);
    }

    public List<ContactObj> loadSeenContacts() {
        // Rows whose last_seen_time is NULL or 0 are treated as never seen.
        String selection = "last_seen_time is not null AND last_seen_time != 0";
        return getContacts(selection,
                null,
                null);
    }

    public ContactObj getContactByJIDOrPublicToken(String jid_or_public_token) {
        // The key is looked up in the cache exactly as given. On a miss, a public token is matched
        // as it is, and a JID has its resource stripped before it is matched against the jid
        // column.
        ContactObj obj = UsersMemoryCache.get(jid_or_public_token);
        if (obj == null) {
            String selection = ProximityXMPPService.isPublicToken(jid_or_public_token) ?
                    "public_token = " + DatabaseUtils.sqlEscapeString(String.valueOf(jid_or_public_token)) :
                    "jid = " + DatabaseUtils.sqlEscapeString(String.valueOf(ProximityXMPPService.strip_resource(jid_or_public_token)));

            List<ContactObj> contacts_found = getContacts(selection, null, null);

            // With several matching rows only the first is returned; with none the result stays
            // null.
            if (contacts_found.size() >= 1) {
                obj = contacts_found.get(0);
            }
        }
        return obj;
    }

    public ContactObj getContactByTempToken(String temp_token) {
        // Goes straight to the database without checking the cache; returns the first match or
        // null.
        List<ContactObj> contacts_found = getContacts("last_seen_temp_token = " + DatabaseUtils.sqlEscapeString(String.valueOf(temp_token)), null, null);
        return contacts_found.size() >= 1 ? contacts_found.get(0) : null;
    }

    public ContactObj getContactByID(int id) {
        // Cache-first by id; the table is queried only when the id is not cached.
        ContactObj obj = UsersMemoryCache.get(id);

        if (obj == null) {
            String selection = "_id = \"" + id + "\"";

            List<ContactObj> contacts_found = getContacts(selection, null, null);

            if (contacts_found.size() >= 1) {
                obj = contacts_found.get(0);
            }
        }

        return obj;
    }

    /**
     * The single reader behind all list and single-row lookups: it runs the query, maps each row
     * to a ContactObj and caches objects that were not cached yet.
     */
    private List<ContactObj> getContacts(String selection, String[] selection_args, String sort_order) {
        String[] columns = new String[]{
                "_id",
                "jid",
                "display_name",
                "public_token",
                "has_chat",
                "last_msg",
                "last_timestamp",
                "unread_count",
                "vcard",
                "phones",
                "nicknames",
                "contact_request_status",
                "subscription_status",
                "last_seen_time",
                "last_seen_temp_token",
                "added_to_local_addressbook",
                "pending_special_msg_ids_and_timestamps",
                "group_roster_ids",
                "unread_mention_name",
                "type",
                "network",
                "phone_user",
                "chat_token",
                "last_read_timestamps_to_roster",
                "jid_request_message"
        };

        // open() must come before readDatabase(); it is balanced by the close() at the end of this
        // method.
        open();

        Cursor cursor = readDatabase().query("contacts", columns,
                selection,
                selection_args,
                null,
                null,
                sort_order);

        // On an empty result getCount() is 0, so the loop below never reads from the cursor.
        cursor.moveToFirst();

        List<ContactObj> list = new ArrayList<>(cursor.getCount());

        // Column indexes are resolved once instead of once per row.
        int IDIndex = cursor.getColumnIndex("_id");
        int jidIndex = cursor.getColumnIndex("jid");
        int displayNamesIndex = cursor.getColumnIndex("display_name");
        int publicTokenIndex = cursor.getColumnIndex("public_token");
        int hasChatIndex = cursor.getColumnIndex("has_chat");
        int lastMsgIndex = cursor.getColumnIndex("last_msg");
        int lastTsIndex = cursor.getColumnIndex("last_timestamp");
        int unreadMentionNameIndex = cursor.getColumnIndex("unread_mention_name");
        int unreadCountIndex = cursor.getColumnIndex("unread_count");
        int vcardIndex = cursor.getColumnIndex("vcard");
        int phoneIndex = cursor.getColumnIndex("phones");
        int nicknameIndex = cursor.getColumnIndex("nicknames");
        int contactRequestStatusIndex = cursor.getColumnIndex("contact_request_status");
        int subscriptionStatusIndex = cursor.getColumnIndex("subscription_status");
        int lastSeenIndex = cursor.getColumnIndex("last_seen_time");
        int lastSeenTempTokenIndex = cursor.getColumnIndex("last_seen_temp_token");
        int addedToAddressBookIndex = cursor.getColumnIndex("added_to_local_addressbook");
        int pendingSpecialMessagesIndex = cursor.getColumnIndex("pending_special_msg_ids_and_timestamps");
        int groupRosterIndex = cursor.getColumnIndex("group_roster_ids");
        int typeIndex = cursor.getColumnIndex("type");
        cursor.getColumnIndex("network");
        int phoneUserIndex = cursor.getColumnIndex("phone_user");
        int chatTokenIndex = cursor.getColumnIndex("chat_token");
        int lastReadTimestampsToRoster = cursor.getColumnIndex("last_read_timestamps_to_roster");
        int pendingChatMessage = cursor.getColumnIndex("jid_request_message");

        // Steps through getCount() rows and advances the cursor after every row except the last.
        for (int n = 0; n < cursor.getCount(); n++) {
            int id = (int) cursor.getLong(IDIndex);

            ContactObj obj;
            // A cached object is returned as it is and is not refreshed from the row, so the cache
            // holds at most one object per id and its in-memory state wins over the stored row.
            if (UsersMemoryCache.contains(id)) {
                obj = UsersMemoryCache.get(id);
            } else {
                obj = new ContactObj();
                obj.setId(id);
                obj.setType(cursor.getInt(typeIndex));
                obj.setJid(cursor.getString(jidIndex));
                obj.setCachedAddressBookNameOrNameInTeamOrSubject(cursor.getString(displayNamesIndex));
                obj.has_chat = cursor.getInt(hasChatIndex);
                obj.last_message = cursor.getString(lastMsgIndex);
                obj.last_message_timestamp = cursor.getLong(lastTsIndex);
                obj.unreadMentionNameOrReactionsIds = cursor.getString(unreadMentionNameIndex);
                obj.setUnreadCount(cursor.getInt(unreadCountIndex));
                String str;
                // A stored JSON string that fails to parse is logged and leaves the object's
                // existing map in place.
                if ((str = cursor.getString(pendingSpecialMessagesIndex)) != null) {
                    try {
                        obj.pendingSpecialMsgIdsAndTimestampsMap = new JSONObject(str);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                obj.setLastReadMessageId(cursor.getString(lastReadTimestampsToRoster));
                // Solo chats read the per-user columns. Multi-user chats reuse the vcard column as
                // saved info and read the group roster.
                if (obj.isSoloChat()) {
                    obj.setChatHistoryStatus(cursor.getString(chatTokenIndex));
                    obj.setContactOrMembershipStatus(cursor.getInt(contactRequestStatusIndex));
                    obj.publicToken = cursor.getString(publicTokenIndex);
                    obj.setVcardWithVcardString(cursor.getString(vcardIndex));
                    obj.setPhoneNumber(cursor.getString(phoneIndex));
                    obj.setUsername(cursor.getString(nicknameIndex));
                    obj.setSubscriptionStatusDirectly(cursor.getInt(subscriptionStatusIndex));
                    long last_seen_time = cursor.getLong(lastSeenIndex);
                    // A stored 0 leaves lastSeen unset instead of creating a Date at epoch.
                    if (last_seen_time != 0) {
                        obj.lastSeen = new Date(last_seen_time);
                    }
                    obj.setLastSeenTempToken(cursor.getString(lastSeenTempTokenIndex));
                    obj.addedToLocalAddressBook = cursor.getInt(addedToAddressBookIndex) == 1;
                    obj.setIsPhoneUser(cursor.getInt(phoneUserIndex) == 1);
                    obj.setShowMessagesAsPending(cursor.getInt(pendingChatMessage) == 1);
                } else { // multi-user chat
                    obj.setSavedInfo(cursor.getString(vcardIndex));
                    obj.setContactOrMembershipStatus(cursor.getInt(contactRequestStatusIndex));
                    String group_roster = cursor.getString(groupRosterIndex);
                    // The comma-separated roster is turned into a set, so "a,b,a" becomes {a, b}.
                    if (group_roster != null) {
                        obj.updateGroupRoster(new HashSet<String>(Arrays.asList(group_roster.split(","))));
                    }
                }

                // Only objects built here are added to the cache; objects that came from the cache
                // are already in it.
                UsersMemoryCache.put(obj);
            }

            list.add(obj);
            if (n != cursor.getCount() - 1) {
                cursor.moveToNext();
            }
        }

        // Every read closes its cursor and calls close, balancing the open call
        // above.
        cursor.close();
        close();

        return list;
    }

    public int numberRosterContacts() {
        String[] columns = new String[]{
                "count(*)",
        };
        String selection = "contact_request_status = 2";

        open();

        // A count(*) query always returns exactly one row, so the value is read from column 0
        // after moveToFirst.
        Cursor cursor = readDatabase().query("contacts", columns,
                selection,
                null,
                null,
                null,
                null);

        new StringBuilder().append("End Count: ").append(cursor.getCount());

        cursor.moveToFirst();

        int count = cursor.getInt(0);

        cursor.close();
        close();

        return count;
    }
/* === Queries ends === */

/* === Writes starts === */
    public ContactObj writeBareJidContact(String jid) {
        // Creates a solo contact from the JID with its resource stripped and inserts it.
        ContactObj new_contact_obj = new ContactObj();
        new_contact_obj.setType(ContactObj.ChatType.SOLO_CHAT.getValue());
        new_contact_obj.stripResourceAndSetJID(jid);

        // One fixed JID goes straight into the roster with subscription 4 and status 2; any other
        // JID starts with status 0 and its messages shown as pending.
        if ("269_9e12e557d841b74b27ac48965ebe7460@x.chat.example".equals(jid)) {
            new_contact_obj.setSubscriptionStatusDirectly(4);
            new_contact_obj.setContactOrMembershipStatus(2);
        } else {
            new_contact_obj.setShowMessagesAsPending(true);
            new_contact_obj.setContactOrMembershipStatus(0);
        }

        // The insert sets the object's id and caches it, so the roster cache below gets an object
        // that already has an id.
        addContact(new_contact_obj);

        // Only roster contacts are added to the ContactsStateManager roster cache and trigger a
        // pending fragments update.
        if (new_contact_obj.isInRoster()) {
            ContactsStateManager.addCachedRosterContactIfNeeded(new_contact_obj);
            ContactsStateManager.setPendingFragmentsUpdate();
        }

        return new_contact_obj;
    }

    /**
     * Same flow as writeBareJidContact, keyed by public token instead of JID, with its own fixed
     * token that gets roster status.
     */
    public ContactObj writeBarePublicContact(String public_token) {
        ContactObj new_contact_obj = new ContactObj();
        new_contact_obj.setType(ContactObj.ChatType.SOLO_CHAT.getValue());
        new_contact_obj.setPublictoken(public_token);

        if ("pt_b5540181-e916-473f-808e-99bc065f0dbd@x.chat.example".equals(public_token)) {
            new_contact_obj.setSubscriptionStatusDirectly(4);
            new_contact_obj.setContactOrMembershipStatus(2);
        } else {
            new_contact_obj.setShowMessagesAsPending(true);
            new_contact_obj.setContactOrMembershipStatus(0);
        }

        addContact(new_contact_obj);

        if (new_contact_obj.isInRoster()) {
            ContactsStateManager.addCachedRosterContactIfNeeded(new_contact_obj);
            ContactsStateManager.setPendingFragmentsUpdate();
        }

        return new_contact_obj;
    }

    /**
     * The team id is stored as the jid, its name as the subject and the business id as the
     * description, and the current user is added to its group roster before the insert.
     */
    public ContactObj writeBareTeam(String team_id, String team_name, String team_html_color, String team_business_id, String[] mucMembers) {
        ContactObj new_contact_obj = new ContactObj();
        new_contact_obj.setJid(team_id);
        new_contact_obj.setType(ContactObj.ChatType.TEAM.getValue());
        new_contact_obj.setSubject(team_name);
        new_contact_obj.setColor(team_html_color);
        new_contact_obj.setDescription(team_business_id);
        new_contact_obj.addToGroupRosterIfNotAlready(MyInfo.getMyJID());
        addContact(new_contact_obj);
        return new_contact_obj;
    }

    /**
     * Marked as having a chat at the given timestamp so it appears in the chat list.
     */
    public ContactObj writeBareGroupContact(ContactsStateManager contactsStateManager, String group_jid, long ts) {
        ContactObj new_contact_obj = new ContactObj();
        new_contact_obj.setJid(group_jid);
        new_contact_obj.setType(ContactObj.ChatType.GROUP_CHAT.getValue());
        new_contact_obj.last_message_timestamp = ts;
        new_contact_obj.has_chat = 1;
        addContact(new_contact_obj);
        // Runs after addContact so the object passed to the chat list already has its database id.
        ChatListFragment.cacheOrUpdateChatContactTimestampAndRefreshChatsOrder(new_contact_obj);
        return new_contact_obj;
    }

    /**
     * Same as writeBareTeam, but the chat type comes from the caller and the team name, color and
     * high-volume flag are set on the channel.
     */
    public ContactObj writeBareChannel(String channel_id, String channel_name, String channel_business_id, String teamName, int channelType, String teamColor, boolean isHighVolumeChannel) {
        ContactObj new_contact_obj = new ContactObj();
        new_contact_obj.setJid(channel_id);
        new_contact_obj.setType(channelType);
        new_contact_obj.setSubject(channel_name);
        new_contact_obj.setTeamNameForChannel(teamName);
        new_contact_obj.setColor(teamColor);
        new_contact_obj.setIsHighVolumeChannel(isHighVolumeChannel);
        new_contact_obj.addToGroupRosterIfNotAlready(MyInfo.getMyJID());
        addContact(new_contact_obj);
        return new_contact_obj;
    }


    public ContactObj writeBareAddressBookPhoneUserContact(ContactsStateManager contactsStateManager,
                                                           String jid,
                                                           String phone_number,
                                                           String display_name) {
        // Returns null and writes nothing when there is no JID.
        if (jid == null) {
            return null;
        }

        ContactObj new_contact_obj = new ContactObj();
        new_contact_obj.setType(ContactObj.ChatType.SOLO_CHAT.getValue());
        new_contact_obj.stripResourceAndSetJID(jid);
        new_contact_obj.setCachedAddressBookName(display_name);
        new_contact_obj.setPhoneNumber(phone_number);
        new_contact_obj.setSubscriptionStatusDirectly(4);
        new_contact_obj.setIsPhoneUser(true);
        // Runs before addContact, so any status this call sets on the object is part of the
        // inserted row.
        contactsStateManager.setIsContactAndAddToServerRoster(new_contact_obj);

        addContact(new_contact_obj);

        return new_contact_obj;
    }

    public void deleteAllContactsButOwn() {
        // Deletes every solo contact except the user's own row; groups, teams and channels are
        // kept. Nothing is deleted when there is no own contact.
        SimpleContactObj my_own_info = MyInfo.getMyContact(getContext());
        if (my_own_info != null) {
            String selection = "type = " + ContactObj.ChatType.SOLO_CHAT.getValue() + " AND _id != " + my_own_info.getId();

            open();
            writeDatabase().delete("contacts",
                    selection,
                    null);
            close();
        }
    }

    public boolean deleteContact(ContactObj contact) {
        return deleteContactByJidOrPublicToken(contact.getJid(), contact.getPublictoken());
    }

    /**
     * The JID takes precedence over the public token. With both null it returns false without
     * opening the database; otherwise it returns true when at least one row was deleted.
     */
    public boolean deleteContactByJidOrPublicToken(String jid, String public_token) {
        String selection;
        if (jid != null) {
            selection = "jid = " + DatabaseUtils.sqlEscapeString(jid);
        } else if (public_token != null) {
            selection = "public_token = " + DatabaseUtils.sqlEscapeString(public_token);
        } else {
            return false;
        }

        open();
        int numDeletes = writeDatabase().delete("contacts",
                selection,
                null);
        close();

        return numDeletes > 0;
    }

    public void addContactsFromTeamAsBatch(List<ContactObj> contacts_list) {
        // All ContentValues are built before the transaction so that the database is only held
        // open for the inserts.
        List<Pair<ContentValues, ContactObj>> addressbook_entries = new ArrayList<>();

        for (ContactObj contactObj : contacts_list) {
            ContentValues cv = new ContentValues();
            cv.put("jid", ProximityXMPPService.strip_resource(contactObj.getJid()));
            cv.put("public_token", contactObj.getPublictoken());
            cv.put("display_name", contactObj.getCachedAddressBookNameOrNameInTeamOrSubject());
            cv.put("type", contactObj.getType());
            cv.put("jid_request_message", contactObj.shouldShowMessagesAsPending() ? 1 : 0);

            addressbook_entries.add(new Pair<>(cv, contactObj));
        }

        open();
        // Each insert sets the new row id on its object and caches it. If any step throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back every insert in the
        // batch.
        try {
            writeDatabase().beginTransaction();
            for (Pair<ContentValues, ContactObj> entry : addressbook_entries) {
                long new_id = writeDatabase().insert("contacts", null, entry.first);
                entry.second.setId((int) new_id); // id to add to caches
                UsersMemoryCache.put(entry.second);
            }
            writeDatabase().setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            writeDatabase().endTransaction();
        }
        close();
    }

    public void updateContactByID(ContactObj contactObj) {
        // Passing a selection makes addContact update the matching row instead of inserting a new
        // one.
        String selection = "_id = \"" + contactObj.getId() + "\"";
        addContact(contactObj, selection);
    }

    public void addContact(ContactObj contactObj) {
        // A null selection means insert.
        addContact(contactObj, null);
    }

    /**
     * Builds one ContentValues for insert or update. The common columns are always written, and
     * the rest depend on whether the object is a multi-user chat.
     */
    public void addContact(ContactObj contactObj, String selection) {
        ContentValues cv = new ContentValues();
        cv.put("jid", ProximityXMPPService.strip_resource(contactObj.getJid()));
        cv.put("display_name", contactObj.getCachedAddressBookNameOrNameInTeamOrSubject());
        cv.put("contact_request_status", contactObj.getContactOrMembershipStatus());
        cv.put("type", contactObj.getType());
        cv.put("has_chat", contactObj.has_chat);
        cv.put("last_msg", contactObj.last_message);
        cv.put("last_timestamp", contactObj.last_message_timestamp);
        cv.put("unread_mention_name", contactObj.unreadMentionNameOrReactionsIds);
        cv.put("unread_count", contactObj.unreadCount);
        // Calls toString() on the map, so the object must have a non-null
        // pendingSpecialMsgIdsAndTimestampsMap.
        cv.put("pending_special_msg_ids_and_timestamps", contactObj.pendingSpecialMsgIdsAndTimestampsMap.toString());
        cv.put("last_read_timestamps_to_roster", contactObj.getLastReadMessageId());

        // Multi-user chats store their info in the vcard column and join their roster with commas
        // only when it is non-empty. Solo chats and AI bots store the per-user columns.
        if (!contactObj.isSoloChat() && !contactObj.isAIBot()) {
            String info = contactObj.getVcardOrInfoAsString();
            cv.put("vcard", info); //the vcard for multi user chat is still the savedInfo
            if (contactObj.getGroupRosterCount() != 0) {
                String roster_ids_string = TextUtils.join(",", contactObj.getGroupRosterShallowClone());
                cv.put("group_roster_ids", roster_ids_string);
            }
        } else {
            cv.put("public_token", contactObj.getPublictoken());
            Date last_seen = contactObj.lastSeen;
            if (last_seen != null) {
                // last_seen_time is written only when set, so an update of a contact without a
                // lastSeen keeps the stored value.
                cv.put("last_seen_time", last_seen.getTime());
            }
            cv.put("last_seen_temp_token", contactObj.getLastSeenTempToken());
            cv.put("chat_token", contactObj.getChatHistoryStatus());
            cv.put("nicknames", contactObj.getUsername());
            cv.put("phones", contactObj.getPhoneNumber());
            cv.put("subscription_status", contactObj.getSubscriptionStatus());
            // The vcard may be reduced by UserAvatarsFSCache before it is stored.
            cv.put("vcard", UserAvatarsFSCache.convertVCardToSmallerVersionIfNeeded(contactObj, contactObj.getVcardOrInfoAsString()));
            cv.put("added_to_local_addressbook", contactObj.addedToLocalAddressBook());
            cv.put("phone_user", contactObj.isPhoneUser() ? 1 : 0);
            cv.put("cached_vcard_name", contactObj.getVCardFullName());
            cv.put("jid_request_message", contactObj.shouldShowMessagesAsPending() ? 1 : 0);
        }

        open();

        // On insert the returned row id becomes the object's id; on update the id is left
        // unchanged.
        if (selection == null) {
            long new_id = writeDatabase().insert("contacts", null, cv);
            contactObj.setId((int) new_id); // id to add to caches
        } else {
            writeDatabase().update("contacts", cv, selection, null);
        }

        // The object is cached after either path, so later lookups by id or key return this
        // instance.
        UsersMemoryCache.put(contactObj);

        close();
    }
/* === Writes ends === */

/* === Helpers starts === */
    private String generateNotInForIds(Collection<Integer> ids_to_exclude, boolean with_and) {
        // Null or empty input gives an empty string. [4] with with_and true gives ` AND _id not in
        // ("4")`.
        if (ids_to_exclude == null || ids_to_exclude.size() == 0) {
            return "";
        }
        List<String> to_join = new ArrayList<>();
        for (int id_to_exclude : ids_to_exclude) {
            to_join.add("\"" + id_to_exclude + "\"");
        }
        return (with_and ? " AND " : "") + "_id not in (" + TextUtils.join(",", to_join) + ")";
    }
/* === Helpers ends === */
}
