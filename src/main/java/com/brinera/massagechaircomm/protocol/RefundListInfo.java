package com.brinera.massagechaircomm.protocol;

import java.util.List;

/**
 * The refundable orders of one name (a group of the refund list).
 */
public class RefundListInfo {
	private String name;
	private List<RefundData> mRefundList;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public List<RefundData> getmRefundList() {
		return mRefundList;
	}
	public void setmRefundList(List<RefundData> mRefundList) {
		this.mRefundList = mRefundList;
	}
	/**
	 * mRefundList must be set first. The list is held, not copied, so added items show in the
	 * caller's list.
	 */
	public void addRefundItem(RefundData data) {
		mRefundList.add(data);
	}
}
