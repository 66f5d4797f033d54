/*
 * Income figures for one device by MAC: the total, yesterday's and today's amounts, all kept as
 * strings that callers must parse.
 */
package com.brinera.massagechaircomm.protocol;

public class SubOwnerIncomeInfo {
	private String totalMoney;
	private String yesterdayMoney;
	private String todayMoney;
	public String getTodayMoney() {
		return todayMoney;
	}
	public void setTodayMoney(String todayMoney) {
		this.todayMoney = todayMoney;
	}
	private String macaddr;
	public String getMacaddr() {
		return macaddr;
	}
	public void setMacaddr(String macaddr) {
		this.macaddr = macaddr;
	}
	public String getTotalMoney() {
		return totalMoney;
	}
	public void setTotalMoney(String totalMoney) {
		this.totalMoney = totalMoney;
	}
	public String getYesterdayMoney() {
		return yesterdayMoney;
	}
	public void setYesterdayMoney(String yesterdayMoney) {
		this.yesterdayMoney = yesterdayMoney;
	}

}
