/*
 * Defines and migrates the SQLite schema of the chathistory table in Chats.db through Android's
 * SQLiteOpenHelper lifecycle. The framework calls onCreate for a store that doesn't exist yet and
 * onUpgrade when the stored version is below DATABASE_VERSION. onUpgrade either reruns onCreate or
 * runs version-gated ALTER TABLE steps. Every ALTER swallows its SQLiteException, so rerunning a
 * migration on a table that already has the column is harmless. clearAllRawXmlData is called from
 * two upgrade gates to null out the rawmsg column in every row.
 */
package com.talletra.ai._legacy.dal;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.talletra.ai.utils.analytics.AnalyticsUtils;

import io.sentry.android.core.SentryLogcatAdapter;

/**
 * The column-name constants are public, and the CREATE and ALTER strings repeat those names as
 * literals, so renaming a constant alone leaves the schema unchanged.
 */
public class ChatHistorySQL extends SQLiteOpenHelper {
    private static final String BLOB_TYPE = " BLOB";
    public static final String COLUMN_NAME_ACTION_TYPE = "actiontype";
    public static final String COLUMN_NAME_ACTION_VALUE = "actionvalue";
    public static final String COLUMN_NAME_CAN_REQUEST_FACESWAP = "canRequestFaceswap";
    public static final String COLUMN_NAME_CAN_REQUEST_REROLL = "canRequestReroll";
    public static final String COLUMN_NAME_CAN_REQUEST_UPSCALE = "canRequestUpscale";
    public static final String COLUMN_NAME_CAN_REQUEST_VARIATION = "canRequestVariation";
    public static final String COLUMN_NAME_CONTACT_CARD = "contactcard";
    public static final String COLUMN_NAME_CONTACT_CARD_JID = "contactcardjid";
    public static final String COLUMN_NAME_CONTACT_JID = "contactjid";
    public static final String COLUMN_NAME_CONTAIN_REACTION = "containreaction";
    public static final String COLUMN_NAME_DELIVERY_STATUS = "deliverystatus";
    public static final String COLUMN_NAME_FULL_JID = "fulljid";
    public static final String COLUMN_NAME_GROUP_NICK = "groupnick";
    /**
     * Declared as INTEGER PRIMARY KEY in SQL_CREATE_ENTRIES, so SQLite makes _id an alias of the
     * rowid and assigns it when an insert omits it.
     */
    public static final String COLUMN_NAME_ID = "_id";
    public static final String COLUMN_NAME_IMAGE_HEIGHT = "imgheight";
    public static final String COLUMN_NAME_IMAGE_LOCAL_URI = "imglocaluri";
    public static final String COLUMN_NAME_IMAGE_URL = "imgurl";
    public static final String COLUMN_NAME_IMAGE_WIDTH = "imgwidth";
    public static final String COLUMN_NAME_IS_OUTGOING = "isoutgoing";
    public static final String COLUMN_NAME_IS_PUBLIC_CHAT = "ispublicchat";
    public static final String COLUMN_NAME_IS_SENSITIVE = "issensitive";
    public static final String COLUMN_NAME_MENTIONS = "mentions";
    public static final String COLUMN_NAME_MESSAGE_BODY = "message_body";
    public static final String COLUMN_NAME_PARSE_VERSION = "parseversion";
    public static final String COLUMN_NAME_PUBLICTOKEN = "publictoken";
    public static final String COLUMN_NAME_RAW_XML = "rawmsg";
    public static final String COLUMN_NAME_READ_JIDS = "readjids";
    public static final String COLUMN_NAME_READ_TIMESTAMP = "readtimestamp";
    public static final String COLUMN_NAME_REPLY_MSG_ID = "replyMsgId";
    public static final String COLUMN_NAME_SENDER_ID = "senderid";
    public static final String COLUMN_NAME_THUMB_URL = "replyThumbUrl";
    public static final String COLUMN_NAME_TIMESTAMP = "timestamp";
    public static final String COLUMN_NAME_VARIATION = "replyVariation";
    public static final String COLUMN_NAME_VIDEO_DURATION = "videoduration";
    public static final String COLUMN_NAME_VIDEO_EXTENDED = "videoExtended";
    public static final String COLUMN_NAME_VIDEO_INTERPOLATED = "videoInterpolated";
    public static final String COLUMN_NAME_VIDEO_UPSCALED = "videoUpscaled";
    public static final String COLUMN_NAME_VIDEO_URL = "videourl";
    public static final String COLUMN_NAME_WRAPPER_INDEX = "wrapperIndex";
    public static final String COLUMN_NAME_WRAPPER_MSG_ID = "wrapperMsgId";
    public static final String COLUMN_NAME_XMPP_ID = "xmppid";
    private static final String COMMA_SEP = ",";
    public static final String DATABASE_NAME = "Chats.db";

    /**
     * Raising this number makes the helper call onUpgrade with the stored version as oldVersion.
     * Every gate whose bound is above that version then runs, in source order.
     */
    public static final int DATABASE_VERSION = 90;
    private static final String INT_TYPE = " INT";
    private static final String REAL_TYPE = " REAL";
    private static final String SQL_ALTER_ADD_ACTION_TYPE = "ALTER TABLE chathistory ADD COLUMN actiontype TEXT";
    private static final String SQL_ALTER_ADD_ACTION_VALUE = "ALTER TABLE chathistory ADD COLUMN actionvalue TEXT";
    private static final String SQL_ALTER_ADD_CAPABILITIES_FACESWAP = "ALTER TABLE chathistory ADD COLUMN canRequestFaceswap INT";
    private static final String SQL_ALTER_ADD_CAPABILITIES_REROLL = "ALTER TABLE chathistory ADD COLUMN canRequestReroll INT";
    private static final String SQL_ALTER_ADD_CAPABILITIES_UPSCALE = "ALTER TABLE chathistory ADD COLUMN canRequestUpscale INT";
    private static final String SQL_ALTER_ADD_CAPABILITIES_VARIATION = "ALTER TABLE chathistory ADD COLUMN canRequestVariation INT";
    private static final String SQL_ALTER_ADD_CONTACT_CARD_JID = "ALTER TABLE chathistory ADD COLUMN contactcardjid TEXT";
    private static final String SQL_ALTER_ADD_CONTAIN_REACTION = "ALTER TABLE chathistory ADD COLUMN containreaction INT";
    private static final String SQL_ALTER_ADD_IS_SENSITIVE = "ALTER TABLE chathistory ADD COLUMN issensitive INT";
    private static final String SQL_ALTER_ADD_READ_TIMESTAMP = "ALTER TABLE chathistory ADD COLUMN readtimestamp INT";
    private static final String SQL_ALTER_ADD_REPLY_MSG_ID = "ALTER TABLE chathistory ADD COLUMN replyMsgId TEXT";
    private static final String SQL_ALTER_ADD_REPLY_THUMB_URL = "ALTER TABLE chathistory ADD COLUMN replyThumbUrl TEXT";
    private static final String SQL_ALTER_ADD_SENDER_ID = "ALTER TABLE chathistory ADD COLUMN senderid TEXT";
    private static final String SQL_ALTER_ADD_VARIATION = "ALTER TABLE chathistory ADD COLUMN replyVariation TEXT";
    private static final String SQL_ALTER_ADD_VIDEO_DURATION_DATA = "ALTER TABLE chathistory ADD COLUMN videoduration TEXT";
    private static final String SQL_ALTER_ADD_VIDEO_EXTENDED = "ALTER TABLE chathistory ADD COLUMN videoExtended INT";
    private static final String SQL_ALTER_ADD_VIDEO_INTERPOLATED = "ALTER TABLE chathistory ADD COLUMN videoInterpolated INT";
    private static final String SQL_ALTER_ADD_VIDEO_UPSCALED = "ALTER TABLE chathistory ADD COLUMN videoUpscaled INT";
    private static final String SQL_ALTER_ADD_VIDEO_URL_DATA = "ALTER TABLE chathistory ADD COLUMN videourl TEXT";
    private static final String SQL_ALTER_ADD_WRAPPER_INDEX = "ALTER TABLE chathistory ADD COLUMN wrapperIndex INT";
    private static final String SQL_ALTER_ADD_WRAPPER_MSG_ID = "ALTER TABLE chathistory ADD COLUMN wrapperMsgId TEXT";
    /**
     * Already lists every column the ALTER constants add, so on a fresh install each later ALTER
     * in onCreate fails and is ignored. IF NOT EXISTS leaves an older existing table untouched
     * when onCreate is rerun from onUpgrade.
     */
    private static final String SQL_CREATE_ENTRIES = "CREATE TABLE IF NOT EXISTS chathistory(_id INTEGER PRIMARY KEY,xmppid TEXT,contactjid TEXT,fulljid TEXT,groupnick TEXT,publictoken TEXT,message_body TEXT,deliverystatus INT,isoutgoing INT,timestamp INT,imgurl TEXT,imglocaluri TEXT,imgheight INT,imgwidth INT,contactcard TEXT,contactcardjid TEXT,actiontype TEXT,actionvalue TEXT,senderid TEXT,videourl TEXT,videoduration TEXT,readtimestamp INT,mentions TEXT,readjids TEXT,rawmsg TEXT,issensitive INT,canRequestFaceswap INT,canRequestReroll INT,canRequestVariation INT,canRequestUpscale INT,wrapperMsgId TEXT,wrapperIndex INT,replyMsgId TEXT,replyThumbUrl TEXT,replyVariation TEXT,videoExtended INT,videoUpscaled INT,videoInterpolated INT)";
    private static final String SQL_CREATE_INDEX_JID_TIMESTAMP = "CREATE INDEX IF NOT EXISTS chat_jid_time_full_idx ON chathistory(contactjid,timestamp)";
    private static final String SQL_CREATE_INDEX_PUBLIC_TOKEN_TIMESTAMP = "CREATE INDEX IF NOT EXISTS chat_ptoken_time_full_idx ON chathistory(publictoken,timestamp)";
    private static final String SQL_CREATE_INDEX_XMPP_ID = "CREATE INDEX IF NOT EXISTS chat_xmpp_idx ON chathistory(xmppid)";
    /**
     * A partial index holds only rows whose deliverystatus is 0 or -1. SQLite uses it only for
     * queries whose WHERE clause implies that condition.
     */
    private static final String SQL_CREATE_PARTIAL_INDEX_DELIVERY_STATUS_SENDING = "CREATE INDEX IF NOT EXISTS sending_idx ON chathistory(deliverystatus) WHERE deliverystatus IN (0,-1)";
    /**
     * This index and the next one split rows on whether publictoken is NULL. A query on contactjid
     * and timestamp uses this one only if it also states publictoken IS NULL.
     */
    private static final String SQL_CREATE_PARTIAL_INDEX_JID_TIMESTAMP = "CREATE INDEX IF NOT EXISTS chat_jid_time_idx ON chathistory(contactjid,timestamp) WHERE publictoken IS NULL";
    private static final String SQL_CREATE_PARTIAL_INDEX_PUBLIC_TOKEN_TIMESTAMP = "CREATE INDEX IF NOT EXISTS chat_ptoken_time_idx ON chathistory(publictoken,timestamp) WHERE publictoken IS NOT NULL";
    public static final String TABLE_NAME = "chathistory";
    private static final String TEXT_TYPE = " TEXT";

    private Context mContext;

    /**
     * Passes a null cursor factory so the default cursors are used. The database file is not
     * opened here; it is opened on the first getReadableDatabase or getWritableDatabase call,
     * which also triggers onCreate, onUpgrade or onDowngrade.
     */
    public ChatHistorySQL(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.mContext = context;
    }

    /**
     * The base SQLiteOpenHelper throws when the stored version is newer than DATABASE_VERSION.
     * This empty override lets the open succeed and keeps the existing schema and rows as they
     * are.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Runs both for a brand-new file and, through onUpgrade, for stores older than version 55. In
     * the second case the table may already exist without later columns, and the ALTERs below add
     * them.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_ENTRIES);
        // Each ALTER fails harmlessly when the column already exists.
        try {
            db.execSQL(SQL_ALTER_ADD_CONTACT_CARD_JID);
        } catch (SQLiteException ignored) {
        }
        // Both statements share one try block, so if the first ALTER throws, the second is not
        // attempted. The later paired blocks work the same way.
        try {
            db.execSQL(SQL_ALTER_ADD_ACTION_TYPE);
            db.execSQL(SQL_ALTER_ADD_ACTION_VALUE);
        } catch (SQLiteException ignored) {
        }
        try {
            db.execSQL(SQL_ALTER_ADD_CONTAIN_REACTION);
        } catch (SQLiteException ignored) {
        }
        try {
            db.execSQL(SQL_ALTER_ADD_SENDER_ID);
        } catch (SQLiteException ignored) {
        }
        try {
            db.execSQL(SQL_ALTER_ADD_VIDEO_URL_DATA);
            db.execSQL(SQL_ALTER_ADD_VIDEO_DURATION_DATA);
        } catch (SQLiteException ignored) {
        }
        try {
            db.execSQL(SQL_ALTER_ADD_READ_TIMESTAMP);
        } catch (SQLiteException ignored) {
        }
        // These run outside any try, so a failure here propagates out of onCreate. IF NOT EXISTS
        // keeps them from failing when the indexes already exist.
        db.execSQL(SQL_CREATE_PARTIAL_INDEX_JID_TIMESTAMP);
        db.execSQL(SQL_CREATE_PARTIAL_INDEX_PUBLIC_TOKEN_TIMESTAMP);
        db.execSQL(SQL_CREATE_PARTIAL_INDEX_DELIVERY_STATUS_SENDING);
        db.execSQL(SQL_CREATE_INDEX_XMPP_ID);
        try {
            db.execSQL(SQL_ALTER_ADD_IS_SENSITIVE);
        } catch (SQLiteException ignored) {
        }
        try {
            db.execSQL(SQL_ALTER_ADD_CAPABILITIES_FACESWAP);
        } catch (SQLiteException ignored) {
        }
        try {
            db.execSQL(SQL_ALTER_ADD_CAPABILITIES_REROLL);
        } catch (SQLiteException ignored) {
        }
        try {
            db.execSQL(SQL_ALTER_ADD_CAPABILITIES_UPSCALE);
        } catch (SQLiteException ignored) {
        }
        try {
            db.execSQL(SQL_ALTER_ADD_CAPABILITIES_VARIATION);
        } catch (SQLiteException ignored) {
        }
        try {
            db.execSQL(SQL_ALTER_ADD_WRAPPER_MSG_ID);
            db.execSQL(SQL_ALTER_ADD_WRAPPER_INDEX);
        } catch (SQLiteException ignored) {
        }
        try {
            db.execSQL(SQL_ALTER_ADD_REPLY_MSG_ID);
        } catch (SQLiteException ignored) {
        }
        try {
            db.execSQL(SQL_ALTER_ADD_VARIATION);
        } catch (SQLiteException ignored) {
        }
        try {
            db.execSQL(SQL_ALTER_ADD_VIDEO_EXTENDED);
            db.execSQL(SQL_ALTER_ADD_VIDEO_UPSCALED);
            db.execSQL(SQL_ALTER_ADD_VIDEO_INTERPOLATED);
        } catch (SQLiteException ignored) {
        }
    }

    /**
     * Each gate compares only oldVersion, and the gates are not exclusive. For example, a store at
     * 76 runs the gates for 77, 80, 81, 86 and 90 in that order, and ALTERs that repeat in the
     * last gate fail on the existing columns and are skipped.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Reruns the whole creation path: CREATE TABLE IF NOT EXISTS, every guarded ALTER, and the
        // four index statements. Stores below 55 also fall into every later gate.
        if (oldVersion < 55) {
            onCreate(db);
        }
        if (oldVersion < 70) {
            try {
                db.execSQL(SQL_ALTER_ADD_IS_SENSITIVE);
            } catch (SQLiteException ignored) {
            }
        }
        if (oldVersion < 74) {
            try {
                db.execSQL(SQL_ALTER_ADD_CAPABILITIES_FACESWAP);
            } catch (SQLiteException ignored) {
            }
            try {
                db.execSQL(SQL_ALTER_ADD_CAPABILITIES_REROLL);
            } catch (SQLiteException ignored) {
            }
            try {
                db.execSQL(SQL_ALTER_ADD_CAPABILITIES_UPSCALE);
            } catch (SQLiteException ignored) {
            }
            try {
                db.execSQL(SQL_ALTER_ADD_CAPABILITIES_VARIATION);
            } catch (SQLiteException ignored) {
            }
        }
        // Grouped like onCreate: if wrapperMsgId already exists, the ALTER for wrapperIndex in the
        // same try is skipped.
        if (oldVersion < 76) {
            try {
                db.execSQL(SQL_ALTER_ADD_WRAPPER_MSG_ID);
                db.execSQL(SQL_ALTER_ADD_WRAPPER_INDEX);
            } catch (SQLiteException ignored) {
            }
        }
        if (oldVersion < 77) {
            try {
                db.execSQL(SQL_ALTER_ADD_REPLY_MSG_ID);
            } catch (SQLiteException ignored) {
            }
        }
        // replyThumbUrl is added only here and in the 90 gate. The ALTER list in onCreate does not
        // include it, so older stores get it only through these gates.
        if (oldVersion < 80) {
            try {
                db.execSQL(SQL_ALTER_ADD_REPLY_THUMB_URL);
                db.execSQL(SQL_ALTER_ADD_VARIATION);
            } catch (SQLiteException ignored) {
            }
        }
        if (oldVersion < 81) {
            try {
                db.execSQL(SQL_ALTER_ADD_VIDEO_EXTENDED);
                db.execSQL(SQL_ALTER_ADD_VIDEO_UPSCALED);
                db.execSQL(SQL_ALTER_ADD_VIDEO_INTERPOLATED);
            } catch (SQLiteException ignored) {
            }
        }
        // Catches every Exception, not just SQLiteException, so a failure while clearing rawmsg
        // never aborts the rest of onUpgrade.
        if (oldVersion < 86) {
            try {
                clearAllRawXmlData(db);
            } catch (Exception e) {
            }
        }
        // Repeats the ALTERs from the 70 to 81 gates plus the raw XML clear. Any store below 90
        // ends up with those columns even if an earlier grouped try stopped partway. A store at 85
        // passes both this gate and the 86 gate, so rawmsg is cleared twice.
        if (oldVersion < 90) {
            try {
                db.execSQL(SQL_ALTER_ADD_IS_SENSITIVE);
            } catch (SQLiteException ignored) {
            }
            try {
                db.execSQL(SQL_ALTER_ADD_CAPABILITIES_FACESWAP);
            } catch (SQLiteException ignored) {
            }
            try {
                db.execSQL(SQL_ALTER_ADD_CAPABILITIES_REROLL);
            } catch (SQLiteException ignored) {
            }
            try {
                db.execSQL(SQL_ALTER_ADD_CAPABILITIES_UPSCALE);
            } catch (SQLiteException ignored) {
            }
            try {
                db.execSQL(SQL_ALTER_ADD_CAPABILITIES_VARIATION);
            } catch (SQLiteException ignored) {
            }
            try {
                db.execSQL(SQL_ALTER_ADD_WRAPPER_MSG_ID);
                db.execSQL(SQL_ALTER_ADD_WRAPPER_INDEX);
            } catch (SQLiteException ignored) {
            }
            try {
                db.execSQL(SQL_ALTER_ADD_REPLY_MSG_ID);
            } catch (SQLiteException ignored) {
            }
            try {
                db.execSQL(SQL_ALTER_ADD_REPLY_THUMB_URL);
                db.execSQL(SQL_ALTER_ADD_VARIATION);
            } catch (SQLiteException ignored) {
            }
            try {
                db.execSQL(SQL_ALTER_ADD_VIDEO_EXTENDED);
                db.execSQL(SQL_ALTER_ADD_VIDEO_UPSCALED);
                db.execSQL(SQL_ALTER_ADD_VIDEO_INTERPOLATED);
            } catch (SQLiteException ignored) {
            }
            // Runs after the ALTERs above, so the clear happens on the final column layout of this
            // upgrade.
            try {
                clearAllRawXmlData(db);
            } catch (Exception e2) {
            }
        }
    }

    /**
     * Sets rawmsg to NULL in every row of chathistory. Errors are reported to Sentry through the
     * logcat adapter and to AnalyticsUtils instead of being rethrown, so callers never see an
     * exception from here.
     */
    private void clearAllRawXmlData(SQLiteDatabase db) {
        try {
            // onUpgrade already runs inside the transaction the helper opens around it, so this
            // begins a nested transaction within it.
            db.beginTransaction();
            ContentValues values = new ContentValues();
            values.putNull(COLUMN_NAME_RAW_XML);
            // Null selection and null arguments mean no WHERE clause, so every row is updated. The
            // return value is the number of rows changed, 0 for an empty table.
            int updatedRows = db.update(TABLE_NAME, values, (String) null, (String[]) null);
            // Must come after the update and before endTransaction. Without it, endTransaction in
            // the finally block rolls the update back instead of committing it.
            db.setTransactionSuccessful();
            StringBuilder sb = new StringBuilder();
            sb.append("###111 Cleared raw XML data from ");
            sb.append(updatedRows);
            sb.append(" rows");
        } catch (Exception e) {
            // The message is logged with the class's simple name as the tag, and the same
            // exception is then sent to analytics.
            SentryLogcatAdapter.e(ChatHistorySQL.class.getSimpleName(), "###111 Error clearing raw XML data", e);
            AnalyticsUtils.trackError(e);
        } finally {
            try {
                // Runs on both success and failure so that the beginTransaction above is always
                // matched. Its own exception is caught and reported rather than thrown from the
                // finally block.
                db.endTransaction();
            } catch (Exception e2) {
                SentryLogcatAdapter.e(ChatHistorySQL.class.getSimpleName(), "###111 Error ending transaction", e2);
                AnalyticsUtils.trackError(e2);
            }
        }
    }
}
