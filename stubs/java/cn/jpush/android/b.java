// Stand-in for JPush's obfuscated "b": whether the SDK can work (it has an app key).
package cn.jpush.android;

import android.content.Context;

public class b {
    public static boolean a(Context ctx) { return JPushGlobals.init(ctx); }
}
