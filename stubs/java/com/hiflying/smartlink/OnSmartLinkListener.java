// Stand-in for HiFlying SmartLink's OnSmartLinkListener: told of linked modules, the end of linking or a timeout.
package com.hiflying.smartlink;

public interface OnSmartLinkListener {
    void onLinked(SmartLinkedModule module);

    void onCompleted();

    void onTimeOut();
}
