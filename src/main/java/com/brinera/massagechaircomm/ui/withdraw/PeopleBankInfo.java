/*
 * Serializable holder for a cardholder's personal details together with the bound card's
 * BankCardInfo, passed between activities as an intent extra; RemoveCardActivty reads it from
 * "card" and returns it under the same key.
 */
package com.brinera.massagechaircomm.ui.withdraw;

import java.io.Serializable;

public class PeopleBankInfo implements Serializable {

    /**
     * Fixed serialization id so extras written and read back are treated as the same class.
     */
    private static final long serialVersionUID = 1L;

    private String name;                    //用户名
    private String phone;                   //电话号码
    private String cardIdNumber;            //身份证号
    private String validTime;               //有效期
    private String ccv;
    /**
     * Card details used for display and for the unbind request; serializing this object also
     * requires BankCardInfo to be serializable.
     */
    private BankCardInfo cardInfo;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCardIdNumber() {
        return cardIdNumber;
    }

    public void setCardIdNumber(String cardIdNumber) {
        this.cardIdNumber = cardIdNumber;
    }

    public String getValidTime() {
        return validTime;
    }

    public void setValidTime(String validTime) {
        this.validTime = validTime;
    }

    public String getCcv() {
        return ccv;
    }

    public void setCcv(String ccv) {
        this.ccv = ccv;
    }

    public BankCardInfo getCardInfo() {
        return cardInfo;
    }

    public void setCardInfo(BankCardInfo cardInfo) {
        this.cardInfo = cardInfo;
    }
}
