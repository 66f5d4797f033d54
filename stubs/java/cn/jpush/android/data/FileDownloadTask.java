// Stand-in for JPush's file download task.
package cn.jpush.android.data;

public class FileDownloadTask extends DownloadTask {
    public String filePath;
}
