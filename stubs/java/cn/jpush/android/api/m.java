// Stand-in for JPush's obfuscated "m": clears a message's notification once its app is installed.
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;

public class m {
    public static void a(Context ctx, String key) {
        ((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(key.hashCode());
    }
}
