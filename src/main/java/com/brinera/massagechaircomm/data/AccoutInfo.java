/*
 * Maps one row of the ORMLite table "AccoutInfo" to an object holding name, psw, shanghuid, mLevel
 * and two boolean flags, with plain getters and setters. AccoutInfoDao finds rows by shanghuid and
 * copies these fields into a stored row when updating it.
 */
package com.brinera.massagechaircomm.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "AccoutInfo")
public class AccoutInfo {
    /**
     * Primary key in column _id; with generatedId the database fills it in when the row is
     * created.
     */
    @DatabaseField(columnName = "_id", generatedId = true)
    public int id;
    @DatabaseField
    private String name;
    @DatabaseField
    private String psw;
    /**
     * Fields without a columnName are stored under their field names, so this gives the column
     * "shanghuid" that the DAO's lookups query by.
     */
    @DatabaseField
    private String shanghuid;
    @DatabaseField
    private String mLevel;
    @DatabaseField
    private boolean isAuto;
    @DatabaseField
    private boolean isSavePwd;

    public boolean isSavePwd() {
        return isSavePwd;
    }

    public void setSavePwd(boolean savePwd) {
        isSavePwd = savePwd;
    }

    public boolean isAuto() {
        return isAuto;
    }

    public void setAuto(boolean auto) {
        isAuto = auto;
    }

    public String getShanghuid() {
        return shanghuid;
    }

    public void setShanghuid(String shanghuid) {
        this.shanghuid = shanghuid;
    }

    public String getmLevel() {
        return mLevel;
    }

    public void setmLevel(String mLevel) {
        this.mLevel = mLevel;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPsw() {
        return psw;
    }

    public void setPsw(String psw) {
        this.psw = psw;
    }
}
