// Stand-in for JPush's obfuscated logger "aa" (the no-argument forms are calls whose text was dropped).
package cn.jpush.android.util;

import android.util.Log;

public class aa {
    public static void b(String tag, String msg) { Log.d(tag, msg); }
    public static void d(String tag, String msg) { Log.w(tag, msg); }

    public static void b() { }
    public static void c() { }
    public static void d() { }
    public static void e() { }
}
