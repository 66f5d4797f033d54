/*
 * A record of income for one device. Its state, time, level, duration, description, data and
 * money, coin and point totals are all kept as strings, so callers must parse them to compute
 * anything. The getters keep the "m" prefix, as in getmDes.
 */
package com.brinera.massagechaircomm.protocol;

public class DeviceIncomeData {
	private String mState;
	private String mTime;	
	private String mLevel;
	private String mDuration;
	private String mDes;
	private String mData;
	/**
	 * This is the only field without the "m" prefix, so its accessors are getMacaddr and
	 * setMacaddr.
	 */
	private String macaddr;
	private String totalMoney;
    private String coins;
    private String points;


    public String getPoints() {
		return points;
	}

	public void setPoints(String points) {
		this.points = points;
	}

	public String getCoins() {
		return coins;
	}

	public void setCoins(String coins) {
		this.coins = coins;
	}

	public String getmDes() {
		return mDes;
	}
	public void setmDes(String mDes) {
		this.mDes = mDes;
	}
	public String getmDuration() {
		return mDuration;
	}
	public void setmDuration(String mDuration) {
		this.mDuration = mDuration;
	}
	public String getmData() {
		return mData;
	}
	public void setmData(String mData) {
		this.mData = mData;
	}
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
	public String getmLevel() {
		return mLevel;
	}
	public void setmLevel(String mLevel) {
		this.mLevel = mLevel;
	}
	public String getmState() {
		return mState;
	}
	public void setmState(String mState) {
		this.mState = mState;
	}
	public String getmTime() {
		return mTime;
	}
	public void setmTime(String mTime) {
		this.mTime = mTime;
	}
}
