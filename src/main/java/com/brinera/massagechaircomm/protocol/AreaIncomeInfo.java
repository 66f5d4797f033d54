package com.brinera.massagechaircomm.protocol;

/**
 * One point of the area chart: the area name (x) and its income (y), both as sent by the server.
 */
public class AreaIncomeInfo {
    private String area;
    /**
     * money stays a string. A non-numeric value fails only where it is converted.
     */
    private String money;
    private String date;

    public AreaIncomeInfo(String area, String money, String date) {
        this.area = area;
        this.money = money;
        this.date = date;
    }

    public String getArea() {
        return area;
    }

    public String getMoney() {
        return money;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
