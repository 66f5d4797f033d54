// Stand-in for JPush's download status reporter; JPush's server is absent, so nothing is sent.
package cn.jpush.android.helpers;

import android.content.Context;

public class DownloadReporter {
    public static void report(String msgId, int code, String detail, Context ctx) {
    }
}
