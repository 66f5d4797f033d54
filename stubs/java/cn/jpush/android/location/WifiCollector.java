// Stand-in for JPush's Wi-Fi collector: the Wi-Fi state and the last scan results as JSON.
package cn.jpush.android.location;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import org.json.JSONArray;

public class WifiCollector {
    private final WifiManager wifiManager;

    public WifiCollector(Context ctx) {
        wifiManager = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public WifiManager getWifiManager() { return wifiManager; }

    public boolean isWifiEnabled() { return wifiManager.isWifiEnabled(); }

    public JSONArray getWifiJson() {
        JSONArray json = new JSONArray();
        for (ScanResult result : wifiManager.getScanResults()) {
            json.put(new WifiScanResult(this, result).toJson());
        }
        return json;
    }
}
