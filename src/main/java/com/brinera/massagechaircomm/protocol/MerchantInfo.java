/*
 * A merchant entry: a numeric id, a level, a parent node and the merchant's id and name.
 */
package com.brinera.massagechaircomm.protocol;

public class MerchantInfo {
	/**
	 * An int that is 0 until it is set, while shanghuId holds the merchant id as a string.
	 */
	private int mId;
	private String mLevel;
	private String pId;// 区域父节点
	private String shanghuId;
	private String shanghuName;

	public int getmId() {
		return mId;
	}

	public void setmId(int mId) {
		this.mId = mId;
	}

	public String getmLevel() {
		return mLevel;
	}

	public void setmLevel(String mLevel) {
		this.mLevel = mLevel;
	}

	public String getShanghuId() {
		return shanghuId;
	}

	public void setShanghuId(String shanghuId) {
		this.shanghuId = shanghuId;
	}

	public String getShanghuName() {
		return shanghuName;
	}

	public void setShanghuName(String shanghuName) {
		this.shanghuName = shanghuName;
	}

	public String getpId() {
		return pId;
	}

	public void setpId(String pId) {
		this.pId = pId;
	}

}
