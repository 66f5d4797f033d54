// Stand-in for HiFlying SmartLink's ISmartLinker: sends a Wi-Fi name and password to modules waiting to join.
package com.hiflying.smartlink;

import android.content.Context;

public interface ISmartLinker {
    void setOnSmartLinkListener(OnSmartLinkListener listener);

    void start(Context context, String password, String... ssid) throws Exception;
}
