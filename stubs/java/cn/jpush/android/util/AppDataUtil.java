// Stand-in for JPush's data reset (drops the SDK's stored data).
package cn.jpush.android.util;

import android.content.Context;

import cn.jpush.android.JPushConfig;

public class AppDataUtil {
    public static void clear(Context ctx) {
        ctx.getSharedPreferences(JPushConfig.PREFS, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
