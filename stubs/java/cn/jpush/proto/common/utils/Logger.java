// Stand-in for JPush's protocol Logger.
package cn.jpush.proto.common.utils;

import android.util.Log;

public class Logger {
    public static void log(String text) {
        Log.d("JPush", text);
    }
}
