/*
 * Holds the macNo, clientVersion, serialNumber and groupId strings to be submitted together,
 * through plain getters and setters with no checks.
 */
package com.brinera.massagechaircomm.data;

public class AddPadSubmitBean {
    private String  macNo;

    public String getMacNo() {
        return macNo;
    }

    public void setMacNo(String macNo) {
        this.macNo = macNo;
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

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * Fields declared after the accessors are still ordinary instance fields; all four stay null
     * until set.
     */
    private String clientVersion;
    private String serialNumber;
    private String groupId;
}
