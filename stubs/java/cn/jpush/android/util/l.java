// Stand-in for JPush's obfuscated "l": refreshes the SDK state (app key, context) after boot or unlock.
package cn.jpush.android.util;

import android.content.Context;

import cn.jpush.android.JPushGlobals;

public class l {
    public static void d(Context ctx) { JPushGlobals.init(ctx); }
}
