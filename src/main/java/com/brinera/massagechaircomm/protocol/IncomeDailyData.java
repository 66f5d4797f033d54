/*
 * Plain holder for one income record. Every value, money and duration included, stays text as
 * given, and no setter checks its input.
 */
package com.brinera.massagechaircomm.protocol;

/**
 * One row of the profit history: when, which chair (MAC), how much, how long and a description.
 */
public class IncomeDailyData {
    private String time;
    private String macaddr;
    private String money;
    private String duration;
    private String desc;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getMacaddr() {
        return macaddr;
    }

    public void setMacaddr(String macaddr) {
        this.macaddr = macaddr;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    /**
     * duration has a setter but no getter, so it can be stored but not read back through this
     * class.
     */
    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
