/*
 * Opens the SQLite file messagechair.db through ORMLite and creates the AreaAdrInfo, AccoutInfo
 * and MessageData tables when the database is first created.
 */
package com.brinera.massagechaircomm.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private Context mContext;

    private static final String DATABASE_NAME = "messagechair.db";
    /**
     * The platform calls onUpgrade only when this number rises above the stored one; onUpgrade
     * leaves the schema as it is, so tables exist only as onCreate built them.
     */
    private static final int DATABASE_VERSION = 1;
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, AreaAdrInfo.class);
            TableUtils.createTableIfNotExists(connectionSource, AccoutInfo.class);
            TableUtils.createTableIfNotExists(connectionSource, MessageData.class);
        } catch (SQLException e) {
            // Rethrown unchecked because onCreate cannot declare SQLException, so a failed table
            // creation escapes the database open.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }
}
