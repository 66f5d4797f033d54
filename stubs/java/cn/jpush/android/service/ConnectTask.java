// Stand-in for JPush's connect/login/receive loop; JPush's server and native protocol library are
// absent, so it makes no connection.
package cn.jpush.android.service;

import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;

public class ConnectTask implements Runnable {
    static AtomicBoolean connecting = new AtomicBoolean(false);

    ConnectTask(Context ctx, ServiceHandler handler, boolean retry) {
    }

    @Override
    public void run() {
        connecting.set(false);
    }

    void close(long connectionId) {
        connecting.set(false);
    }
}
