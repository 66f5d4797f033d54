/*
 * Carries serialNumber, clientVersion and chairSerialNum strings through plain getters and
 * setters, with no validation or defaults.
 */
package com.brinera.massagechaircomm.data;

public class CheckMacBean {
    private String  serialNumber;

    public String getChairSerialNum() {
        return chairSerialNum;
    }

    public void setChairSerialNum(String chairSerialNum) {
        this.chairSerialNum = chairSerialNum;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    /**
     * Ordinary fields despite sitting after the accessors; they stay null until their setters run.
     */
    private String clientVersion;
    private String chairSerialNum;
}
