/*
 * Keeps merchant and area records in two local SQLite tables, each row carrying a pinyin form of
 * its name, and searches them by a loose in-order pinyin match. getIntance must be called first
 * because it sets the static context and manager that every adapter shares. Each insert, query and
 * delete method gets a database from the manager and calls closeDatabase in its finally block.
 * Exceptions are swallowed, so a failed query returns whatever rows were read before the failure.
 */
package com.brinera.massagechaircomm.ui.function.search;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brinera.massagechaircomm.protocol.MerchantInfo;
import com.brinera.massagechaircomm.protocol.PyAreaInfo;

import java.util.ArrayList;
import java.util.List;

public class DatabaseAdapter {

    /**
     * Static and shared by every adapter; each getIntance call overwrites it.
     */
    private static Context mContext;

    /**
     * Returns a fresh adapter on every call but replaces the static manager, so all adapters use
     * the manager from the latest call; until this has run, manager is null and every other method
     * fails.
     */
    public static DatabaseAdapter getIntance(Context context) {
        DatabaseAdapter databaseAdapter = new DatabaseAdapter();
        mContext = context;
        manager = DatabaseManager.getInstance(new DatabaseHelper(mContext));
        return databaseAdapter;
    }

    private static DatabaseManager manager;

    /**
     * Inserts one area_auto row per element, computing pinyin from the area name so queryAreaInfo
     * can match it; there is no transaction, so a failure stops the loop but leaves rows already
     * inserted.
     */
    public void inserAreaInfo(List<PyAreaInfo> nameInfo){
        SQLiteDatabase database = manager.getWritableDatabase();

        try{
            for (PyAreaInfo info:nameInfo){
                ContentValues values = new ContentValues();
                values.put("name", info.getArea());
                values.put("pinyin", PinYin.getPinYin(info.getArea()));
                values.put("devid", info.getId());
                values.put("chaircount", info.getChairCount());
                values.put("merchantid", info.getMerchantId());
                database.insert(DatabaseHelper.TABLE_AREA_NAME, null, values);
            }


        }catch (Exception e){
            e.toString();
        }finally {
            manager.closeDatabase();
        }
    }

    public List<PyAreaInfo> queryAreaInfo(String inputstr) {
        SQLiteDatabase database = manager.getReadableDatabase();
        // The table name here must match DatabaseHelper.TABLE_AREA_NAME, since it is written
        // literally rather than taken from the constant.
        String sql = "select * from area_auto where pinyin like ?";
        List<PyAreaInfo> resultArray = new ArrayList<PyAreaInfo>();
        Cursor cursor = null;
        try{
            // matches the input characters in order, with anything in between
            String sqlYin = "";
            // Each character is prefixed with %, and the last one also gets a trailing %; for
            // input "bj" this gives "%b" and then "%b%j%". Empty input yields an empty pattern,
            // which matches only empty pinyin, and null input throws here and returns an empty
            // list.
            for (int i = 0; i < inputstr.length(); i++) {
                if (i < inputstr.length() - 1) {
                    sqlYin = sqlYin + "%" + inputstr.charAt(i);
                } else {
                    sqlYin = sqlYin + "%" + inputstr.charAt(i) + "%";
                }
            }

            // The pattern is bound as a parameter rather than concatenated into the SQL.
            cursor = database.rawQuery(sql, new String[]{sqlYin});
            while (cursor.moveToNext()) {
                PyAreaInfo info = new PyAreaInfo();
                // Columns are looked up by name because the query selects every column, so the
                // column order does not matter.
                info.setArea(cursor.getString(cursor.getColumnIndex("name")));
                info.setId(cursor.getString(cursor.getColumnIndex("devid")));
                info.setChairCount(cursor.getString(cursor.getColumnIndex("chaircount")));
                info.setMerchantId(cursor.getString(cursor.getColumnIndex("merchantid")));
                resultArray.add(info);
            }
        }catch (Exception e){
            e.toString();
        }finally {
            // The cursor is closed before the database is released so it is not read after the
            // connection closes.
            if (cursor != null) {
                cursor.close();
            }
            manager.closeDatabase();
        }
        return resultArray;

    }

    /**
     * Removes every area_auto row; any error is ignored and the database is still released.
     */
    public void deleteAreaAll(){
        SQLiteDatabase database = manager.getWritableDatabase();

        try{
            database.delete(DatabaseHelper.TABLE_AREA_NAME, null, null);
        }catch (Exception e){

        }finally {
            manager.closeDatabase();
        }
    }

    /**
     * Same flow as inserAreaInfo for the auto table, storing the merchant name with its pinyin,
     * its id, its parent id as fuid and its level.
     */
    public void inserInfo(List<MerchantInfo> merchantInfoList) {

        SQLiteDatabase database = manager.getWritableDatabase();

        try{
            for (MerchantInfo info:merchantInfoList){
                ContentValues values = new ContentValues();
                values.put("name", info.getShanghuName());
                values.put("pinyin", PinYin.getPinYin(info.getShanghuName()));
                values.put("shanghuid", info.getShanghuId());
                values.put("fuid", info.getpId());
                values.put("level", info.getmLevel());
                database.insert(DatabaseHelper.TABLE_NAME, null, values);
            }


        }catch (Exception e){

        }finally {
            manager.closeDatabase();
        }

    }

    /**
     * Same pattern-building and failure handling as queryAreaInfo, but over the auto table,
     * mapping fuid back to the parent id.
     */
    public List<MerchantInfo> queryInfo(String inputstr) {
        SQLiteDatabase database = manager.getReadableDatabase();
        String sql = "select * from auto where pinyin like ?";
        List<MerchantInfo> resultArray = new ArrayList<MerchantInfo>();
        Cursor cursor = null;
        try{
            // matches the input characters in order, with anything in between
            String sqlYin = "";
            for (int i = 0; i < inputstr.length(); i++) {
                if (i < inputstr.length() - 1) {
                    sqlYin = sqlYin + "%" + inputstr.charAt(i);
                } else {
                    sqlYin = sqlYin + "%" + inputstr.charAt(i) + "%";
                }
            }

            cursor = database.rawQuery(sql, new String[]{sqlYin});
            while (cursor.moveToNext()) {
                MerchantInfo info = new MerchantInfo();
                info.setpId(cursor.getString(cursor.getColumnIndex("fuid")));
                info.setmLevel(cursor.getString(cursor.getColumnIndex("level")));
                info.setShanghuName(cursor.getString(cursor.getColumnIndex("name")));
                info.setShanghuId(cursor.getString(cursor.getColumnIndex("shanghuid")));

                resultArray.add(info);
            }
        }catch (Exception e){
            e.toString();
        }finally {
            if (cursor != null) {
                cursor.close();
            }
            manager.closeDatabase();
        }
        return resultArray;

    }

    /**
     * Empties the auto table, ignoring errors.
     */
    public void deleteAll(){
        SQLiteDatabase database = manager.getWritableDatabase();

        try{
            database.delete(DatabaseHelper.TABLE_NAME, null, null);
        }catch (Exception e){

        }finally {
            manager.closeDatabase();
        }
    }
}
