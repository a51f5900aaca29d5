/*
 * Creates, opens and migrates the SQLite file that holds reaction events, and defines the table
 * and column names that ReactionEvent uses. onCreate builds the current table and an index on the
 * message column. onUpgrade runs each step whose version is above the stored one, in ascending
 * order, so an old install passes through every later step. Two of the migrations rewrite senders
 * using the own JID and public token read from MyInfo.
 */
package com.talletra.ai._legacy.dal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class ReactionEventSQL extends SQLiteOpenHelper {
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade with the stored version, and each step
     * there is tied to a number below this one.
     */
    public static final int DATABASE_VERSION = 7;
    public static final String DATABASE_NAME = "ReactionEvents.db";

    public static final String TABLE_NAME = "reactionevent";
    public static final String COLUMN_NAME_ID = "_id";
    public static final String COLUMN_NAME_REACTION = "reaction";
    //will use this as regular JID
    public static final String COLUMN_NAME_FROM_JID = "from_jid";

    /**
     * COLUMN_NAME_FROM_JID, COLUMN_NAME_FROM_ID and COLUMN_NAME_FROM_PUBLIC_TOKEN all hold
     * from_jid, so any of them addresses the same column.
     */
    public static final String COLUMN_NAME_FROM_ID = "from_jid";

    //do not use this anymore.
    public static final String COLUMN_NAME_FROM_PUBLIC_TOKEN = "from_jid";
    public static final String COLUMN_NAME_FOR_MESSAGE = "for_message";
    public static final String COLUMN_NAME_STATUS = "status";

    public static final String COLUMN_NAME_FOR_GROUP = "for_group";

    public static final String COLUMN_NAME_XMPP_IDS = "xmpp_ids";
    public static final String COLUMN_NAME_REACTEE_ID = "reactee_id";

    private static final String TEXT_TYPE = " TEXT";
    private static final String INT_TYPE = " INT";


    private static final String COMMA_SEP = ",";

    /**
     * IF NOT EXISTS lets onUpgrade call onCreate on a database that already has the table without
     * an error, and an existing table keeps its old columns and types. INTEGER PRIMARY KEY makes
     * _id the row id, so inserts that leave it out get a new one.
     */
    private static final String SQL_CREATE_ENTRIES =
        "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" +
        COLUMN_NAME_ID + " INTEGER PRIMARY KEY" + COMMA_SEP +
        COLUMN_NAME_REACTION + TEXT_TYPE + COMMA_SEP +
        COLUMN_NAME_FROM_ID + TEXT_TYPE + COMMA_SEP +
        COLUMN_NAME_FOR_MESSAGE + TEXT_TYPE + COMMA_SEP +
        COLUMN_NAME_STATUS + INT_TYPE + COMMA_SEP +
        COLUMN_NAME_XMPP_IDS + TEXT_TYPE + COMMA_SEP +
        COLUMN_NAME_REACTEE_ID + TEXT_TYPE +
        ")";

    private static final String SQL_ALTER_ADD_XMPP_IDS =
            "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_NAME_XMPP_IDS + TEXT_TYPE;

    private static final String SQL_ALTER_ADD_REACTEE_ID =
            "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_NAME_REACTEE_ID + TEXT_TYPE;

	/**
	 * Also IF NOT EXISTS, so it can run again after upgradeInitialImplementation drops and
	 * recreates the table; dropping a SQLite table drops its indexes with it.
	 */
	private static final String SQL_CREATE_INDEX_MESSAGE_ID =
			"CREATE INDEX IF NOT EXISTS " + "message_id_idx" + " ON " + 
			TABLE_NAME + "(" + COLUMN_NAME_FOR_MESSAGE + ")";

    public static final String SQL_DROP_TABLE = "DROP TABLE " + TABLE_NAME;


    public ReactionEventSQL(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(SQL_CREATE_ENTRIES);
		sqLiteDatabase.execSQL(SQL_CREATE_INDEX_MESSAGE_ID);
    }

    /**
     * SQLiteOpenHelper's default onDowngrade throws. This empty override lets an older build open
     * a newer file and keep its data as it is.
     */
    public void onDowngrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

        // Example: from version 2 every block runs; from version 5 only the version 6 and 7 steps
        // run.
        if (oldVersion < 3) {
            // Creates the table when it is missing, then converts an existing table whose reaction
            // column is INT.
            onCreate(sqLiteDatabase);
            upgradeInitialImplementationIfNeeded(sqLiteDatabase);
        }

        if (oldVersion < 4) {
            try { //in case it already exists
                // The duplicate-column error is swallowed, which covers a table just created by
                // onCreate with every column already present.
                sqLiteDatabase.execSQL(SQL_ALTER_ADD_XMPP_IDS);
            } catch (SQLiteException e) {
            }
        }

        if (oldVersion < 6) {
            upgradeToVersion6(sqLiteDatabase);
        }

        if (oldVersion < 7) {
            try { //in case it already exists
                // Same for reactee_id, which SQL_CREATE_ENTRIES also includes.
                sqLiteDatabase.execSQL(SQL_ALTER_ADD_REACTEE_ID);
            } catch (SQLiteException e) {
            }
        }

    }


    /**
     * Recreates the table with text reactions in place of integer ones, keeping only active entries.
     * The sender is kept only for own reactions.
     */
    public void upgradeInitialImplementation(SQLiteDatabase database) {

        // Rows are collected first because the table is dropped before they are written back.
        ArrayList<ContentValues> arrayObj = new ArrayList<ContentValues>();

        Cursor cursor = database.rawQuery("SELECT * FROM " + TABLE_NAME, null);

        if (cursor.moveToNext()) { // empty Cursor handling

            int reactionIndex;
            int fromIndex;
            int messageIndex;
            int statusIndex;

            try {
                // If any expected column is missing, the method returns and leaves the table
                // untouched.
                reactionIndex = cursor.getColumnIndexOrThrow(COLUMN_NAME_REACTION);
                fromIndex = cursor.getColumnIndexOrThrow(COLUMN_NAME_FROM_JID);
                messageIndex = cursor.getColumnIndexOrThrow(COLUMN_NAME_FOR_MESSAGE);
                statusIndex = cursor.getColumnIndexOrThrow(COLUMN_NAME_STATUS);

            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                return;
            }

            do {
                int status = cursor.getInt(statusIndex);
                // Only status 1 rows survive. In a do-while, continue jumps to the moveToNext
                // condition, so skipped rows still advance the cursor.
                if (status != 1) {
                    continue;
                }
                String fromJID = cursor.getString(fromIndex);
                String forMessage = cursor.getString(messageIndex);
                int reaction = cursor.getInt(reactionIndex);

                String strReaction;

                try {
                    // The old integer is taken as a Unicode code point, so 65 becomes "A". A value
                    // outside the valid code point range, such as -5, throws and is kept as its
                    // decimal text "-5".
                    char[] chars = Character.toChars(reaction);
                    strReaction = new String(chars);
                } catch (IllegalArgumentException e) { //not a character
                    strReaction = Integer.toString(reaction);
                }

                ContentValues contentValues = new ContentValues();
                contentValues.put(ReactionEventSQL.COLUMN_NAME_REACTION, strReaction);
                contentValues.put(ReactionEventSQL.COLUMN_NAME_FOR_MESSAGE, forMessage);
                contentValues.put(ReactionEventSQL.COLUMN_NAME_STATUS, 1);

                // Every kept row gets status 1, and only the own sender is kept, so other users'
                // reactions become sender-less rows that ReactionEvent never merges.
                if (MyInfo.getMyJID().equals(fromJID)) {
                    //COLUMN_NAME_FROM_JID of the new entry will have my MyInfo.getMyJID()
                    contentValues.put(ReactionEventSQL.COLUMN_NAME_FROM_JID, fromJID);

                } else {
                    //COLUMN_NAME_FROM_JID will be null for reactions from other users
                    contentValues.put(ReactionEventSQL.COLUMN_NAME_FROM_JID, (String) null);
                }

                arrayObj.add(contentValues);

            } while (cursor.moveToNext());
            cursor.close();

            // The new table declares reaction as TEXT, so upgradeInitialImplementationIfNeeded no
            // longer finds an INT column afterward.
            database.execSQL(SQL_DROP_TABLE);
            database.execSQL(SQL_CREATE_ENTRIES);


            try {
                // If any insert throws, setTransactionSuccessful is skipped and endTransaction
                // rolls back all the inserts.
                database.beginTransaction();

                for (ContentValues call : arrayObj) {
                    database.insert(ReactionEventSQL.TABLE_NAME, null, call);
                }

                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                database.endTransaction();
            }

			database.execSQL(SQL_CREATE_INDEX_MESSAGE_ID);

        } else {
            // An empty old table is left as it is, INT reaction column included.
            cursor.close();
        }
    }

    public void upgradeInitialImplementationIfNeeded(SQLiteDatabase db) {

        String name = "name";
        String type = "type";

        Cursor c;

        c = db.rawQuery("PRAGMA table_info(" + ReactionEventSQL.TABLE_NAME + ")", null);

        try {

            int nameIndex = c.getColumnIndexOrThrow(name);
            int typeIndex = c.getColumnIndexOrThrow(type);

            while (c.moveToNext()) {

                if (c.getString(nameIndex).equals(ReactionEventSQL.COLUMN_NAME_REACTION)) {

                    if (c.getString(typeIndex).equals("INT")) {
                        // Closed here because the method returns right after; the isClosed check
                        // below covers every other path.
                        c.close();

                        upgradeInitialImplementation(db);

                        return;
                    }
                }
            }


        } catch (Exception e) {
            // Errors, including a missing name or type column, are only printed, and the upgrade
            // goes on.
            e.printStackTrace();
        }

        if (!c.isClosed()) {
            c.close();
        }
    }

    /**
     * Replaces the own public token stored as sender with the own JID.
     */
    public void upgradeToVersion6(SQLiteDatabase db) {

        ArrayList<ContentValues> arrayObj = new ArrayList<ContentValues>();

        String jid = MyInfo.getMyJID();
        String publicToken = MyInfo.getMyPublicToken();

        // Only rows whose sender equals the own public token are read. Each is then rewritten by
        // _id to the own JID inside one transaction.
        Cursor cursor = db.rawQuery("SELECT " +
                        COLUMN_NAME_FROM_JID + "," +
                        COLUMN_NAME_ID +
                        " FROM " + TABLE_NAME + " WHERE " + COLUMN_NAME_FROM_JID + " = ?",
                new String[]{String.valueOf(publicToken)});

        if (cursor.moveToNext()) {

            int fromIndex;
            int rowIndex;

            try {
                fromIndex = cursor.getColumnIndexOrThrow(COLUMN_NAME_FROM_JID);
                rowIndex = cursor.getColumnIndexOrThrow(COLUMN_NAME_ID);

            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                return;
            }

            do {
                String fromJID = cursor.getString(fromIndex);

                if (publicToken.equals(fromJID)) {

                    ContentValues contentValues = new ContentValues();
                    // _id is carried in the values so that the update loop can build its where
                    // clause from it; setting it to its own value leaves the row id unchanged.
                    contentValues.put(ReactionEventSQL.COLUMN_NAME_ID, cursor.getLong(rowIndex));
                    contentValues.put(ReactionEventSQL.COLUMN_NAME_FROM_JID, jid);

                    arrayObj.add(contentValues);
                }


            } while (cursor.moveToNext());
            cursor.close();

            try {
                db.beginTransaction();

                for (ContentValues call : arrayObj) {
                    db.update(ReactionEventSQL.TABLE_NAME, call, COLUMN_NAME_ID + " = " + call.getAsLong(COLUMN_NAME_ID), null);
                }

                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }

        } else {
            cursor.close();
        }
    }


}
