package com.brinera.massagechaircomm.protocol;

/**
 * One point of the time chart: the time label (x) and the income in it (y).
 */
public class TimeIncomeInfo {
    private String time;
    private String money;
    private String date;

    /**
     * date is not part of the constructor. Call setDate after building.
     */
    public TimeIncomeInfo(String time, String money) {
        this.time = time;
        this.money = money;
    }

    public String getTime() {
        return time;
    }

    public String getMoney() {
        return money;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
