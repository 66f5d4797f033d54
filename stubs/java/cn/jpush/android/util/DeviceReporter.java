// Stand-in for JPush's device report; JPush's server is absent, so nothing is sent.
package cn.jpush.android.util;

import android.content.Context;

public class DeviceReporter {
    public static void report(Context ctx) { }
}
