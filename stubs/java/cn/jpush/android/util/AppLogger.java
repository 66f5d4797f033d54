// Stand-in for JPush's logger (the no-argument forms are calls whose text the decompiler dropped).
package cn.jpush.android.util;

import android.util.Log;

public class AppLogger {
    public static void d(String tag, String msg) { Log.d(tag, msg); }
    public static void i(String tag, String msg) { Log.i(tag, msg); }
    public static void e(String tag, String msg) { Log.e(tag, msg); }
    public static void v(String tag, String msg) { Log.v(tag, msg); }
    public static void log(String tag, String msg) { Log.d(tag, msg); }

    public static void d() { }
    public static void i() { }
    public static void e() { }
    public static void v() { }
    public static void w() { }
    public static void debug() { }
    public static void verbose() { }
    public static void warn() { }
    public static void warnException() { }
    public static void error() { }
    public static void infoException() { }
}
