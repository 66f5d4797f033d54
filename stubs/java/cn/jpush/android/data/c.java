// Stand-in for JPush's obfuscated "c": the download record of a package ("msgId,target,notificationKey").
package cn.jpush.android.data;

import android.content.Context;

public class c {
    public static String a(Context ctx, String pkg) {
        return ctx.getSharedPreferences(DownloadRecord.PREFS, Context.MODE_PRIVATE).getString(pkg, null);
    }
}
