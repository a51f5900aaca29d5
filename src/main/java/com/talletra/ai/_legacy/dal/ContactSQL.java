/*
 * Creates the local "contacts" SQLite database when the file is first opened: one table and two
 * lookup indexes. SQLiteOpenHelper decides when onCreate runs, and the constructor fixes the file
 * name and schema version it checks against.
 */
package com.talletra.ai._legacy.dal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Schema of the "contacts" table that Contact reads and writes. One row per person, group, team
 * or channel; "vcard" holds a person's vCard XML or a group's saved info.
 */
public class ContactSQL extends SQLiteOpenHelper {
    /**
     * SQLiteOpenHelper compares this with the version stored in the file and calls onUpgrade when
     * this one is higher.
     */
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "Contacts.db";
    public static final String TABLE_NAME = "contacts";

    /**
     * Because "_id" is INTEGER PRIMARY KEY, it aliases the rowid. IF NOT EXISTS lets the statement
     * run again without failing on an existing table.
     */
    private static final String SQL_CREATE_ENTRIES = "CREATE TABLE IF NOT EXISTS contacts(_id INTEGER PRIMARY KEY,jid TEXT,display_name TEXT,public_token TEXT,has_chat INT,last_msg TEXT,last_timestamp INT,unread_count INT,vcard TEXT,phones TEXT,nicknames TEXT,contact_request_status INT,subscription_status INT,last_seen_time INT,last_seen_temp_token TEXT,added_to_local_addressbook INT,pending_special_msg_ids_and_timestamps TEXT,group_roster_ids TEXT,unread_mention_name TEXT,type INT,network TEXT,phone_user INT,chat_token TEXT,last_read_timestamps_to_roster TEXT,jid_request_message INT,cached_vcard_name TEXT)";
    /**
     * Speeds up lookups of a row by jid.
     */
    private static final String SQL_CREATE_INDEX_JID = "CREATE INDEX IF NOT EXISTS contacts_jid_idx ON contacts(jid)";
    private static final String SQL_CREATE_INDEX_PUBLIC_TOKEN = "CREATE INDEX IF NOT EXISTS contacts_ptoken_idx ON contacts(public_token)";

    public ContactSQL(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The table must exist before the index statements that refer to it run.
        db.execSQL(SQL_CREATE_ENTRIES);
        db.execSQL(SQL_CREATE_INDEX_JID);
        db.execSQL(SQL_CREATE_INDEX_PUBLIC_TOKEN);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
