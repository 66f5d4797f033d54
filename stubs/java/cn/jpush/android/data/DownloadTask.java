// Stand-in for JPush's download task (a push message that asks to download something).
package cn.jpush.android.data;

import java.io.Serializable;

public class DownloadTask implements Serializable {
    public String messageId;
    public String title;
    public String resultText;
    public int downloadStatus;
    public boolean readyToStart;
    public boolean finished;
    public boolean reportRequired;
    public boolean background;

    public boolean isCompleted() { return finished; }

    public boolean isApp() { return this instanceof AppDownloadTask; }

    public boolean isFile() { return this instanceof FileDownloadTask; }

    public boolean isBackground() { return background; }
}
