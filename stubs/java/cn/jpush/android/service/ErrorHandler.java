// Stand-in for JPush's DownloadService error handler: message 0 = no external storage.
package cn.jpush.android.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

public class ErrorHandler extends Handler {
    ErrorHandler(DownloadService service, Context ctx) {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) Log.w("JPush", "download skipped: external storage not mounted");
    }
}
