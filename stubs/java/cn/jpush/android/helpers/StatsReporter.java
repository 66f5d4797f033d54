// Stand-in for JPush's statistics reporter; JPush's stats server is absent, so nothing is sent.
package cn.jpush.android.helpers;

import android.content.Context;

public class StatsReporter {
    public static void report(Context ctx, boolean force, String tag, boolean flag1, boolean flag2) {
    }
}
