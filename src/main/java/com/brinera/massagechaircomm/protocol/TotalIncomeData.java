/*
 * Serializable so the card's values can travel in an Intent. The money values stay text as given,
 * and no setter parses or checks them.
 */
package com.brinera.massagechaircomm.protocol;

import java.io.Serializable;

/**
 * The total card: merchant id, total / today / yesterday income and the label of the range.
 */
public class TotalIncomeData implements Serializable {
    /**
     * No serialVersionUID is declared, so changing the fields changes the computed stream id.
     */
    private String id;
    private String totalMoney;
    private String todayMoney;
    private String yesterdayMoney;
    /**
     * A label string, not a parsed date, so any text the setter gets is kept as it is.
     */
    private String date;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
