// Stand-in for JPush's obfuscated "b": reads a push message's JSON and shows it to the app.
package cn.jpush.android.helpers;

import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.a;

import org.json.JSONException;
import org.json.JSONObject;

public class b {
    /** the message entity, or null when the content is no JSON */
    public static a a(Context ctx, String content, String appId, String msgId, String senderId) {
        try {
            new JSONObject(content);
        } catch (JSONException e) {
            return null;
        }
        a entity = new a();
        entity.content = content;
        entity.msgId = msgId;
        entity.e = true;
        return entity;
    }

    /** hands the message to the app as a notification-received broadcast */
    public static void a(Context ctx, a entity) {
        String pkg = ctx.getPackageName();
        ctx.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).setPackage(pkg)
                .putExtra(JPushInterface.EXTRA_ALERT, entity.content));
    }
}
