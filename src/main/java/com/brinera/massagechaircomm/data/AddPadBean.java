package com.brinera.massagechaircomm.data;

/**
 * One PAD tablet (serial number) paired with the MAC of its chair, waiting to be submitted.
 */
public class AddPadBean {
    /**
     * Both values are kept as given. Neither the serial number nor the MAC format is checked.
     */
    private String pad;
    private String mac;

    public String getPad() {
        return pad;
    }

    public void setPad(String pad) {
        this.pad = pad;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }
}
