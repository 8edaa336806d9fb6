package vrl.in.digitpt;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Reads the device's position from LocationManager: the last known fix of the GPS provider, or of
 * the network provider when GPS has none, taking only providers that are enabled.
 */
public class GPSTracker {
    private final Context mContext;
    private Location location;

    public GPSTracker(Context context) {
        mContext = context;
    }

    @SuppressLint("MissingPermission")
    public Location getLocation() {
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        // Cleared on every call, so canGetLocation and the getters reflect only the latest call
        // and never an older fix.
        location = null;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            // Once GPS gives a fix, the network provider is not asked. A disabled provider is
            // skipped, and the result stays null when neither has a last fix.
            if (location == null && locationManager.isProviderEnabled(provider)) {
                location = locationManager.getLastKnownLocation(provider);
            }
        }
        return location;
    }

    public boolean canGetLocation() {
        return location != null;
    }

    /**
     * Without a fix both getters answer 0, so check canGetLocation first.
     */
    public double getLatitude() {
        return location == null ? 0 : location.getLatitude();
    }

    public double getLongitude() {
        return location == null ? 0 : location.getLongitude();
    }
}
