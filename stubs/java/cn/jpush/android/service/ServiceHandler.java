// Stand-in for JPush's service handler: maps its message codes onto PushService's steps.
package cn.jpush.android.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class ServiceHandler extends Handler {
    private final PushService service;

    ServiceHandler(PushService service) {
        super(Looper.getMainLooper());
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1003: service.stopSelf(); break;
            case 1004: PushService.sendHeartbeat(service, true); break;
            case 1005: PushService.sendHeartbeat(service, false); break;
            case 1006: case 1011: service.checkConnection(); break;
            case 1007: PushService.handleDisconnected(service, service.connectId); break;
            case 1022: PushService.handleHeartbeatTimeout(service); break;
        }
    }
}
