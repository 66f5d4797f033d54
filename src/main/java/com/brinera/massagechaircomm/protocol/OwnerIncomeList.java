/*
 * An address paired with a list of OwnerIncomeInfo entries.
 */
package com.brinera.massagechaircomm.protocol;

import java.util.ArrayList;
import java.util.List;

public class OwnerIncomeList {
	private String mAdrr;	
	/**
	 * Starts empty, so addOwnerIncomeInfo works at once. The setter replaces the list reference.
	 */
	private List<OwnerIncomeInfo> mOwnerIncomeInfo = new ArrayList<OwnerIncomeInfo>();
	public List<OwnerIncomeInfo> getmOwnerIncomeInfo() {
		return mOwnerIncomeInfo;
	}
	public void setmOwnerIncomeInfo(List<OwnerIncomeInfo> mOwnerIncomeInfo) {
		this.mOwnerIncomeInfo = mOwnerIncomeInfo;
	}
	public void addOwnerIncomeInfo(OwnerIncomeInfo mOwnerIncome) {
		mOwnerIncomeInfo.add(mOwnerIncome);
	}
	public String getmAdrr() {
		return mAdrr;
	}
	public void setmAdrr(String mAdrr) {
		this.mAdrr = mAdrr;
	}
	
}
