// Stand-in for JPush's connection-state helper: tells the app about connection changes.
package cn.jpush.android.helpers;

import android.content.Context;
import android.content.Intent;

import cn.jpush.android.ImLoginState;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.service.ConnectionState;

public class ConnectingHelper {
    public static void sendConnectionChanged(Context ctx, ConnectionState state) {
        String pkg = ctx.getPackageName();
        ctx.sendBroadcast(new Intent(JPushInterface.ACTION_CONNECTION_CHANGE).setPackage(pkg)
                .putExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, state == ConnectionState.a));
    }

    public static short getIMLoginFlag() {
        return (short) (ImLoginState.loggedIn ? 1 : 0);
    }
}
