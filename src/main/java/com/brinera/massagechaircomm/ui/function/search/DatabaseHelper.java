/*
 * Names the database file under SDBHelper.DB_DIR and creates its two tables: auto for merchants
 * and area_auto for areas. Each table has an autoincrement id plus name and pinyin columns, which
 * DatabaseAdapter fills and searches. VERSION is 1, and onUpgrade leaves existing tables
 * untouched.
 */
package com.brinera.massagechaircomm.ui.function.search;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Joined with SDBHelper.DB_DIR, so the file's location follows that directory.
     */
    public static final String DB_NAME = SDBHelper.DB_DIR + File.separator + "ZiHao.db"; // 数据库的名字
    public static final String TABLE_NAME = "auto"; //表名1
    public static final String TABLE_AREA_NAME = "area_auto"; //表名2
    public static final int VERSION = 1; // 数据库版本
    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    /**
     * Runs only when the database file is first created; "if not exists" keeps a repeated create
     * from failing.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        createAutoTable(db);
        createAutoAreaTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    private void createAutoTable(SQLiteDatabase db) {

        //拼音字段 pinyin
        //名字 name
        // 商户id  shanghuid
        // 父id  fuid
        final String CREATE_TABLE_SQL = "create table " + " if not exists "  + TABLE_NAME + "(" + "id  INTEGER PRIMARY KEY AUTOINCREMENT" +
                ",name varchar(255),pinyin varchar(255),shanghuid varchar(255),fuid varchar(255),level varchar(255))";
        db.execSQL(CREATE_TABLE_SQL);
    }

    private void createAutoAreaTable(SQLiteDatabase db) {

        final String CREATE_TABLE_SQL = "create table " + " if not exists "  + TABLE_AREA_NAME + "(" + "id  INTEGER PRIMARY KEY AUTOINCREMENT" +
                ",name varchar(255),pinyin varchar(255), devid varchar(255), chaircount varchar(255), merchantid varchar(255))";
        db.execSQL(CREATE_TABLE_SQL);
    }
}
