// Stand-in for JPush's downloader: download URLs come from JPush's server, which is absent, so
// nothing is fetched and the task ends with failure code 2 (retryable).
package cn.jpush.android.service;

import android.os.Bundle;

import cn.jpush.android.data.DownloadTask;

public class DownloadWorker {
    DownloadWorker(DownloadService service, DownloadTask task, Bundle extras, ResultCallback callback, int retryDelayMs) {
        callback.onResult(task, 2);
    }

    static boolean canRetry(int code) {
        return code == 2 || code == 3;
    }
}
