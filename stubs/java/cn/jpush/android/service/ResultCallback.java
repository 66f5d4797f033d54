// Stand-in for JPush's download result callback: 0 = done, other codes are shown as failures.
package cn.jpush.android.service;

import cn.jpush.android.data.DownloadTask;

public class ResultCallback {
    private final DownloadService service;
    private final int notifyId;

    ResultCallback(DownloadService service, boolean showProgress, int notifyId) {
        this.service = service;
        this.notifyId = notifyId;
    }

    void onResult(DownloadTask task, int code) {
        if (code == 0) {
            DownloadService.onDownloadFinished(service, task);
        } else {
            DownloadService.showDownloadResult(service, notifyId, task, code);
        }
    }
}
