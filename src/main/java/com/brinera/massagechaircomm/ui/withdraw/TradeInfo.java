/*
 * Serializable holder for one withdrawal record, with a plain getter and setter for each of its
 * nine string fields and no logic. Every value, money and status included, stays text as received,
 * so callers parse or compare strings.
 */
package com.brinera.massagechaircomm.ui.withdraw;

import java.io.Serializable;

/**
 * One withdrawal record of the m9 bill list, passed to TradeDetailActivity as "tradeinfo".
 * status "4" marks a completed withdrawal.
 */
public class TradeInfo implements Serializable {

    /**
     * With a fixed version id, serialized instances still load after compatible field changes;
     * changing it makes older serialized forms fail to load.
     */
    private static final long serialVersionUID = 1L;

    private String cardName;
    private String cardNo;
    private String cardType;
    /**
     * The amount is kept as received text; nothing here parses, rounds or formats it.
     */
    private String money;
    private String orderId;
    private String progress;
    private String status;
    private String bankName;
    private String tradeTime;

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getTradeTime() {
        return tradeTime;
    }

    public void setTradeTime(String tradeTime) {
        this.tradeTime = tradeTime;
    }
}
