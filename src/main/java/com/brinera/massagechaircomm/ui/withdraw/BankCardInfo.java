package com.brinera.massagechaircomm.ui.withdraw;

import java.io.Serializable;

/**
 * One payout account: a bank card or an Alipay account. bankType is "DC" (debit), "CC" (credit),
 * a value ending in "PC" (company card) or "ALiPay". Carried inside PeopleBankInfo extras.
 */
public class BankCardInfo implements Serializable {

    /**
     * Fixed UID so serialized cards passed in extras read back while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String bankCode;                //银行代码
    private String bankName;                //银行名称
    /**
     * Compared as text: see the class comment for the values that occur.
     */
    private String bankType;                //卡类型
    private String type;
    private String cardNum;                 //卡号 (JSON "cardNo")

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

    public String getBankType() {
        return bankType;
    }

    public void setBankType(String bankType) {
        this.bankType = bankType;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCardNum() {
        return cardNum;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }
}
