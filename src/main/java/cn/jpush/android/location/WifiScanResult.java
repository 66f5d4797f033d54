/*
 * Wraps one Wi-Fi scan entry as its BSSID, signal level and SSID, built either from a platform
 * ScanResult or from raw values. Instances sort by signal strength, strongest first, and compare
 * equal only when both BSSID and level match. toJson emits the BSSID, the level and a constant
 * zero under keys taken from a string table filled once when the class loads.
 */
package cn.jpush.android.location;

import android.net.wifi.ScanResult;

import cn.jpush.android.util.AppLogger;

import org.json.JSONObject;

public final class WifiScanResult implements Comparable {

    /**
     * Kept from construction; none of the methods shown here read it.
     */
    final WifiCollector owner;
    public final String bssid;
    public final int level;
    public final String ssid;

    public WifiScanResult(final WifiCollector collector, final ScanResult scanResult) {
        this.owner = collector;
        this.bssid = scanResult.BSSID;
        this.level = scanResult.level;
        this.ssid = scanResult.SSID;
    }

    public WifiScanResult(final WifiCollector collector, final String
            bssid, final int level,
                          final String ssid) {
        this.owner = collector;
        this.bssid = bssid;
        this.level = level;
        this.ssid = ssid;
    }

    /**
     * The SSID is never written, and the key at index 1 always gets 0. If any put throws, the
     * failure is only logged and the partly filled object is returned.
     */
    public final JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(strings[0], this.bssid);
            json.put(strings[2], this.level);
            json.put(strings[1], 0);
        }
        catch (Exception e) {
            AppLogger.infoException();
        }
        return json;
    }

    @Override
    public final int compareTo(final Object other) {
        // Subtracting this level from the other's puts stronger signals first, e.g. this -40
        // against other -70 gives -70 - (-40) = -30, so -40 sorts ahead. Passing anything other
        // than a WifiScanResult throws ClassCastException from the cast.
        return ((WifiScanResult) other).level - this.level;
    }

    @Override
    public final boolean equals(final Object other) {
        if (other == this) {
            return true;
        }
        if (other instanceof WifiScanResult) {
            WifiScanResult r = (WifiScanResult) other;
            // The SSID is ignored, so one access point seen at two levels gives two unequal
            // entries.
            return (r.level == this.level) && (r.bssid.equals(this.bssid));
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Uses the same two fields as equals, so equal entries share a hash; a null bssid throws
        // NullPointerException here.
        return this.bssid.hashCode() ^ this.level;
    }

    /**
     * Written once by the static block below; toJson reads indexes 0 to 2.
     */
    private static final String[] strings;

    static {
        String[] encoded = {"", "", ""};
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            decoded[n] = decode(encoded[n]);
        }
        strings = decoded;
    }

    // 按字符位置循环异或解码，空串同样会访问首字符
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int length = chars.length;
        int index = 0;
        do {
            int key;
            switch (index % 5) {
                case 0:
                    key = 32;
                    break;
                case 1:
                    key = 90;
                    break;
                case 2:
                    key = 32;
                    break;
                case 3:
                    key = 106;
                    break;
                default:
                    key = 96;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < length);
        return new String(chars).intern();
    }
}
