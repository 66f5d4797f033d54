/*
 * A holder for a list of EquipmentData with a count and user name. totalCount is a separate string
 * and does not follow the list's size.
 */
package com.brinera.massagechaircomm.protocol;

import java.util.ArrayList;
import java.util.List;

public class EquipmentListInfo {
	private String totalCount;
	private String UserName;
	/**
	 * Starts as an empty list, so add and remove work without first calling the setter.
	 */
	private List<EquipmentData> mEquipmentList = new ArrayList<EquipmentData>();
	/**
	 * Returns the live list, so changes a caller makes to it show up here.
	 */
	public List<EquipmentData> getmEquipmentList() {
		return mEquipmentList;
	}
	/**
	 * Keeps the given reference. After a null is passed, add and remove throw
	 * NullPointerException.
	 */
	public void setmEquipmentList(List<EquipmentData> mEquipmentList) {
		this.mEquipmentList = mEquipmentList;
	}
	/**
	 * EquipmentData has no equals method, so this removes the first occurrence of this same
	 * instance only, and does nothing if it is absent.
	 */
	public void removeEquipmentData(EquipmentData mEquipment) {
		mEquipmentList.remove(mEquipment);
	}
	public void addEquipmentData(EquipmentData mEquipment) {
		mEquipmentList.add(mEquipment);
	}
	public String getUserName() {
		return UserName;
	}
	public void setUserName(String userName) {
		UserName = userName;
	}
	public String getTotalCount() {
		return totalCount;
	}
	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}
}
