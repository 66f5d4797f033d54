// Stand-in for JPush's installed-apps report; JPush's server is absent, so nothing is sent.
package cn.jpush.android.util;

import android.content.Context;

public class AppReporter {
    public static void report(Context ctx) { }
}
