// Stand-in for JPush's download network check: policy 0 allows any network, otherwise Wi-Fi only.
package cn.jpush.android.helpers;

import android.content.Context;
import android.net.ConnectivityManager;

import cn.jpush.android.util.IntentFactory;

public class NetworkChecker {
    public static boolean check(int policy, int mode, Context ctx) {
        return IntentFactory.isNetworkConnected(ctx) && (policy == 0 || IntentFactory.getNetworkType(ctx) == ConnectivityManager.TYPE_WIFI);
    }
}
