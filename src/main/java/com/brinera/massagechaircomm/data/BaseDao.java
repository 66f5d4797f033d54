/*
 * Generic base for ORMLite table access. Subclasses supply getDao(), and every query, insert,
 * update and delete here goes through it. A SQLException from the DAO passes straight to the
 * caller.
 */
package com.brinera.massagechaircomm.data;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

/**
 * 表访问基类，子类给出各自的 Dao
 */
public abstract class BaseDao<T, ID> {

    private Context mContext;
    private DatabaseHelper mHelper;

    public BaseDao(Context context) {
        this.mContext = context;
    }

    public abstract Dao<T, ID> getDao() throws SQLException;

    public DatabaseHelper getHelper() {
        // The helper is created on the first call and reused by later calls on this instance.
        if (mHelper == null) {
            mHelper = new DatabaseHelper(mContext);
        }
        return mHelper;
    }

    /**
     * 按列值相等查询
     */
    public List<T> query(Map<String, Object> values) throws SQLException {
        // Each map entry is a column name and the value it must equal; all entries must match
        // together.
        return getDao().queryForFieldValuesArgs(values);
    }

    public List<T> queryAll() throws SQLException {
        return getDao().queryForAll();
    }

    public int save(T t) throws SQLException {
        return getDao().create(t);
    }

    public int update(T t) throws SQLException {
        return getDao().update(t);
    }

    /**
     * 删除 column 列等于 value 的行
     */
    public int deleteById(String column, String value) throws SQLException {
        // column is a database column name. The result is the number of rows deleted, which is 0
        // when none match.
        DeleteBuilder<T, ID> builder = getDao().deleteBuilder();
        builder.where().eq(column, value);
        return builder.delete();
    }
}
