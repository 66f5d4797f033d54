// Stand-in for JPush's obfuscated app helper "a": opening apps, receiver lookup, connection notice.
package cn.jpush.android.util;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.helpers.ConnectingHelper;
import cn.jpush.android.service.ConnectionState;

public class a {
    /** opens the installed package (its given activity when target names one) */
    public static boolean a(Context ctx, String pkg, String target) {
        Intent intent = target.length() > 0 ? new Intent().setClassName(pkg, target) : ctx.getPackageManager().getLaunchIntentForPackage(pkg);
        if (intent == null) return false;
        try {
            ctx.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** whether the app may show notifications */
    public static boolean m(Context ctx) {
        return ((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).areNotificationsEnabled();
    }

    /** whether the app has a receiver for the action (in its own category when inPackage) */
    public static boolean a(Context ctx, String action, boolean inPackage) {
        Intent intent = new Intent(action);
        if (inPackage) intent.addCategory(ctx.getPackageName()).setPackage(ctx.getPackageName());
        return !ctx.getPackageManager().queryBroadcastReceivers(intent, 0).isEmpty();
    }

    /** opens the app's launcher activity */
    public static void e(Context ctx) {
        Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        if (intent != null) ctx.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void a(Context ctx, boolean connected) {
        ConnectingHelper.sendConnectionChanged(ctx, connected ? ConnectionState.a : ConnectionState.b);
    }
}
