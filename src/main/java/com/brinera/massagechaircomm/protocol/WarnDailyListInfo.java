/*
 * Groups a day's WarnDailyData entries under a date string.
 */
package com.brinera.massagechaircomm.protocol;

import java.util.List;

public class WarnDailyListInfo {
	private String date;
	/**
	 * Unlike the lists in EquipmentListInfo and OwnerIncomeList, this one has no starting value,
	 * so it is null until setmWarnDailyList is called.
	 */
	private List<WarnDailyData> mWarnDailyList;
	public List<WarnDailyData> getmWarnDailyList() {
		return mWarnDailyList;
	}

	public void setmWarnDailyList(List<WarnDailyData> mWarnDailyList) {
		this.mWarnDailyList = mWarnDailyList;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
}
