/*
 * Reads and writes chat messages in the chathistory table through the base class's open() and
 * close(), with close() in a finally so it runs even when a query throws. The lock, reference
 * count and both database handles are static, so every ChatHistory instance shares them. Queries
 * build their WHERE clause from contactSelection, turn rows into ChatHistoryRow objects with
 * fromCursor and write them with toValues; the two must name the same columns for a row to read
 * back as it was written.
 */
package com.talletra.ai._legacy.dal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Data access for the chathistory table (ChatHistorySQL). A chat's rows are those whose
 * contactjid is the contact's JID or whose publictoken is its public token. Lists come back
 * oldest first.
 */
public class ChatHistory extends ProximityORM {
    public static final String TAG = "ChatHistoryORM";

    /**
     * Static, so every instance reuses one readable and one writable handle while they stay open.
     */
    private static SQLiteDatabase rDB;
    private static SQLiteDatabase wDB;

    /**
     * Created on first use by getLock and shared by all instances.
     */
    private static Lock dbLock;
    private static int openRefCount = 0;

    public ChatHistory(Context context) {
        super(context);
    }

    /**
     * Creates the shared lock on first call and returns that same lock after that.
     */
    @Override
    public Lock getLock() {
        if (dbLock == null) {
            dbLock = new ReentrantLock();
        }
        return dbLock;
    }

    @Override
    public int getOpenRefCount() {
        return openRefCount;
    }

    @Override
    public void setOpenRefCount(int ref) {
        openRefCount = ref;
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public SQLiteOpenHelper createHelper(Context context) {
        return new ChatHistorySQL(context);
    }

    @Override
    public SQLiteDatabase openReadDatabase(SQLiteOpenHelper helper) {
        // Reuses the readable handle while it is open and asks the helper for a new one once it is
        // null or closed.
        if (rDB == null || !rDB.isOpen()) {
            rDB = helper.getReadableDatabase();
        }
        return rDB;
    }

    @Override
    public SQLiteDatabase openWriteDatabase(SQLiteOpenHelper helper) {
        // Same rule as the readable handle: a closed or missing handle is replaced by a new one
        // from the helper.
        if (wDB == null || !wDB.isOpen()) {
            wDB = helper.getWritableDatabase();
        }
        return wDB;
    }

    @Override
    public void clearDatabases() {
        // Only drops the references, without closing them, so the next open call asks the helper
        // for fresh handles.
        rDB = null;
        wDB = null;
    }

    /* === Reads === */

    public boolean hasMessage(ChatHistoryRow row) {
        // A null row gives false without a query.
        return row != null && hasMessage(row.xmppid);
    }

    public boolean hasMessage(String xmppId) {
        // A null id gives false without touching the database.
        return xmppId != null && count("xmppid = ?", new String[]{xmppId}) > 0;
    }

    public ChatHistoryRow getMessage(String xmppId) {
        // Newest match first with a limit of 1, so when several rows share an xmpp id the one with
        // the latest timestamp is returned; null when none match.
        List<ChatHistoryRow> rows = getRows("xmppid = ?", new String[]{String.valueOf(xmppId)}, "timestamp DESC", "1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    /**
     * The newest historyLimit rows of the chat (all of them for a limit below 0).
     */
    public List<ChatHistoryRow> getChatHistory(ContactObj contact, int historyLimit) {
        // Sorting newest first and then cutting at the limit picks the most recent rows; reversing
        // puts them oldest first. Example: timestamps 1 to 10 with limit 3 read as 10, 9, 8 and
        // come back as 8, 9, 10. The _id tie-break keeps rows with equal timestamps in insertion
        // order.
        return newestFirstReversed(getRows(contactSelection(contact), null, "timestamp DESC, _id DESC",
                historyLimit < 0 ? null : String.valueOf(historyLimit)));
    }

    /**
     * The newest limit rows older than the given message.
     */
    public List<ChatHistoryRow> getChatHistoryBeforeTimestamp(ContactObj contact, String xmppIdOfFirstMsg, long timestamp, int limit) {
        // Uses less than or equal so messages sharing the first shown message's timestamp still
        // load, and excludes that message itself by its xmpp id. Example: first shown row at 500
        // with id X; another row at 500 comes back, X does not.
        return newestFirstReversed(getRows(contactSelection(contact) + " AND timestamp <= ? AND xmppid != ?",
                new String[]{String.valueOf(timestamp), String.valueOf(xmppIdOfFirstMsg)}, "timestamp DESC, _id DESC",
                limit < 0 ? null : String.valueOf(limit)));
    }

    public List<ChatHistoryRow> getChatHistoryBetweenTimestamps(ContactObj contact, long beginTime, long endTime) {
        // Both bounds are inclusive; already sorted oldest first, so no reversing is needed, and
        // there is no limit.
        return getRows(contactSelection(contact) + " AND timestamp >= ? AND timestamp <= ?",
                new String[]{String.valueOf(beginTime), String.valueOf(endTime)}, "timestamp ASC, _id ASC", null);
    }

    /**
     * The chat's images and videos.
     */
    public List<ChatHistoryRow> getChatImageHistory(ContactObj contact) {
        // A row counts as an image when its stored width is non-zero and as a video when it has a
        // video URL.
        return getRows(contactSelection(contact) + " AND (imgwidth != 0 OR videourl IS NOT NULL)", null, "timestamp ASC, _id ASC", null);
    }

    /**
     * Messages still being sent whose action type is one of messageTypes.
     */
    public List<ChatHistoryRow> getPendingSpecialMessages(ArrayList<String> messageTypes) {
        // Null or empty types give an empty list, since an IN clause with no placeholders would
        // not be valid SQL.
        if (messageTypes == null || messageTypes.isEmpty()) {
            return new ArrayList<>();
        }
        // One placeholder per type, so the values are bound as arguments: three types give
        // "?,?,?".
        String marks = TextUtils.join(",", Collections.nCopies(messageTypes.size(), "?"));
        // Delivery statuses 0 and -1 are the not-yet-sent states, the same pair
        // setMessageReceivedStatus lets a failure apply to.
        return getRows("deliverystatus IN (0,-1) AND actiontype IN (" + marks + ")",
                messageTypes.toArray(new String[0]), "timestamp ASC, _id ASC", null);
    }

    public long getChatMessagesCount(ContactObj contact) {
        // A null contact counts as 0 without a query; the other per-contact methods pass the
        // contact to contactSelection, which needs it non-null.
        return contact == null ? 0 : count(contactSelection(contact), null);
    }

    public long getSentMessagesCount() {
        return count("isoutgoing = 1", null);
    }

    public long getTotalMessagesCount() {
        // A null selection makes queryNumEntries count every row in the table.
        return count(null, null);
    }

    /* === Writes === */

    public void addMessage(ChatHistoryRow row) {
        open();
        try {
            // insert returns the new row id, or -1 when it fails, and that value becomes msgid;
            // deleteRows reads -1 as a row never stored.
            row.msgid = (int) writeDatabase().insert(ChatHistorySQL.TABLE_NAME, null, toValues(row));
        } finally {
            close();
        }
    }

    public void addMessages(List<ChatHistoryRow> rows) {
        open();
        SQLiteDatabase db = writeDatabase();
        try {
            // All inserts run in one transaction, so they commit together; if one throws,
            // setTransactionSuccessful is skipped and endTransaction in the finally rolls every
            // insert back.
            db.beginTransaction();
            for (ChatHistoryRow row : rows) {
                row.msgid = (int) db.insert(ChatHistorySQL.TABLE_NAME, null, toValues(row));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            close();
        }
    }

    /**
     * Writes the row's fields to every stored row with this xmpp id.
     */
    public void updateMessage(String xmppId, ChatHistoryRow row) {
        open();
        try {
            // Every column in toValues is written, so a null field in the row stores NULL over the
            // old value; _id is not among them, so row ids stay as they are.
            writeDatabase().update(ChatHistorySQL.TABLE_NAME, toValues(row), "xmppid = ?", new String[]{String.valueOf(xmppId)});
        } finally {
            close();
        }
    }

    /**
     * Applies a receipt: 1 server, 2 client, 4 failed. A receipt never lowers a status a later
     * one has set, and a failure only applies to a message still being sent.
     *
     * @return whether a row changed
     */
    public boolean setMessageReceivedStatus(String xmppId, int newStatus) {
        ContentValues values = new ContentValues();
        values.put(ChatHistorySQL.COLUMN_NAME_DELIVERY_STATUS, newStatus);
        // Example: a stored status 1 and a receipt of 2 match "deliverystatus < 2", so the row
        // becomes 2; a late receipt of 1 on a row at 2 matches nothing. A row at 4 matches any
        // receipt, so a failed message is lifted once a receipt arrives. A failure of 4 only
        // matches rows at 0 or -1.
        String where = newStatus == ChatHistoryRow.DELIVERY_STATUS_ERROR
                ? "xmppid = ? AND deliverystatus IN (0,-1)"
                : "xmppid = ? AND (deliverystatus < ? OR deliverystatus = 4)";
        String[] args = newStatus == ChatHistoryRow.DELIVERY_STATUS_ERROR
                ? new String[]{String.valueOf(xmppId)}
                : new String[]{String.valueOf(xmppId), String.valueOf(newStatus)};
        open();
        try {
            // update returns the number of rows changed, so false means no row with this id was in
            // a state the receipt may change.
            return writeDatabase().update(ChatHistorySQL.TABLE_NAME, values, where, args) > 0;
        } finally {
            close();
        }
    }

    /**
     * Marks my delivered messages up to beforeTimestamp that were not read yet as read at
     * readTimestamp.
     *
     * @return the number of rows marked
     */
    public int setMessagesForContactAsRead(ContactObj contact, long beforeTimestamp, long readTimestamp) {
        ContentValues values = new ContentValues();
        values.put(ChatHistorySQL.COLUMN_NAME_READ_TIMESTAMP, readTimestamp);
        open();
        try {
            // Only my outgoing rows that got past sending (status not 0, -1 or 4) and have no read
            // time (NULL or 0) are marked. Example: delivered rows at 100 and 200 with
            // beforeTimestamp 150 mark only the first and return 1.
            return writeDatabase().update(ChatHistorySQL.TABLE_NAME, values, contactSelection(contact)
                            + " AND isoutgoing = 1 AND timestamp <= ? AND (readtimestamp IS NULL OR readtimestamp = 0) AND deliverystatus NOT IN (0,-1,4)",
                    new String[]{String.valueOf(beforeTimestamp)});
        } finally {
            close();
        }
    }

    public void clearChatHistory(ContactObj contact) {
        open();
        try {
            // Deletes every row matched by JID or public token, the same rows the chat lists show.
            writeDatabase().delete(ChatHistorySQL.TABLE_NAME, contactSelection(contact), null);
        } finally {
            close();
        }
    }

    /**
     * Deletes stored rows by id, and rows never stored by xmpp id.
     */
    public void deleteRows(Collection<ChatHistoryRow> rows) {
        open();
        try {
            for (ChatHistoryRow row : rows) {
                // -1 marks a row with no stored id, either never added or one whose insert failed,
                // so it can only be found by its xmpp id; a row with neither is skipped.
                if (row.msgid != -1) {
                    writeDatabase().delete(ChatHistorySQL.TABLE_NAME, "_id = ?", new String[]{String.valueOf(row.msgid)});
                } else if (row.xmppid != null) {
                    writeDatabase().delete(ChatHistorySQL.TABLE_NAME, "xmppid = ?", new String[]{row.xmppid});
                }
            }
        } finally {
            close();
        }
    }

    /* === Helpers === */

    private String contactSelection(ContactObj contact) {
        // The values are escaped into quoted SQL literals rather than bound, so callers can add
        // their own ? arguments after this clause. Example: JID a@h and token t1 give "(contactjid
        // = 'a@h' OR publictoken = 't1')". A contact with only one of the two is matched on that
        // one alone.
        String jid = contact.getJid();
        String token = contact.getPublictoken();
        if (jid != null && token != null) {
            return "(contactjid = " + DatabaseUtils.sqlEscapeString(jid) + " OR publictoken = " + DatabaseUtils.sqlEscapeString(token) + ")";
        }
        if (jid != null) {
            return "contactjid = " + DatabaseUtils.sqlEscapeString(jid);
        }
        return "publictoken = " + DatabaseUtils.sqlEscapeString(String.valueOf(token));
    }

    private static List<ChatHistoryRow> newestFirstReversed(List<ChatHistoryRow> rows) {
        // Reverses in place and returns the same list.
        Collections.reverse(rows);
        return rows;
    }

    private long count(String selection, String[] args) {
        open();
        try {
            return DatabaseUtils.queryNumEntries(readDatabase(), ChatHistorySQL.TABLE_NAME, selection, args);
        } finally {
            close();
        }
    }

    private List<ChatHistoryRow> getRows(String selection, String[] args, String orderBy, String limit) {
        List<ChatHistoryRow> rows = new ArrayList<>();
        open();
        // Null columns reads every column; the cursor is closed by try-with-resources before the
        // finally calls close().
        try (Cursor c = readDatabase().query(ChatHistorySQL.TABLE_NAME, null, selection, args, null, null, orderBy, limit)) {
            while (c.moveToNext()) {
                rows.add(fromCursor(c));
            }
        } finally {
            close();
        }
        return rows;
    }

    private static ContentValues toValues(ChatHistoryRow row) {
        // Booleans are stored as 1 or 0 and the row id is left out, so SQLite assigns it on insert
        // and update never changes it.
        ContentValues v = new ContentValues();
        v.put(ChatHistorySQL.COLUMN_NAME_XMPP_ID, row.xmppid);
        v.put(ChatHistorySQL.COLUMN_NAME_CONTACT_JID, row.contactjid);
        v.put(ChatHistorySQL.COLUMN_NAME_FULL_JID, row.fulljidwithresource);
        v.put(ChatHistorySQL.COLUMN_NAME_GROUP_NICK, row.groupnick);
        v.put(ChatHistorySQL.COLUMN_NAME_PUBLICTOKEN, row.contactpublictoken);
        v.put(ChatHistorySQL.COLUMN_NAME_MESSAGE_BODY, row.messagebody);
        v.put(ChatHistorySQL.COLUMN_NAME_DELIVERY_STATUS, row.deliverystatus);
        v.put(ChatHistorySQL.COLUMN_NAME_IS_OUTGOING, row.isoutgoing ? 1 : 0);
        v.put(ChatHistorySQL.COLUMN_NAME_TIMESTAMP, row.timestamp);
        v.put(ChatHistorySQL.COLUMN_NAME_IMAGE_URL, row.fullImgURL);
        v.put(ChatHistorySQL.COLUMN_NAME_IMAGE_LOCAL_URI, row.fullImgLocalUri);
        v.put(ChatHistorySQL.COLUMN_NAME_IMAGE_HEIGHT, row.imgHeight);
        v.put(ChatHistorySQL.COLUMN_NAME_IMAGE_WIDTH, row.imgWidth);
        v.put(ChatHistorySQL.COLUMN_NAME_CONTACT_CARD, row.contactcard);
        v.put(ChatHistorySQL.COLUMN_NAME_CONTACT_CARD_JID, row.contactcardjid);
        v.put(ChatHistorySQL.COLUMN_NAME_ACTION_TYPE, row.actionType);
        v.put(ChatHistorySQL.COLUMN_NAME_ACTION_VALUE, row.actionValue);
        v.put(ChatHistorySQL.COLUMN_NAME_SENDER_ID, row.senderId);
        v.put(ChatHistorySQL.COLUMN_NAME_VIDEO_URL, row.videoURL);
        v.put(ChatHistorySQL.COLUMN_NAME_VIDEO_DURATION, row.videoDuration);
        v.put(ChatHistorySQL.COLUMN_NAME_READ_TIMESTAMP, row.readTimestamp);
        // Mentions are stored as one comma-joined string; an empty list stores "", which
        // fromCursor reads back as a null list.
        v.put(ChatHistorySQL.COLUMN_NAME_MENTIONS, row.mentionsWithRangesAndAtNumbers != null ? TextUtils.join(",", row.mentionsWithRangesAndAtNumbers) : null);
        v.put(ChatHistorySQL.COLUMN_NAME_READ_JIDS, row.readJids);
        v.put(ChatHistorySQL.COLUMN_NAME_RAW_XML, row.rawXML);
        v.put(ChatHistorySQL.COLUMN_NAME_IS_SENSITIVE, row.isSensitive ? 1 : 0);
        v.put(ChatHistorySQL.COLUMN_NAME_CAN_REQUEST_FACESWAP, row.canRequestFaceswap ? 1 : 0);
        v.put(ChatHistorySQL.COLUMN_NAME_CAN_REQUEST_REROLL, row.canRequestReroll ? 1 : 0);
        v.put(ChatHistorySQL.COLUMN_NAME_CAN_REQUEST_VARIATION, row.canRequestVariation ? 1 : 0);
        v.put(ChatHistorySQL.COLUMN_NAME_CAN_REQUEST_UPSCALE, row.canRequestUpscale ? 1 : 0);
        v.put(ChatHistorySQL.COLUMN_NAME_WRAPPER_MSG_ID, row.wrapperMsgId);
        v.put(ChatHistorySQL.COLUMN_NAME_WRAPPER_INDEX, row.wrappedIndex);
        v.put(ChatHistorySQL.COLUMN_NAME_REPLY_MSG_ID, row.replyMessageId);
        v.put(ChatHistorySQL.COLUMN_NAME_THUMB_URL, row.replyThumbUrl);
        v.put(ChatHistorySQL.COLUMN_NAME_VARIATION, row.replyVariation);
        v.put(ChatHistorySQL.COLUMN_NAME_VIDEO_EXTENDED, row.videoExtended ? 1 : 0);
        v.put(ChatHistorySQL.COLUMN_NAME_VIDEO_UPSCALED, row.videoUpscaled ? 1 : 0);
        v.put(ChatHistorySQL.COLUMN_NAME_VIDEO_INTERPOLATED, row.videoInterpolated ? 1 : 0);
        v.put(ChatHistorySQL.COLUMN_NAME_CONTAIN_REACTION, row.containreaction ? 1 : 0);
        return v;
    }

    private static ChatHistoryRow fromCursor(Cursor c) {
        ChatHistoryRow row = new ChatHistoryRow();
        // The row id comes from the _id column and is what deleteRows and equality checks by id
        // rely on.
        row.msgid = c.getInt(c.getColumnIndexOrThrow(ChatHistorySQL.COLUMN_NAME_ID));
        row.xmppid = str(c, ChatHistorySQL.COLUMN_NAME_XMPP_ID);
        row.contactjid = str(c, ChatHistorySQL.COLUMN_NAME_CONTACT_JID);
        row.fulljidwithresource = str(c, ChatHistorySQL.COLUMN_NAME_FULL_JID);
        row.groupnick = str(c, ChatHistorySQL.COLUMN_NAME_GROUP_NICK);
        row.contactpublictoken = str(c, ChatHistorySQL.COLUMN_NAME_PUBLICTOKEN);
        row.messagebody = str(c, ChatHistorySQL.COLUMN_NAME_MESSAGE_BODY);
        row.deliverystatus = num(c, ChatHistorySQL.COLUMN_NAME_DELIVERY_STATUS);
        // Only the stored value 1 reads as true; any other number reads as false.
        row.isoutgoing = num(c, ChatHistorySQL.COLUMN_NAME_IS_OUTGOING) == 1;
        row.timestamp = c.getLong(c.getColumnIndexOrThrow(ChatHistorySQL.COLUMN_NAME_TIMESTAMP));
        row.fullImgURL = str(c, ChatHistorySQL.COLUMN_NAME_IMAGE_URL);
        row.fullImgLocalUri = str(c, ChatHistorySQL.COLUMN_NAME_IMAGE_LOCAL_URI);
        row.imgHeight = num(c, ChatHistorySQL.COLUMN_NAME_IMAGE_HEIGHT);
        row.imgWidth = num(c, ChatHistorySQL.COLUMN_NAME_IMAGE_WIDTH);
        row.contactcard = str(c, ChatHistorySQL.COLUMN_NAME_CONTACT_CARD);
        row.contactcardjid = str(c, ChatHistorySQL.COLUMN_NAME_CONTACT_CARD_JID);
        row.actionType = str(c, ChatHistorySQL.COLUMN_NAME_ACTION_TYPE);
        row.actionValue = str(c, ChatHistorySQL.COLUMN_NAME_ACTION_VALUE);
        row.senderId = str(c, ChatHistorySQL.COLUMN_NAME_SENDER_ID);
        row.videoURL = str(c, ChatHistorySQL.COLUMN_NAME_VIDEO_URL);
        row.videoDuration = str(c, ChatHistorySQL.COLUMN_NAME_VIDEO_DURATION);
        // A NULL read time reads as 0, which matches setMessagesForContactAsRead treating NULL and
        // 0 alike.
        row.readTimestamp = c.getLong(c.getColumnIndexOrThrow(ChatHistorySQL.COLUMN_NAME_READ_TIMESTAMP));
        String mentions = str(c, ChatHistorySQL.COLUMN_NAME_MENTIONS);
        if (!TextUtils.isEmpty(mentions)) {
            // Copied into an ArrayList because the list from Arrays.asList has a fixed size and
            // could not be added to later.
            row.mentionsWithRangesAndAtNumbers = new ArrayList<>(Arrays.asList(mentions.split(",")));
        }
        row.readJids = str(c, ChatHistorySQL.COLUMN_NAME_READ_JIDS);
        row.rawXML = str(c, ChatHistorySQL.COLUMN_NAME_RAW_XML);
        row.isSensitive = num(c, ChatHistorySQL.COLUMN_NAME_IS_SENSITIVE) == 1;
        row.canRequestFaceswap = num(c, ChatHistorySQL.COLUMN_NAME_CAN_REQUEST_FACESWAP) == 1;
        row.canRequestReroll = num(c, ChatHistorySQL.COLUMN_NAME_CAN_REQUEST_REROLL) == 1;
        row.canRequestVariation = num(c, ChatHistorySQL.COLUMN_NAME_CAN_REQUEST_VARIATION) == 1;
        row.canRequestUpscale = num(c, ChatHistorySQL.COLUMN_NAME_CAN_REQUEST_UPSCALE) == 1;
        row.wrapperMsgId = str(c, ChatHistorySQL.COLUMN_NAME_WRAPPER_MSG_ID);
        row.wrappedIndex = num(c, ChatHistorySQL.COLUMN_NAME_WRAPPER_INDEX);
        row.replyMessageId = str(c, ChatHistorySQL.COLUMN_NAME_REPLY_MSG_ID);
        row.replyThumbUrl = str(c, ChatHistorySQL.COLUMN_NAME_THUMB_URL);
        row.replyVariation = str(c, ChatHistorySQL.COLUMN_NAME_VARIATION);
        row.videoExtended = num(c, ChatHistorySQL.COLUMN_NAME_VIDEO_EXTENDED) == 1;
        row.videoUpscaled = num(c, ChatHistorySQL.COLUMN_NAME_VIDEO_UPSCALED) == 1;
        row.videoInterpolated = num(c, ChatHistorySQL.COLUMN_NAME_VIDEO_INTERPOLATED) == 1;
        row.containreaction = num(c, ChatHistorySQL.COLUMN_NAME_CONTAIN_REACTION) == 1;
        return row;
    }

    private static String str(Cursor c, String column) {
        // getColumnIndexOrThrow throws IllegalArgumentException when the column is missing, so the
        // table must have every column fromCursor reads.
        return c.getString(c.getColumnIndexOrThrow(column));
    }

    private static int num(Cursor c, String column) {
        return c.getInt(c.getColumnIndexOrThrow(column));
    }
}
