// Stand-in for JPush's system helpers: network state, permissions, wake lock, intents for downloads.
package cn.jpush.android.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.PowerManager;

import cn.jpush.android.JPushConfig;
import cn.jpush.android.data.AppDownloadTask;
import cn.jpush.android.data.DownloadTask;
import cn.jpush.android.data.FileDownloadTask;

import java.io.File;

public class IntentFactory {
    private static PowerManager.WakeLock wakeLock;

    public static boolean isServiceEnabled(Context ctx) { return JPushConfig.isEnabled(); }

    // PushReceiver is declared in the manifest for the actions the SDK would register here
    public static void registerReceivers(Context ctx) { }

    public static void unregisterReceivers(Context ctx) { }

    public static synchronized void acquireWakeLock(Context ctx) {
        if (wakeLock == null) {
            wakeLock = ((PowerManager) ctx.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "jpush:service");
        }
        wakeLock.acquire(10000);
    }

    public static synchronized void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) wakeLock.release();
    }

    public static boolean isNetworkConnected(Context ctx) {
        NetworkInfo info = ((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static int getNetworkType(Context ctx) {
        NetworkInfo info = ((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info == null ? -1 : info.getType();
    }

    public static boolean hasPermission(Context ctx, String permission) {
        return ctx.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** opens the downloaded file (an APK is offered for install) */
    public static Intent createIntent(Context ctx, DownloadTask task, boolean newTask) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (task.isApp()) {
            intent.setDataAndType(Uri.fromFile(new File(((AppDownloadTask) task).downloadedFilePath)), "application/vnd.android.package-archive");
        } else if (task.isFile()) {
            intent.setDataAndType(Uri.fromFile(new File(((FileDownloadTask) task).filePath)), "*/*");
        }
        if (newTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static void installApk(Context ctx, String path) {
        ctx.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** a finished background download: an APK is offered for install */
    public static void processTask(Context ctx, DownloadTask task) {
        if (task.isApp()) installApk(ctx, ((AppDownloadTask) task).downloadedFilePath);
    }

    public static void broadcast(Context ctx, String action, String key, byte[] data) {
        ctx.sendBroadcast(new Intent(action).setPackage(ctx.getPackageName()).putExtra(key, data));
    }
}
