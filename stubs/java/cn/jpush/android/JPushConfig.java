// Stand-in for JPush's SDK settings (held in memory; there is no JPush server to hand out uid/sid).
package cn.jpush.android;

import android.content.Context;

public class JPushConfig {
    public static final String PREFS = "cn.jpush.android";
    static String coreVersion;
    static boolean enabled = true;
    static int loginState;
    static String cookie, cookieHost, appKey, appPackage;
    static int sdkVersion;
    static long uid, sequence;
    static int sid;

    public static String getCoreVersion() { return coreVersion; }

    public static void resetCoreVersion() { coreVersion = JPushGlobals.sdkVersion; }

    /** seconds between heartbeats */
    public static int getHeartbeatInterval() { return 290; }

    public static boolean isEnabled() { return enabled; }

    public static void setEnabled(Context ctx, boolean on) { enabled = on; }

    public static void setLoginState(Context ctx, int state) { loginState = state; }

    public static void setCookie(Context ctx, String value, String host) { cookie = value; cookieHost = host; }

    public static void setSdkVersion(Context ctx, int version) { sdkVersion = version; }

    public static void setAppKey(Context ctx, String key) { appKey = key; }

    public static void setAppPackage(Context ctx, String pkg) { appPackage = pkg; }

    public static long getUid() { return uid; }

    public static int getSid() { return sid; }

    public static long getSequence() { return sequence; }

    // reports go to JPush's servers, which are absent here
    public static boolean isDeviceReportEnabled() { return false; }

    public static boolean isAppReportEnabled() { return false; }

    public static boolean isStatsReportEnabled() { return false; }
}
