// Stand-in for the JPush Android SDK's app API: registers locally (no JPush server), keeps the id.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Log;

import cn.jpush.android.JPushConfig;
import cn.jpush.android.JPushGlobals;

import java.util.UUID;

public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";
    private static final String KEY_REGISTRATION_ID = "registration_id";
    private static boolean debugMode;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /** gives this install a registration id (from package and ANDROID_ID), stores it and announces it once */
    public static void init(Context context) {
        JPushGlobals.init(context);
        SharedPreferences sp = context.getSharedPreferences(JPushConfig.PREFS, Context.MODE_PRIVATE);
        if (sp.getString(KEY_REGISTRATION_ID, "").length() > 0) return;
        String pkg = context.getPackageName();
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Unlike the JPush SDK, which gets its registration id from JPush's server, this id is a
        // name-based (MD5) UUID of package name plus ANDROID_ID. Its dashes are removed and it is
        // cut to 19 hex characters, so it stays the same for a given package and device.
        String id = UUID.nameUUIDFromBytes((pkg + androidId).getBytes()).toString().replace("-", "").substring(0, 19);
        sp.edit().putString(KEY_REGISTRATION_ID, id).apply();
        context.sendBroadcast(new Intent(ACTION_REGISTRATION_ID).setPackage(pkg).putExtra(EXTRA_REGISTRATION_ID, id));
    }

    public static String getRegistrationID(Context context) {
        return context.getSharedPreferences(JPushConfig.PREFS, Context.MODE_PRIVATE).getString(KEY_REGISTRATION_ID, "");
    }

    // the SDK counts activity sessions for JPush's statistics server, which is absent here
    public static void onResume(Context context) {
        if (debugMode) Log.d("JPush", "onResume " + context);
    }

    public static void onPause(Context context) {
        if (debugMode) Log.d("JPush", "onPause " + context);
    }
}
