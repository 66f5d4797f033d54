/*
 * Serializable so it can travel in an Intent or Bundle. All money values and the device count stay
 * text, and no setter checks or parses them.
 */
package com.brinera.massagechaircomm.protocol;

import java.io.Serializable;

/**
 * Income of one merchant (or one device of a shop): id, name, totals and its device count.
 */
public class OwnerIncomeInfo implements Serializable {
    /**
     * No serialVersionUID is declared, so a change to the fields changes the computed stream id.
     */
    private String id;
    private String name;
    private String totalMoney;
    private String todayMoney;
    private String yesterdayMoney;
    /**
     * A count kept as text, so nothing here checks that it is numeric.
     */
    private String macNum;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(String totalMoney) {
        this.totalMoney = totalMoney;
    }

    public String getTodayMoney() {
        return todayMoney;
    }

    public void setTodayMoney(String todayMoney) {
        this.todayMoney = todayMoney;
    }

    public String getYesterdayMoney() {
        return yesterdayMoney;
    }

    public void setYesterdayMoney(String yesterdayMoney) {
        this.yesterdayMoney = yesterdayMoney;
    }

    public String getMacNum() {
        return macNum;
    }

    public void setMacNum(String macNum) {
        this.macNum = macNum;
    }
}
