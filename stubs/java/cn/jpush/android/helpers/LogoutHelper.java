// Stand-in for JPush IM's logout handling.
package cn.jpush.android.helpers;

import android.content.Context;

import cn.jpush.android.JPushConfig;

public class LogoutHelper {
    public static void onLogout(Context ctx) {
        JPushConfig.setLoginState(ctx, 0);
    }
}
