package com.talletra.ai._legacy.dal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.locks.Lock;

/**
 * Base of the SQLite DAOs. A subclass keeps its handles, lock and open count static, so all its
 * instances share them. open() takes the lock and counts one more user, close() counts one less
 * and gives the lock back; readDatabase/writeDatabase are only valid between the two. release()
 * closes this instance's helper once no user is left, and the next open() builds a new one.
 */
public abstract class ProximityORM {

    private Context context;
    private SQLiteOpenHelper helper;

    public ProximityORM(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public abstract Lock getLock();

    public abstract int getOpenRefCount();

    public abstract void setOpenRefCount(int ref);

    public abstract String getTag();

    public abstract SQLiteOpenHelper createHelper(Context context);

    public abstract SQLiteDatabase openReadDatabase(SQLiteOpenHelper helper);

    public abstract SQLiteDatabase openWriteDatabase(SQLiteOpenHelper helper);

    /**
     * Drops the cached handles; the next openRead/WriteDatabase asks the helper again.
     */
    public abstract void clearDatabases();

    public void open() {
        getLock().lock();
        if (helper == null) {
            helper = createHelper(context);
            // handles cached by another instance may belong to an older context
            clearDatabases();
        }
        setOpenRefCount(getOpenRefCount() + 1);
    }

    public void close() {
        setOpenRefCount(getOpenRefCount() - 1);
        getLock().unlock();
    }

    public SQLiteDatabase readDatabase() {
        return openReadDatabase(helper);
    }

    public SQLiteDatabase writeDatabase() {
        return openWriteDatabase(helper);
    }

    public void release() {
        getLock().lock();
        try {
            if (helper != null && getOpenRefCount() == 0) {
                helper.close();
                clearDatabases();
                helper = null;
            }
        } finally {
            getLock().unlock();
        }
    }
}
