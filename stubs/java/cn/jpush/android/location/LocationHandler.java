// Stand-in for JPush's location handler (only its type is used).
package cn.jpush.android.location;

import android.os.Handler;

public class LocationHandler extends Handler {
}
