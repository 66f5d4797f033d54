// Stand-in for JPush's heartbeat tasks: starts the pending downloads that are ready.
package cn.jpush.android.service;

import android.content.Context;

public class ServiceTaskManager {
    private static ServiceTaskManager instance;

    static synchronized ServiceTaskManager getInstance(Context ctx) {
        if (instance == null) instance = new ServiceTaskManager();
        return instance;
    }

    void onHeartbeat(Context ctx) {
        if (DownloadService.hasPending()) DownloadService.dispatchPending(ctx);
    }
}
