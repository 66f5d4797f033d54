// Stand-in for JPush's record of downloaded apps, kept per package (read back by "c").
package cn.jpush.android.data;

import android.content.Context;

public class DownloadRecord {
    static final String PREFS = "cn.jpush.android.downloads";

    public static void save(Context ctx, DownloadTask task, String pkg, String label) {
        ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(pkg, task.messageId + "," + label + "," + task.messageId).apply();
    }
}
