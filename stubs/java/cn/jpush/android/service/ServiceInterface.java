// Stand-in for JPush's service entry points: starts PushService and DownloadService.
package cn.jpush.android.service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import cn.jpush.android.JPushConfig;
import cn.jpush.android.data.DownloadTask;

public class ServiceInterface {
    static boolean serviceStarted;

    static void setServiceStarted(Context ctx, boolean started) { serviceStarted = started; }

    static boolean canLogin(Context ctx) { return !f(ctx); }

    static void executeTask(Context ctx, DownloadTask task) {
        ctx.startService(new Intent(ctx, DownloadService.class).putExtra(DownloadService.strings[2], task));
    }

    static void c(final Context ctx, int delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                c(ctx);
            }
        }, delayMs);
    }

    static void c(Context ctx) { ctx.startService(new Intent(ctx, PushService.class)); }

    /** whether push is stopped */
    static boolean f(Context ctx) { return !JPushConfig.isEnabled(); }

    /** network up or down: PushService checks its connection */
    static void g(Context ctx) { c(ctx); }

    static void h(Context ctx) { c(ctx); }
}
