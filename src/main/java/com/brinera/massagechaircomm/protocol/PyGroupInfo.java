/*
 * Serializable holder for one seat group. Every field except groupName has only a setter, so
 * groupName is the only value that can be read back through this class.
 */
package com.brinera.massagechaircomm.protocol;

import java.io.Serializable;

/**
 * One group (rows x columns of seats) of an area; passed in intents, so Serializable.
 */
public class PyGroupInfo implements Serializable {
	/**
	 * A fixed id, so the stream id does not follow changes to the fields.
	 */
	private static final long serialVersionUID = 1L;
	private String areaid;
	private String sumColumn;
	private String chairCount;
	/**
	 * sumRow and sumColumn are stored as text and are not checked against chairCount.
	 */
	private String sumRow;
	private String groupName;
	private String groupId;
	/**
	 * The seat layout is kept as one string in whatever form the caller passes.
	 */
	private String seatArr;
	public void setAreaid(String areaid) {
		this.areaid = areaid;
	}
	public void setSumColumn(String sumColumn) {
		this.sumColumn = sumColumn;
	}
	public void setChairCount(String chairCount) {
		this.chairCount = chairCount;
	}
	public void setSumRow(String sumRow) {
		this.sumRow = sumRow;
	}
	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	public void setSeatArr(String seatArr) {
		this.seatArr = seatArr;
	}
}
