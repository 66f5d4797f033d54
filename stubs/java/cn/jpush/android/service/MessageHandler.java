// Stand-in for JPush's DownloadService handler (on the main thread).
package cn.jpush.android.service;

import android.os.Handler;
import android.os.Looper;

public class MessageHandler extends Handler {
    final DownloadService service;

    MessageHandler(DownloadService service) {
        super(Looper.getMainLooper());
        this.service = service;
    }
}
