/*
 * Works as a background download service: each incoming intent carries a serialized DownloadTask,
 * which is checked against external storage state, added to the shared static pending queue and
 * handed to a DownloadWorker. That worker is given a ResultCallback holding the notification id
 * and a flag for whether progress is shown. The static helpers showDownloadResult and
 * onDownloadFinished take the service as an argument and use its notificationManager and
 * showNotification to report the outcome. onCreate must run before any of these, because it
 * creates notificationManager and storageHandler and resolves the custom progress layout ids.
 * dispatchPending drains the queue, starts tasks marked ready and puts the rest back.
 */
package cn.jpush.android.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.RemoteViews;

import cn.jpush.android.AppResources;
import cn.jpush.android.api.NotificationFactory;
import cn.jpush.android.data.AppDownloadTask;
import cn.jpush.android.data.DownloadRecord;
import cn.jpush.android.data.DownloadTask;
import cn.jpush.android.data.FileDownloadTask;
import cn.jpush.android.helpers.DownloadReporter;
import cn.jpush.android.helpers.NetworkChecker;
import cn.jpush.android.util.AppLogger;
import cn.jpush.android.util.IntentFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 1、任务分发
 * 2、更新通知更新显示样式
 */
public class DownloadService extends IntentService {
    /**
     * Decoded once at class load; its entries supply the task extra key, the receiver action,
     * notification texts, resource names and the notification service name.
     */
    static final String[] strings;
    /**
     * 待下载的任务队列
     */
    public static ConcurrentLinkedQueue<DownloadTask> pendingQueue;
    /**
     * Resource ids for the custom progress layout; 0 means not resolved. onCreate fills them, and
     * updateProgress uses the custom view only when layoutId is above 0.
     */
    private Integer titleViewId = 0;
    private Integer progressBarId = 0;
    private Integer iconViewId = 0;
    private Integer progressTextId = 0;
    private Integer layoutId = 0;

    private RemoteViews remoteViews;                                                        //自定义消息view
    NotificationManager notificationManager;                                                //系统 通知消息管理类
    private Notification.Builder notificationBuilder;                                       //消息通知构建器
    Handler messageHandler = new MessageHandler(this);                                      //消息处理回调事件

    /**
     * Holds the task read by the most recent onHandleIntent call.
     */
    DownloadTask task;
    /**
     * Static, so one Bundle is shared by every instance and passed to each DownloadWorker.
     */
    private static Bundle extras;
    /**
     * Receives message 0 when onHandleIntent finds external storage in the wrong state.
     */
    private ErrorHandler storageHandler;

    static {
        String[] encoded = {"", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", ""};
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            decoded[n] = decode(encoded[n]);
        }
        strings = decoded;
        // Created in the same initializer as the string table, so the queue exists before any
        // static method can run.
        pendingQueue = new ConcurrentLinkedQueue<>();
    }

    // 按字符位置循环异或解码，空串同样会访问首字符
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int length = chars.length;
        int index = 0;
        do {
            int key;
            switch (index % 5) {
                case 0:
                    key = 25;
                    break;
                case 1:
                    key = 69;
                    break;
                case 2:
                    key = 120;
                    break;
                case 3:
                    key = 111;
                    break;
                default:
                    key = 74;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < length);
        return new String(chars).intern();
    }

    /**
     * 默认的空构造函数
     */
    public DownloadService() {
        // strings[1] becomes the IntentService worker name.
        super(strings[1]);
    }

    /**
     * The builder is created on the first call and reused, so later calls only change text and
     * progress. The percentage uses float division, e.g. 512 of 2048 gives 0.25 * 100 = 25. With 0
     * of 0 the result is NaN, which casts to 0.
     */
    final void updateProgress(DownloadTask targetTask, int notificationId, long ongoingTotal, long grandTotal) {
        if (notificationBuilder == null) {
            notificationBuilder = new Notification.Builder(getApplicationContext())
                    .setSmallIcon(android.R.drawable.stat_sys_download)
                    .setWhen(System.currentTimeMillis())
                    .setDefaults(Notification.DEFAULT_LIGHTS)
                    .setOngoing(true);
            Intent progressLayoutIntent = new Intent();
            PendingIntent progressPendingIntent = PendingIntent.getActivity(getApplicationContext(), notificationId, progressLayoutIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            notificationBuilder.setContentIntent(progressPendingIntent);
        }
        String notificationTitle = targetTask.title;
        String progress100;
        progress100 = strings[0];
        int progressNumber;
        progressNumber = (int) ((float) ongoingTotal / grandTotal * 100);

        // The number is appended only when the total is known; otherwise the text is just the
        // prefix from strings[0].
        if (grandTotal > 0) {
            progress100 += progressNumber + "";
        }
        // 显示自定义view
        if (layoutId != null && layoutId > 0) {
            // Title and icon are set only when the view is first built; later calls update only
            // the percentage text and the bar.
            if (remoteViews == null) {
                remoteViews = new RemoteViews(getPackageName(), layoutId);
                remoteViews.setTextViewText(titleViewId, notificationTitle);
                remoteViews.setImageViewResource(iconViewId, AppResources.iconId);
            }
            remoteViews.setTextViewText(progressTextId, progressNumber + "");
            remoteViews.setProgressBar(progressBarId, 100, progressNumber, false);
            notificationBuilder.setContent(remoteViews);
        }
        // 默认的通知方式
        else {
            Intent progressIntent = new Intent();
            PendingIntent progressPending = PendingIntent.getActivity(getApplicationContext(), notificationId, progressIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            notificationBuilder.setContentTitle(notificationTitle).setContentText(progress100).setContentIntent(progressPending);
        }

        Notification progressNotification = notificationBuilder.getNotification();
        // Reusing the same id replaces the earlier progress notification instead of adding
        // another.
        notificationManager.notify(notificationId, progressNotification);

    }

    /**
     * 显示下载结果通知
     *
     * @param targetTask             下载任务
     * @param isProgressNotification 为 true 时 app 任务也使用通用的 intent
     */
    final void showNotification(DownloadTask targetTask, boolean isProgressNotification) {
        // App tasks not shown as progress get an intent to PushReceiver with action strings[4] and
        // the task attached, and their resultText set by completion state. Every other case uses
        // the IntentFactory intent. The id is taken with second argument 0, while onHandleIntent
        // uses 1.
        boolean showSkreenBigView = false;
        Intent shownotifyIntent = null;
        int notificationId;
        Notification downFileNotification = null;
        boolean notificationOngoingState = targetTask.isCompleted();
        if (targetTask.isApp() && !isProgressNotification) {
            showSkreenBigView = true;
            shownotifyIntent = new Intent();
            shownotifyIntent.putExtra(strings[2], targetTask);
            shownotifyIntent.setClass(getApplicationContext(), PushReceiver.class);
            shownotifyIntent.setAction(strings[4]);
            targetTask.resultText = targetTask.isCompleted() ? strings[5] : strings[6];
        } else {
            shownotifyIntent = IntentFactory.createIntent(getApplicationContext(), targetTask, false);
        }
        notificationId = NotificationFactory.getNotificationId(targetTask, 0);
        downFileNotification = NotificationFactory.buildNotification(getApplicationContext(), notificationId, shownotifyIntent,
                targetTask, notificationOngoingState, showSkreenBigView);
        if (downFileNotification != null) {
            notificationManager.notify(notificationId, downFileNotification);
        } else {
            AppLogger.error();
        }
    }

    /**
     * Code 0 and background tasks produce nothing. Code 2 uses strings[20] and code 3 uses
     * strings[19], both with flags 4. Code 1 uses strings[21] with flags 2. Any other code returns
     * without notifying.
     */
    static void showDownloadResult(DownloadService service, int notificationId, DownloadTask targetTask, int resultCode) {
        if (resultCode == 0) {
            return;
        }
        if (!targetTask.isBackground()) {
            int flags = 4;
            String contentText;
            if (2 == resultCode) {
                contentText = strings[20];
            } else if (3 == resultCode) {
                contentText = strings[19];
            } else {
                if (1 != resultCode) {
                    return;
                }
                contentText = strings[21];
                flags = 2;
            }
            String notificationTitle = targetTask.title;
            Intent retryIntent = new Intent();
            // 可重试时，点击通知重新启动下载服务
            if (DownloadWorker.canRetry(resultCode)) {
                retryIntent.setClass(service.getApplicationContext(), DownloadService.class);
                // Set before the task is attached, so the task in the retry intent carries status
                // -1 when the service receives it again.
                targetTask.downloadStatus = -1;
                retryIntent.putExtra(strings[2], targetTask);
            }
            PendingIntent retryPending = PendingIntent.getService(service, notificationId, retryIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            Notification resultNotification = new Notification.Builder(service.getApplicationContext()).setContentTitle(notificationTitle)
                    .setContentText(contentText).setContentIntent(retryPending).setWhen(System.currentTimeMillis())
                    .setSmallIcon(android.R.drawable.stat_sys_download_done).getNotification();
            // Overwrites every flag the builder set with the value chosen above.
            resultNotification.flags = flags;
            service.notificationManager.notify(notificationId, resultNotification);
        }
    }

    /**
     * Background tasks skip notifications and go straight to IntentFactory.processTask. For other
     * tasks the path comes from the app or file subtype, and stays empty for any other type.
     */
    static void onDownloadFinished(DownloadService service, DownloadTask targetTask) {
        if (targetTask.isBackground()) {
            IntentFactory.processTask(service.getApplicationContext(), targetTask);
            return;
        }
        boolean isApp = targetTask.isApp();
        String packageName = "";
        String filePath;
        if (isApp) {
            filePath = ((AppDownloadTask) targetTask).downloadedFilePath;
        } else if (targetTask.isFile()) {
            filePath = ((FileDownloadTask) targetTask).filePath;
        } else {
            filePath = "";
        }
        if (targetTask.isApp() && !TextUtils.isEmpty(filePath)) {
            AppDownloadTask appTask = (AppDownloadTask) targetTask;
            String label = appTask.hasLabel ? appTask.label : strings[8];
            PackageInfo info = null;
            try {
                // A failure to read the archive is only logged, and the package name then stays
                // empty.
                info = service.getPackageManager().getPackageArchiveInfo(filePath, 16384);
            } catch (Exception e) {
                AppLogger.warnException();
            }
            if (info != null) {
                packageName = info.packageName;
            }
            // 无法从安装包读取包名时，使用任务中的包名
            DownloadRecord.save(service, targetTask, TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(appTask.appPackageName) ? appTask.appPackageName : packageName, label);
            // If the network check fails, the task's own flags decide between notifying and
            // installing, and the method returns. If it passes, the notification is shown with the
            // generic intent instead.
            if (!NetworkChecker.check(appTask.networkPolicy, appTask.networkMode, service.getApplicationContext())) {
                if (appTask.notifyOnComplete) {
                    service.showNotification(targetTask, false);
                }
                if (appTask.installOnComplete) {
                    IntentFactory.installApk(service.getApplicationContext(), filePath);
                }
                if (!appTask.notifyOnComplete && !appTask.installOnComplete) {
                    AppLogger.debug();
                }
                return;
            }
            service.showNotification(targetTask, true);
        } else {
            if (targetTask.isFile() && !TextUtils.isEmpty(filePath)) {
                service.showNotification(targetTask, false);
                return;
            }
            // Reached for app tasks with an empty path and for types that are neither app nor
            // file; the built string is thrown away and only a debug log follows.
            new StringBuilder(strings[7]).append(filePath);
            AppLogger.debug();
        }
    }

    /**
     * 启动等待队列中已就绪的任务，其余任务放回队列
     *
     * @param context 上下文环境
     */
    public static void dispatchPending(Context context) {
        // Tasks that are not ready are collected and offered back only after polling ends;
        // offering them inside the loop would let poll return them again and the loop would never
        // finish.
        int task_length = DownloadService.pendingQueue.size();
        new StringBuilder(strings[17]).append(task_length);
        AppLogger.debug();
        ArrayList<DownloadTask> rePendingqueue = new ArrayList<DownloadTask>();
        DownloadTask task;
        // 逐个取出等待队列中的任务
        while ((task = DownloadService.pendingQueue.poll()) != null) {
            // 任务已就绪，就启动它
            if (task.readyToStart) {
                new StringBuilder(strings[18]).append(task.messageId);
                AppLogger.debug();
                ServiceInterface.executeTask(context, task);
            }
            // 其它任务，重新放入队列
            else {
                AppLogger.verbose();
                rePendingqueue.add(task);
            }
        }
        // 未就绪的任务放回等待队列
        for (DownloadTask t : rePendingqueue) {
            DownloadService.pendingQueue.offer(t);
        }
    }

    public static boolean hasPending() {
        return DownloadService.pendingQueue.size() > 0;
    }

    @Override
    public void onCreate() {
        AppLogger.debug();
        super.onCreate();
        storageHandler = new ErrorHandler(this, getApplicationContext());
        // strings[16] names the system service that is cast to NotificationManager.
        notificationManager = (NotificationManager) getSystemService(strings[16]); // 通知服务
        // 初始化 Bundle
        if (extras == null) {
            extras = new Bundle();
        }
        try {
            //如果没有配置资源id
            if (layoutId == 0) {
                // 获取自定义通知栏布局
                HashMap<String, Integer> layouts = NotificationFactory.getResourceIds(strings[12], new String[]{strings[10]});
                if (layouts.size() > 0) {
                    layoutId = layouts.get(strings[10]);
                }
                // 获取自定义通知栏布局内的子view
                HashMap<String, Integer> views = NotificationFactory.getResourceIds(strings[15], new String[]{strings[14], strings[11], strings[13], strings[9]
                });
                if (views.size() > 0) {
                    titleViewId = views.get(strings[14]);
                    progressBarId = views.get(strings[11]);
                    iconViewId = views.get(strings[13]);
                    progressTextId = views.get(strings[9]);
                }
            }
        } catch (Exception e) {
            AppLogger.warnException();
        }
    }

    @Override
    public void onDestroy() {
        AppLogger.debug();
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        AppLogger.debug();
        // The key strings[2] is the same one showNotification and the retry intent use to attach a
        // task.
        task = (DownloadTask) intent.getSerializableExtra(strings[2]);
        if (task == null) {
            AppLogger.warn();
            return;
        }

        // 外部存储状态不符时，发送错误消息并结束
        if (!Environment.getExternalStorageState().equals(strings[3])) {
            AppLogger.warn();
            storageHandler.sendEmptyMessage(0);
            return;
        }
        if (task.finished) {
            AppLogger.debug();
            return;
        }
        // Report code 1012 is sent before the task is queued or started.
        if (task.reportRequired) {
            DownloadReporter.report(task.messageId, 1012, null, this);
        }

        // 如果任务未存在内存队列，添加它
        if (!pendingQueue.contains(task)) {
            pendingQueue.offer(task);
        }
        // Background tasks keep true. A foreground app task takes the network check result, and if
        // that fails a 0% progress notification is shown. A foreground file task is forced to
        // true, and any other foreground task gets false.
        boolean showProgress = true;
        int notifyId = NotificationFactory.getNotificationId(task, 1);
        // This local copy hides the field for the rest of the method.
        DownloadTask task = this.task;
        if (!task.isBackground()) {
            showProgress = false;
            if (task.isApp()) {
                AppDownloadTask appTask = (AppDownloadTask) task;
                showProgress = NetworkChecker.check(appTask.networkPolicy, appTask.networkMode, this);
                if (!showProgress) {
                    updateProgress(task, notifyId, 0, 0);
                }
            }
            showProgress = showProgress || task.isFile();
        }
        // 以最低优先级执行下载
        Thread.currentThread().setPriority(1);
        // The worker gets the service, the task, the shared extras and a callback carrying
        // showProgress and notifyId. The value 3000 is passed through unchanged.
        new DownloadWorker(this, task, extras, new ResultCallback(this, showProgress, notifyId), 3000);
    }
}
