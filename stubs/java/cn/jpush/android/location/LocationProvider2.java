// Stand-in for JPush's location cache: the last known network location as "latitude,longitude".
package cn.jpush.android.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class LocationProvider2 {
    private final LocationManager locationManager;
    private String locationText;
    private long lastUpdateTime;

    public LocationProvider2(Context ctx) {
        locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
    }

    public boolean isEnabled() { return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER); }

    public void requestUpdates() {
        try {
            Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location != null) {
                locationText = location.getLatitude() + "," + location.getLongitude();
                lastUpdateTime = location.getTime();
            }
        } catch (SecurityException e) {
            locationText = null;
        }
    }

    public void removeUpdates() { locationText = null; }

    public String getLocationText() { return locationText; }

    public long getLastUpdateTime() { return lastUpdateTime; }
}
