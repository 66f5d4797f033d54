/*
 * Coordinates one location collection run. start gathers cell JSON, Wi-Fi JSON and a recent cached
 * location, each gated by its own permission, then calls the subclass's onLocate. requestLocation
 * works only in status 1: it asks for a cell update, messages the handler, and either starts a
 * Wi-Fi scan or schedules message 5. stop releases location updates, restores Wi-Fi to its state
 * at start and unregisters the scan receiver. The started flag lets start run only once until stop
 * clears it.
 */
package cn.jpush.android.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.telephony.CellLocation;
import android.widget.Toast;

import cn.jpush.android.util.AppLogger;
import cn.jpush.android.util.IntentFactory;

import java.util.Date;

import org.json.JSONArray;

public abstract class LocationProvider {

    /**
     * Used by index below as permission names, broadcast actions for the scan receiver and the
     * default tag.
     */
    private static final String[] strings;

    static {
        // strings are stored XOR-masked with a five-value key
        final String[] masked = {"", "", "", "", "", "", ""};
        final int[] key = {67, 90, 4, 19, 54};
        strings = new String[masked.length];
        for (int n = 0; n < masked.length; n++) {
            final char[] chars = masked[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ key[i % 5]);
            }
            strings[n] = new String(chars).intern();
        }
    }

    public static int scanTimeoutMs = 15000;
    /**
     * A global switch: requestLocation turns Wi-Fi on only while it is true.
     */
    public static boolean enabled = true;
    static boolean debugMode = false;

    JSONArray wifiJson;
    LocationHandler handler;
    CellCollector cellProvider;
    WifiCollector wifiProvider;
    protected boolean locating;
    private String cachedLocation;
    private LocationProvider2 locationCache;

    private boolean scanAllowed = false; //by default location-scans are disabled

    private boolean wifiEnabledAtStart;
    private boolean wifiEnabledByApp = false; //was wifi enabled by location scan?

    private final Date lastUpdate = new Date();
    int[] cellIds;

    /**
     * Set to 2 by requestLocation, which runs only when it is 1, and reset to 0 by stop; stop
     * tears down only when it is above 0.
     */
    int status;

    private int retryCount;

    public String tag;

    int state;

    Context context;

    boolean wifiScanStarted;
    boolean waiting;
    long startTime;

    boolean offline = false;
    private boolean started;

    final BroadcastReceiver scanReceiver = new WifiScanReceiver(this);
    private JSONArray cellJson;

    private LocationProvider(Context context) {
        // Only the application context is stored here, while the three collectors receive the
        // context as passed.
        this.context = context.getApplicationContext();
        cellProvider = new CellCollector(context);
        wifiProvider = new WifiCollector(context);
        locationCache = new LocationProvider2(context);
    }

    private LocationProvider(Context context, String tag) {
        this(context);
        // A null or empty tag falls back to strings[6].
        if ((tag == null) || "".equals(tag)) {
            this.tag = strings[6];
        } else {
            this.tag = tag;
        }
    }

    private LocationProvider(Context context, String tag, boolean gsmOnly) {
        this(context, tag);
        this.offline = gsmOnly;
    }

    /**
     * In this constructor chain, scan becomes offline and connect becomes scanAllowed. start
     * resets both flags to false before it reads them.
     */
    public LocationProvider(Context context, String name, boolean scan, boolean connect) {
        this(context, name, scan);
        this.scanAllowed = connect;
    }

    // shows the message on screen only in debug mode
    void showDebugToast(final Object message) {
        if (debugMode) {
            AppLogger.debug();
            Toast.makeText(context, String.valueOf(message), Toast.LENGTH_SHORT).show();
        }
    }

    //returns false when required permissions are missing
    public static boolean hasPermissions(Context context) {
        return IntentFactory.hasPermission(context, strings[2]) && IntentFactory.hasPermission(context, strings[1]) && IntentFactory.hasPermission(context, strings[3]) && IntentFactory.hasPermission(context, strings[0]);
    }

    public final String getCachedLocation() {
        final String locationText = locationCache.getLocationText();
        // Never returns null: missing cache text becomes an empty string.
        return locationText == null ? "" : locationText;
    }

    public abstract void onLocate();

    public final void setCellJson(final JSONArray cellJson){
        this.cellJson = cellJson;
    }

    public final JSONArray getLocationJson(){
        // Without the permission in strings[2] this returns null. With it, the result is a fresh
        // CDMA array when a CDMA cell has been read, and otherwise the array stored by start or
        // setCellJson.
        if (IntentFactory.hasPermission(context, strings[2])) {
            JSONArray cellArray;
            if(cellProvider.hasCellInfo()){
                cellArray = cellProvider.getCdmaCellJson();
            }else{
                cellArray = cellJson;
            }
            return cellArray;
        }
        return null;
    }

    public final void setWifiJson(final JSONArray wifiJson){
        this.wifiJson = wifiJson;
    }

    public final JSONArray getWifiJson(){
        if (wifiJson != null) {
            return wifiJson;
        }
        return null;
    }

    /**
     * Request a new location, scanning for wifi if possible
     */
    public final void requestLocation() {

        // Moving to status 2 makes a repeat call do nothing until status is set back to 1. handler
        // must already be assigned.
        if (status != 1) {
            return;
        }

        CellLocation.requestLocationUpdate();

        status = 2;
        handler.sendEmptyMessage(1);

        // With Wi-Fi on, a scan starts directly. With Wi-Fi off, message 5 is sent at once when
        // scanning is not allowed, or after 8000 ms when enabling Wi-Fi is refused or the enabled
        // switch is off.
        if (wifiProvider.getWifiManager().isWifiEnabled()) {
            wifiProvider.getWifiManager().startScan();
            wifiScanStarted = false;
        } else {
            if (!scanAllowed) {
                handler.sendEmptyMessageDelayed(5, 0L);
            } else {
                startTime = System.currentTimeMillis();
                if (enabled && wifiProvider.getWifiManager().setWifiEnabled(true)) {
                    wifiScanStarted = true;
                } else {
                    handler.sendEmptyMessageDelayed(5, 8000L);
                }
            }
        }
    }

    /**
     * Collect cell, wifi and location data
     */
    public final void start() {

        if (started) {  //prevents double execution
            return;
        }
        started = true;

        // Both flags are cleared on every start, whatever the constructor set.
        scanAllowed = false;
        offline = false;

        if (IntentFactory.hasPermission(context, strings[2])) {
            cellJson = cellProvider.getCellsJson();
        } else {
            AppLogger.e();
            cellJson = null;
        }

        if (IntentFactory.hasPermission(context, strings[1])) {
            // The Wi-Fi state before this run is saved so that stop switches Wi-Fi off only if it
            // was off here.
            wifiEnabledAtStart = wifiProvider.isWifiEnabled(); //save initial status
            if (wifiProvider.isWifiEnabled()) {
                wifiJson = wifiProvider.getWifiJson();
            } else {
                if (!scanAllowed) {
                    wifiJson = null;
                } else {
                    if (IntentFactory.hasPermission(context, strings[3])) {
                        if (!offline) {
                            context.registerReceiver(scanReceiver, new IntentFilter(strings[5]));
                            context.registerReceiver(scanReceiver, new IntentFilter(strings[4]));
                            wifiProvider.getWifiManager().setWifiEnabled(true);
                            wifiEnabledByApp = true;
                        }
                    } else {
                        AppLogger.e();
                        wifiJson = null;
                    }
                }
            }
        } else {
            AppLogger.e();
            wifiJson = null;
        }

        if (!IntentFactory.hasPermission(context, strings[0])) {
            AppLogger.e();
            cachedLocation = "";
        } else {
            if (locationCache.isEnabled()) {
                locationCache.requestUpdates();
                // The cached text is used only when it is present and was updated less than 30000
                // ms ago; text 12 s old passes, for example. Otherwise cachedLocation keeps its
                // previous value.
                if (("" != locationCache.getLocationText() && (locationCache.getLocationText() != null))
                        && (System.currentTimeMillis() - locationCache.getLastUpdateTime() < 30000L)) {  //30s
                    retryCount = 0;
                    cachedLocation = locationCache.getLocationText();
                }
            } else {
                cachedLocation = "";
            }
        }

        // onLocate is skipped when this start turned Wi-Fi on or the provider is offline.
        if (!wifiEnabledByApp) {
            if (!offline) {
                onLocate();
            }
        }
    }

    /**
     * Stop location updates
     */
    public final void stop() {

        // Clearing started lets start run again.
        started = false;
        if (IntentFactory.hasPermission(context, strings[0])) {
            if (locationCache.isEnabled()) {
                locationCache.removeUpdates();
            }
        }

        // Wi-Fi is switched off only if it was off when start ran, and only while the permission
        // in strings[3] is held.
        if (!wifiEnabledAtStart) {
            if (IntentFactory.hasPermission(context, strings[3])) {
                wifiProvider.getWifiManager().setWifiEnabled(false);
            }
        }

        // The receiver is unregistered and the handler dropped only when status is above 0 and all
        // four permissions are held. Status 0 then blocks requestLocation until status is set to 1
        // again.
        if (status > 0 && hasPermissions(context)) {
            context.unregisterReceiver(scanReceiver);
            handler = null;
            status = 0;
            if (!wifiEnabledAtStart) {  //disable wifi if was off at beginning
                locating = false;
                wifiProvider.getWifiManager().setWifiEnabled(false);
            }
        }
    }
}
