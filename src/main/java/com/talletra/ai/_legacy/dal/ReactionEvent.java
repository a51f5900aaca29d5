/*
 * Stores and reads reaction events in a SQLite table through the helper that createHelper builds.
 * Each query and write method wraps its database work in open() and close() from the ProximityORM
 * base class. The overrides give that base class a lock, an open count and cached read and write
 * handles, all held in static fields, so every instance shares them. The status column works as a
 * counter: addEvent raises it by one for a matching sender, message and reaction, and removeEvent
 * lowers it. getEvents, getEventByID and isReactionExists only see rows whose status is above
 * zero, while rows without a sender are never merged.
 */
package com.talletra.ai._legacy.dal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ReactionEvent extends ProximityORM {
    public static final String TAG = "ReactionEventORM";
    public static final long REACTION_NO_CHANGE = -1;

    /**
     * Static, so every ReactionEvent instance reuses the same read and write handles until
     * clearDatabases drops them or they are found closed.
     */
    private static SQLiteDatabase rDB;
    private static SQLiteDatabase wDB;

    /**
     * Created lazily by getLock and shared by all instances, like openRefCount below.
     */
    private static Lock dbLock;
    private static int openRefCount = 0;


    public ReactionEvent(Context context) {
        super(context);
    }

    /**
     * Runs the given selection over the table sorted by id ascending and maps each row to a
     * ReactionEventObj. An empty result gives an empty list, never null. The xmpp_ids column is
     * not read, so returned objects carry nothing for it.
     */
    private List<ReactionEventObj> getEventsCommon(String whereClause, String[] whereArgs) {
        List<ReactionEventObj> events;

        String strColumnsAll[] = {ReactionEventSQL.COLUMN_NAME_ID,
                ReactionEventSQL.COLUMN_NAME_REACTION,
                ReactionEventSQL.COLUMN_NAME_FROM_ID,
                ReactionEventSQL.COLUMN_NAME_FOR_MESSAGE,
                ReactionEventSQL.COLUMN_NAME_STATUS,
                ReactionEventSQL.COLUMN_NAME_REACTEE_ID};


        String strSortOrder = ReactionEventSQL.COLUMN_NAME_ID + " ASC";


        open();

        Cursor c = readDatabase().query(
                ReactionEventSQL.TABLE_NAME,  // Table to Query
                strColumnsAll, // Columns to return
                whereClause,   // Columns for the "where" clause
                whereArgs, // Values for the "where" clause
                null,              // don't group the rows
                null,               // don't filter by row groups
                strSortOrder,            // The sort order
                null              // no limit
        );


        c.moveToFirst();


        events = new ArrayList<ReactionEventObj>();


        // The loop positions the cursor itself with moveToPosition, so each row is visited by
        // index from 0 to getCount()-1 whatever moveToFirst did.
        for (int k = 0; k < c.getCount(); k++) {
            c.moveToPosition(k);

            long id = c.getLong(c.getColumnIndex(ReactionEventSQL.COLUMN_NAME_ID));

            ReactionEventObj newReaction = new ReactionEventObj();

            newReaction.setId(id);
            newReaction.setReaction(c.getString(c.getColumnIndex(ReactionEventSQL.COLUMN_NAME_REACTION)));
            newReaction.setFromID(c.getString(c.getColumnIndex(ReactionEventSQL.COLUMN_NAME_FROM_ID)));
            newReaction.setReacteeID(c.getString(c.getColumnIndex(ReactionEventSQL.COLUMN_NAME_REACTEE_ID)));
            newReaction.setMessageID(c.getString(c.getColumnIndex(ReactionEventSQL.COLUMN_NAME_FOR_MESSAGE)));
            newReaction.setStatus(c.getInt(c.getColumnIndex(ReactionEventSQL.COLUMN_NAME_STATUS)));

            events.add(newReaction);
        }

        c.close();
        close();

        return events;
    }


    @Override
    public Lock getLock() {
        // Not guarded, so the first call creates the lock and later calls return that same one.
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
        return new ReactionEventSQL(context);
    }

    @Override
    public SQLiteDatabase openReadDatabase(SQLiteOpenHelper helper) {
        //only get it once
        if (rDB == null || !rDB.isOpen()) {
            // Reached on first use, after clearDatabases, or once the cached handle reports itself
            // closed; otherwise every caller gets the same object.
            rDB = helper.getReadableDatabase();
        }

        return rDB;
    }

    @Override
    public SQLiteDatabase openWriteDatabase(SQLiteOpenHelper helper) {
        //only get it once
        if (wDB == null || !wDB.isOpen()) {
            wDB = helper.getWritableDatabase();
        }

        return wDB;
    }

    @Override
    public void clearDatabases() {
        // Only forgets the cached handles without closing them; the next openReadDatabase or
        // openWriteDatabase call fetches fresh ones from the helper.
        rDB = null;
        wDB = null;
    }


    /**
     * True when at least one row for this message, reaction and sender still has status above
     * zero. A count of 0 or below, as removeEvent can leave it, reads as absent.
     */
    public boolean isReactionExists(String forMessageID, String fromID, String reaction) {
        boolean exists;

        String strColumnsAll[] = {ReactionEventSQL.COLUMN_NAME_ID};


        String strSortOrder = ReactionEventSQL.COLUMN_NAME_ID + " ASC";
        String selection = ReactionEventSQL.COLUMN_NAME_FOR_MESSAGE + "=?" + " AND " +
                ReactionEventSQL.COLUMN_NAME_REACTION + "=?" + " AND " +
                ReactionEventSQL.COLUMN_NAME_FROM_ID + "=? AND " +
                ReactionEventSQL.COLUMN_NAME_STATUS + ">0";
        // The arguments follow the placeholder order message, reaction, sender, not the parameter
        // order. String.valueOf turns a null argument into the text "null", so a null id matches
        // that text rather than a NULL column.
        String[] selectionArgs = {String.valueOf(forMessageID), String.valueOf(reaction), String.valueOf(fromID)};

        open();

        Cursor c = readDatabase().query(
                ReactionEventSQL.TABLE_NAME,  // Table to Query
                strColumnsAll, // Columns to return
                selection,   // Columns for the "where" clause
                selectionArgs, // Values for the "where" clause
                null,              // don't group the rows
                null,               // don't filter by row groups
                strSortOrder,            // The sort order
                null              // no limit
        );


        exists = c.getCount() > 0;

        c.close();
        close();

        return exists;
    }

    /**
     * Ids are unique, so the list holds at most one row. Null comes back when the id is unknown or
     * its status has dropped to zero or below.
     */
    public ReactionEventObj getEventByID(String id) {
        ReactionEventObj event = null;

        //condition on status >0 so that the client does not get 'deleted' events
        List<ReactionEventObj> array_list = getEventsCommon(ReactionEventSQL.COLUMN_NAME_ID + "=?" + " AND " + ReactionEventSQL.COLUMN_NAME_STATUS + ">0",
                new String[]{String.valueOf(id)});

        if (array_list.size() > 0)
            event = array_list.get(0);

        return event;
    }

    /**
     * Returns the visible reactions on one message, lowest id first, or an empty list.
     */
    public List<ReactionEventObj> getEvents(String forMessageID) {
        //condition on status > 0 so that the client does not get 'deleted' events
        return getEventsCommon(ReactionEventSQL.COLUMN_NAME_FOR_MESSAGE + "=?" + " AND " + ReactionEventSQL.COLUMN_NAME_STATUS + ">0",
                new String[]{String.valueOf(forMessageID)});
    }

    /**
     * Returns the xmpp_ids text of a row for this message, reaction and sender, or null when there
     * is none or the column is missing. Unlike the other readers it does not filter on status, so
     * rows counted down to zero still answer. COLUMN_NAME_FROM_JID names the same from_jid column
     * as COLUMN_NAME_FROM_ID.
     */
    public String getReactionXMPPIDs(String forMessageID, String fromID, String reaction) {

        String selection = ReactionEventSQL.COLUMN_NAME_FOR_MESSAGE + "=? AND " +
                ReactionEventSQL.COLUMN_NAME_REACTION + "=? AND " +
                ReactionEventSQL.COLUMN_NAME_FROM_JID + "=?";
        String[] selectionArgs = {String.valueOf(forMessageID), String.valueOf(reaction), String.valueOf(fromID)};
        String cols[] = {
                ReactionEventSQL.COLUMN_NAME_XMPP_IDS
        };

        String ids = null;

        open();

        // No sort order is given, so when several rows match, SQLite decides which one comes
        // first.
        Cursor cursor = readDatabase().query(ReactionEventSQL.TABLE_NAME,
                cols,
                selection,
                selectionArgs,
                null,
                null,
                null,
                null);

        if (cursor.moveToFirst()) {

            try {
                ids = cursor.getString(cursor.getColumnIndexOrThrow(ReactionEventSQL.COLUMN_NAME_XMPP_IDS));

            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }

        }

        cursor.close();
        close();

        return ids;
    }


    /**
     * Records one more reaction of a sender on a message, with rows keyed by sender, message and
     * reaction. A matching row has its status raised by one and its other columns rewritten;
     * otherwise a new row is inserted with the event's own status. The event's id is set to the
     * stored row id only when the resulting status is above zero.
     */
    public void addEvent(ChatHistoryRow row, String xmppIDs) {
        ReactionEventObj newEvent = row.reactionEventObj;
        if (newEvent == null) {
            return;
        }
        ContentValues values = new ContentValues();

        values.put(ReactionEventSQL.COLUMN_NAME_REACTION, newEvent.getReaction());
        values.put(ReactionEventSQL.COLUMN_NAME_FROM_ID, newEvent.getFromID());
        values.put(ReactionEventSQL.COLUMN_NAME_FOR_MESSAGE, newEvent.getMessageID());
        values.put(ReactionEventSQL.COLUMN_NAME_STATUS, newEvent.getStatus());
        values.put(ReactionEventSQL.COLUMN_NAME_XMPP_IDS, xmppIDs);
        values.put(ReactionEventSQL.COLUMN_NAME_REACTEE_ID, newEvent.getReacteeID());

        //without a sender id, do not attempt to merge any of the entries
        if (newEvent.getFromID() == null) {
            // insert returns the new row id, or -1 if SQLite could not insert, and that value is
            // stored on the event as it is.
            open();
            long id = writeDatabase().insert(ReactionEventSQL.TABLE_NAME, null, values);
            close();
            newEvent.setId(id);
            return;
        }

        String[] strColumns = {
                ReactionEventSQL.COLUMN_NAME_ID,
                ReactionEventSQL.COLUMN_NAME_STATUS
        };

        long id;
        int statusUpdated;

        String where = ReactionEventSQL.COLUMN_NAME_FROM_ID + "=? AND " +
                ReactionEventSQL.COLUMN_NAME_FOR_MESSAGE + "=? AND " +
                ReactionEventSQL.COLUMN_NAME_REACTION + "=?";
        String[] whereArgs = {String.valueOf(newEvent.getFromID()), String.valueOf(newEvent.getMessageID()),
                String.valueOf(newEvent.getReaction())};

        open();

        SQLiteDatabase db = writeDatabase();

        // The lookup has no status filter, so it also finds rows counted down to zero or below,
        // and the limit of "1" stops at the first one.
        Cursor cursor = db.query(ReactionEventSQL.TABLE_NAME, strColumns, where, whereArgs, null, null, null, "1");

        if (cursor.moveToNext()) {
            id = cursor.getLong(cursor.getColumnIndex(ReactionEventSQL.COLUMN_NAME_ID));

            //increment the statusUpdated
            statusUpdated = cursor.getInt(cursor.getColumnIndex(ReactionEventSQL.COLUMN_NAME_STATUS));
            statusUpdated += 1;

            // Example: a stored status of 0 becomes 1 and the event takes the row id. A stored -1
            // becomes 0, the row stays hidden from the readers, and the event keeps whatever id it
            // had, -1 for a new ReactionEventObj.
            if (statusUpdated > 0) {
                newEvent.setId(id);
            }

            // This replaces the event's own status put above, so the stored count wins over the
            // caller's value; xmpp_ids and reactee_id are overwritten with the new values.
            values.put(ReactionEventSQL.COLUMN_NAME_STATUS, statusUpdated);
            // The id comes from the database as a long, so the where clause is built by
            // concatenation with no argument array.
            db.update(ReactionEventSQL.TABLE_NAME, values, ReactionEventSQL.COLUMN_NAME_ID + "=" + id, null);
        } else {
            id = db.insert(ReactionEventSQL.TABLE_NAME, null, values);
            newEvent.setId(id);
        }
        cursor.close();

        close();
    }

    /**
     * Removes a reaction from a message from the given user by decrementing the stored status.
     * If no entry exists yet, one is inserted with the event's status.
     * If the status goes to zero, no reactions are there.
     * <p>
     * If the object does not contain a sender id, one matching entry without a sender is deleted.
     *
     * @param row
     * @param xmppIDs
     */
    public void removeEvent(ChatHistoryRow row, String xmppIDs) {
        ReactionEventObj remove = row.reactionEventObj;
        if (remove == null) {
            return;
        }
        // A sender-less event cannot be matched to a counter, because addEvent inserts one row per
        // such event; this branch deletes one of those rows instead.
        if (remove.getFromID() == null) {
            // The subquery picks a single id, so when several identical sender-less rows exist
            // only one is deleted; with none, nothing changes.
            String strDeleteQ = "DELETE FROM " + ReactionEventSQL.TABLE_NAME +
                    " WHERE " + ReactionEventSQL.COLUMN_NAME_ID + " IN " +
                    "(SELECT " + ReactionEventSQL.COLUMN_NAME_ID + " FROM " + ReactionEventSQL.TABLE_NAME +
                    " WHERE " + ReactionEventSQL.COLUMN_NAME_FROM_ID + " IS NULL" + " AND " +
                    ReactionEventSQL.COLUMN_NAME_FOR_MESSAGE + "=?" + " AND " +
                    ReactionEventSQL.COLUMN_NAME_REACTION + "=?" +
                    " LIMIT " + 1 + ")";

            open();

            writeDatabase().execSQL(strDeleteQ,
                    new Object[]{String.valueOf(remove.getMessageID()), String.valueOf(remove.getReaction())});

            close();

            return;
        }


        //If it goes to zero, no reactions are there.
        String[] strColumns = {
                ReactionEventSQL.COLUMN_NAME_ID,
                ReactionEventSQL.COLUMN_NAME_STATUS
        };

        // Status is left out here and filled in below, either from the decremented count or from
        // the event.
        ContentValues values = new ContentValues();
        values.put(ReactionEventSQL.COLUMN_NAME_REACTION, remove.getReaction());
        values.put(ReactionEventSQL.COLUMN_NAME_FROM_ID, remove.getFromID());
        values.put(ReactionEventSQL.COLUMN_NAME_FOR_MESSAGE, remove.getMessageID());
        values.put(ReactionEventSQL.COLUMN_NAME_XMPP_IDS, xmppIDs);
        values.put(ReactionEventSQL.COLUMN_NAME_REACTEE_ID, remove.getReacteeID());

        long id;
        int statusUpdated;

        String where = ReactionEventSQL.COLUMN_NAME_FROM_ID + "=? AND " +
                ReactionEventSQL.COLUMN_NAME_FOR_MESSAGE + "=? AND " +
                ReactionEventSQL.COLUMN_NAME_REACTION + "=?";
        String[] whereArgs = {String.valueOf(remove.getFromID()), String.valueOf(remove.getMessageID()),
                String.valueOf(remove.getReaction())};

        open();

        SQLiteDatabase db = writeDatabase();
        Cursor cursor = db.query(ReactionEventSQL.TABLE_NAME, strColumns, where, whereArgs, null, null, null, "1");

        if (cursor.moveToNext()) {
            id = cursor.getLong(cursor.getColumnIndex(ReactionEventSQL.COLUMN_NAME_ID));
            //decrement the statusUpdated
            statusUpdated = cursor.getInt(cursor.getColumnIndex(ReactionEventSQL.COLUMN_NAME_STATUS));
            statusUpdated -= 1;

            // Example: a stored 1 becomes 0, the event takes the row id, and the row drops out of
            // getEvents and isReactionExists. A stored 0 becomes -1 and the row is still written
            // with -1, but the event's id is left alone. A later addEvent on that row only brings
            // it back to 0, still hidden.
            if (statusUpdated >= 0) {
                remove.setId(id);
            }

            values.put(ReactionEventSQL.COLUMN_NAME_STATUS, statusUpdated);
            // xmpp_ids and reactee_id are rewritten along with the status.
            db.update(ReactionEventSQL.TABLE_NAME, values, ReactionEventSQL.COLUMN_NAME_ID + "=" + id, null);
        } else {
            //no entry yet; store the removal with the event's status
            values.put(ReactionEventSQL.COLUMN_NAME_STATUS, remove.getStatus());
            // The inserted row's id is not stored on the event here, unlike in addEvent.
            db.insert(ReactionEventSQL.TABLE_NAME, null, values);
        }

        cursor.close();

        close();
    }


}
