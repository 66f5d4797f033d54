// Stand-in for JPush's global SDK state.
package cn.jpush.android;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class JPushGlobals {
    public static boolean serviceRunning;
    public static String sdkVersion = "2.1.5";
    /** no JPush server here, so the service never connects on its own */
    public static boolean autoConnect = false;
    public static Object serviceState;
    public static Context appContext;
    public static String appKey;

    /** keeps the context and reads the app key from the manifest; false when there is none */
    public static boolean init(Context ctx) {
        appContext = ctx.getApplicationContext();
        AppResources.iconId = appContext.getApplicationInfo().icon;
        try {
            ApplicationInfo info = appContext.getPackageManager().getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
            appKey = info.metaData == null ? null : info.metaData.getString("JPUSH_APPKEY");
        } catch (PackageManager.NameNotFoundException e) {
            appKey = null;
        }
        return appKey != null && appKey.length() > 0;
    }
}
