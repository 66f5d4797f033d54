// Stand-in for HiFlying SmartLink's SmartLinkedModule: a Wi-Fi module that joined the network.
package com.hiflying.smartlink;

public class SmartLinkedModule {
    private String mac;
    private String moduleIP;

    public SmartLinkedModule(String mac, String moduleIP) {
        this.mac = mac;
        this.moduleIP = moduleIP;
    }
}
