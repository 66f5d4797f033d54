package com.brinera.massagechaircomm.ui.function.search;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

/**
 * Shares one open database between callers: it is opened by the first get and closed by the
 * last matching closeDatabase.
 */
public class DatabaseManager {

    private static DatabaseManager instance;
    private SQLiteOpenHelper mDatabaseHelper;
    private SQLiteDatabase mDatabase;
    private int mOpenCounter;

    /** While nothing is open, the latest caller's helper (and so its context) is taken. */
    public static synchronized DatabaseManager getInstance(SQLiteOpenHelper helper) {
        if (instance == null) {
            instance = new DatabaseManager();
        }
        // Changing the helper while a database is open would leave mDatabase tied to the old
        // helper.
        if (instance.mOpenCounter == 0) {
            instance.mDatabaseHelper = helper;
        }
        return instance;
    }

    public synchronized SQLiteDatabase getWritableDatabase() {
        // Only the first opener opens the database; later callers share mDatabase.
        if (++mOpenCounter == 1) {
            // the file sits in its own folder on external storage, which may not exist yet
            new File(mDatabaseHelper.getDatabaseName()).getParentFile().mkdirs();
            mDatabase = mDatabaseHelper.getWritableDatabase();
        }
        return mDatabase;
    }

    public synchronized SQLiteDatabase getReadableDatabase() {
        // A readable request shares the writable connection and counts as one open.
        return getWritableDatabase();
    }

    public synchronized void closeDatabase() {
        // Each get must be matched by one close; the last close shuts the database for every
        // holder.
        if (--mOpenCounter == 0) {
            mDatabase.close();
        }
    }
}
