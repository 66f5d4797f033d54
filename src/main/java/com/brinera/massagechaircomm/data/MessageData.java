/*
 * ORMLite entity of table MessageData; a row holds only its generated _id and a date string.
 */
package com.brinera.massagechaircomm.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 已读消息：按消息的发布时间记录
 */
@DatabaseTable(tableName = "MessageData")
public class MessageData {
    /**
     * The database assigns _id on insert.
     */
    @DatabaseField(columnName = "_id", generatedId = true)
    public int id;
    @DatabaseField
    private String date;

    public void setDate(String date) {
        this.date = date;
    }
}
