/*
 * A serializable bean for one device host, describing its place (area, group, province, city,
 * seat), its owner and its identifiers. Every field is stored exactly as given, with no checks.
 */
package com.brinera.massagechaircomm.protocol;

import java.io.Serializable;

public class DevHostInfo implements Serializable {
	/**
	 * A fixed version id, so serialized copies stay compatible while the fields stay the same.
	 */
	private static final long serialVersionUID = 1000103L;
	/**
	 * area and areaid, and group and groupid, are separate fields. Setting one of a pair never
	 * changes the other.
	 */
	String area;
	String group;
	String groupName;
	
	String remark;
	String macaddr;
	String chairAreaId;
	String chairProvinceId;
	String chairCityId;
	String flag;
	String shanghuid;
	/**
	 * The primitive boolean is false until setStore is called.
	 */
	boolean isStore;
	String cid;
	/**
	 * This is a boxed Boolean, so getExist can return null. Unboxing that null into a boolean
	 * throws a NullPointerException.
	 */
	Boolean isExist;
	String id;
	String stackChairId;
	String nextSeat;


	public String getChairAreaId() {
		return chairAreaId;
	}

	public void setChairAreaId(String chairAreaId) {
		this.chairAreaId = chairAreaId;
	}

	public String getChairProvinceId() {
		return chairProvinceId;
	}

	public void setChairProvinceId(String chairProvinceId) {
		this.chairProvinceId = chairProvinceId;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public String getChairCityId() {
		return chairCityId;
	}

	public void setChairCityId(String chairCityId) {
		this.chairCityId = chairCityId;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getShanghuid() {
		return shanghuid;
	}

	public void setShanghuid(String shanghuid) {
		this.shanghuid = shanghuid;
	}

	public boolean isStore() {
		return isStore;
	}

	public void setStore(boolean store) {
		isStore = store;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public Boolean getExist() {
		return isExist;
	}

	public void setExist(Boolean exist) {
		isExist = exist;
	}

	public String getStackChairId() {
		return stackChairId;
	}

	public void setStackChairId(String stackChairId) {

		this.stackChairId = stackChairId;
	}

	public String getNextSeat() {
		return nextSeat;
	}

	public void setNextSeat(String nextSeat) {
		this.nextSeat = nextSeat;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getMacaddr() {
		return macaddr;
	}
	/**
	 * The parameter is named mac, but it is stored in macaddr.
	 */
	public void setMacaddr(String mac) {
		this.macaddr = mac;
	}	
	/**
	 * These fields are declared after the methods, but they belong to the same serializable state
	 * as those at the top of the class.
	 */
	String xinghaoid;

	String areaid;
	String groupid;
	String fid;

	String seatid;

	public String getXinghaoid() {
		return xinghaoid;
	}

	public void setXinghaoid(String xinghaoid) {
		this.xinghaoid = xinghaoid;
	}

	public String getAreaid() {
		return areaid;
	}

	public void setAreaid(String areaid) {
		this.areaid = areaid;
	}

	public String getGroupid() {
		return groupid;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getSeatid() {
		return seatid;
	}

	public void setSeatid(String seatid) {
		this.seatid = seatid;		
	}
}
