// Stand-in for JPush's notification builder for download messages.
package cn.jpush.android.api;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.AppResources;
import cn.jpush.android.JPushGlobals;
import cn.jpush.android.data.DownloadTask;

import java.util.HashMap;

public class NotificationFactory {
    public static int getNotificationId(DownloadTask task, int offset) {
        return (task.messageId == null ? 0 : task.messageId.hashCode()) + offset;
    }

    /** bigView: the intent goes to a receiver (PushReceiver), otherwise it opens an activity */
    public static Notification buildNotification(Context ctx, int id, Intent intent, DownloadTask task, boolean ongoing, boolean bigView) {
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        PendingIntent pi = bigView ? PendingIntent.getBroadcast(ctx, id, intent, flags) : PendingIntent.getActivity(ctx, id, intent, flags);
        return new Notification.Builder(ctx).setSmallIcon(AppResources.iconId).setContentTitle(task.title)
                .setContentText(task.resultText).setContentIntent(pi).setOngoing(ongoing).setAutoCancel(!ongoing).build();
    }

    /** the app's resource ids of the given type and names; names that are missing are left out */
    public static HashMap<String, Integer> getResourceIds(String resType, String[] names) {
        HashMap<String, Integer> ids = new HashMap<>();
        Context ctx = JPushGlobals.appContext;
        for (int i = 0; ctx != null && i < names.length; i++) {
            int id = ctx.getResources().getIdentifier(names[i], resType, ctx.getPackageName());
            if (id != 0) ids.put(names[i], id);
        }
        return ids;
    }
}
