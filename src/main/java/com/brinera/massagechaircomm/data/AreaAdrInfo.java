/*
 * Maps one row of the ORMLite table "AreaAdrInfo", the area records that AreaAdrQueryUtils
 * searches by name and by code.
 */
package com.brinera.massagechaircomm.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "AreaAdrInfo")
public class AreaAdrInfo {
    @DatabaseField(columnName = "_id", generatedId = true)
    public int id;
    /**
     * mFristCode is the code a name lookup returns; mSecondCode is compared with the parent code
     * when resolving cities and districts.
     */
    @DatabaseField
    private String mFristCode;
    @DatabaseField
    private String mSecondCode;
    @DatabaseField
    private String mName;
    /**
     * AreaAdrQueryUtils reads mCode "1" as a province row, "2" as a city row and "3" as a district
     * row.
     */
    @DatabaseField
    private String mCode;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getmFristCode() {
        return mFristCode;
    }

    public void setmFristCode(String mFristCode) {
        this.mFristCode = mFristCode;
    }

    public String getmSecondCode() {
        return mSecondCode;
    }

    public void setmSecondCode(String mSecondCode) {
        this.mSecondCode = mSecondCode;
    }

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public String getmCode() {
        return mCode;
    }

    public void setmCode(String mCode) {
        this.mCode = mCode;
    }
}
