/*
 * A serializable item of equipment: an id, a MAC, an address, an owner and an int type. It is
 * collected by EquipmentListInfo.
 */
package com.brinera.massagechaircomm.protocol;

import java.io.Serializable;

public class EquipmentData implements Serializable{
	/**
	 * A fixed version id, so serialized copies stay compatible while the fields stay the same.
	 */
	private static final long serialVersionUID = 80000L;
	private String mEquipmentId;
	private String mEquipmentMac;
	private String mEquipmentAddr;
	private String tmEquipmentOwner;
	public String getmEquipmentId() {
		return mEquipmentId;
	}
	public void setmEquipmentId(String mEquipmentId) {
		this.mEquipmentId = mEquipmentId;
	}
	public String getTmEquipmentOwner() {
		return tmEquipmentOwner;
	}
	public void setTmEquipmentOwner(String tmEquipmentOwner) {
		this.tmEquipmentOwner = tmEquipmentOwner;
	}
	public String getmEquipmentMac() {
		return mEquipmentMac;
	}
	public void setmEquipmentMac(String mEquipmentMac) {
		this.mEquipmentMac = mEquipmentMac;
	}
	public String getmEquipmentAddr() {
		return mEquipmentAddr;
	}
	public void setmEquipmentAddr(String mEquipmentAddr) {
		this.mEquipmentAddr = mEquipmentAddr;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	/**
	 * Declared last, but part of the serialized state. It stays 0 until setType is called.
	 */
	private int type;

}
