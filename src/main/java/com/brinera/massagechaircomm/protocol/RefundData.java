/*
 * Mutable holder for one order row. The server values are kept as strings next to a local boolean,
 * and none of the getters or setters check their values.
 */
package com.brinera.massagechaircomm.protocol;

/**
 * One paid order that may be refunded. refund is the server's "isRefund" ("1" = refunded);
 * refundFlag marks a refund done in this session.
 */
public class RefundData {
	private String time;
	private String macaddr;
	private String money;
	private String transaction_id;
	/**
	 * Kept as the server's text, so tests against "1" must compare strings; null or any other text
	 * is not converted.
	 */
	private String refund;
	private String type;
	private String paydesc;
	private String desc;
	/**
	 * Starts false on each new object and is never filled from the server fields, so it changes
	 * only through setRefundFlag.
	 */
	private boolean refundFlag;
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getMacaddr() {
		return macaddr;
	}
	public void setMacaddr(String macaddr) {
		this.macaddr = macaddr;
	}
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	public String getTransaction_id() {
		return transaction_id;
	}
	public void setTransaction_id(String transaction_id) {
		this.transaction_id = transaction_id;
	}
	public String getRefund() {
		return refund;
	}
	public void setRefund(String refund) {
		this.refund = refund;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getPaydesc() {
		return paydesc;
	}
	public void setPaydesc(String paydesc) {
		this.paydesc = paydesc;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public boolean isRefundFlag() {
		return refundFlag;
	}
	public void setRefundFlag(boolean refundFlag) {
		this.refundFlag = refundFlag;
	}
}
