// Stand-in for JPush's Wi-Fi scan receiver: hands the new scan results to the provider.
package cn.jpush.android.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class WifiScanReceiver extends BroadcastReceiver {
    private final LocationProvider provider;

    WifiScanReceiver(LocationProvider provider) {
        this.provider = provider;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        provider.setWifiJson(provider.wifiProvider.getWifiJson());
        provider.onLocate();
    }
}
