// Stand-in for JPush's obfuscated "f": message and package reports; JPush's server is absent, so nothing is sent.
package cn.jpush.android.helpers;

import android.content.Context;

import cn.jpush.android.service.s;

public class f {
    public static void a(Context ctx, s report) {
    }

    public static void a(String msgId, int code, String detail, Context ctx) {
    }
}
