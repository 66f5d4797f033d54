// Stand-in for JPush's auto-connect: asks the service to (re)connect after the given seconds.
package cn.jpush.android.service;

public class ConnectRunnable implements Runnable {
    private final PushService service;
    private final long delaySeconds;

    ConnectRunnable(PushService service, long delaySeconds) {
        this.service = service;
        this.delaySeconds = delaySeconds;
    }

    @Override
    public void run() {
        service.handler.sendEmptyMessageDelayed(1011, delaySeconds * 1000);
    }
}
