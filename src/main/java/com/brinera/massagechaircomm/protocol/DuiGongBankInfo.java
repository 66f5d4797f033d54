package com.brinera.massagechaircomm.protocol;

/**
 * A bank for company (对公) accounts as listed by the e-bank's e0 lookup: its name and bank code
 * (行号).
 */
public class DuiGongBankInfo {
	/**
	 * Package-private, so other classes in protocol can read and set these without the accessors.
	 */
	String bankCode;
	String bankName;

	public String getBankCode() {
		return bankCode;
	}

	public void setBankCode(String bankCode) {
		this.bankCode = bankCode;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}
}
