// Stand-in for JPush's app (APK) download task.
package cn.jpush.android.data;

public class AppDownloadTask extends DownloadTask {
    public String downloadedFilePath;
    public boolean hasLabel;
    public String label;
    public String appPackageName;
    public int networkPolicy;
    public int networkMode;
    public boolean notifyOnComplete;
    public boolean installOnComplete;
}
