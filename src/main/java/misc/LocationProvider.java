package misc;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Gets the device's position from {@link LocationManager} and hands each fix to its
 * {@link LocationCallback}. connect() starts listening, disconnect() stops.
 */
public class LocationProvider implements LocationListener {

    /**
     * Receives the user's position.
     */
    public interface LocationCallback {
        void handleNearbyLocation(Location location);
    }

    /**
     * Updates come about every 5 s at most, and only after moving at least 10 m. LocationManager
     * treats both values as hints.
     */
    private static final long MIN_UPDATE_TIME_MS = 5000;
    private static final float MIN_UPDATE_DISTANCE_M = 10;
    private static final String[] FIX_PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final LocationManager mLocationManager;
    private final LocationCallback mLocationCallback;
    private boolean forceUsageLastKnowLocation;

    public LocationProvider(Context context, LocationCallback callback) {
        mLocationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        mLocationCallback = callback;
    }

    /**
     * With true, connect() hands on the newest last known position at once instead of waiting for
     * a new fix (it still waits for one when no position is known yet).
     */
    public void setForceUsageLastKnowLocation(boolean forceUsageLastKnowLocation) {
        this.forceUsageLastKnowLocation = forceUsageLastKnowLocation;
    }

    /**
     * Asks the enabled GPS and network providers for fixes, each handed to the callback on the
     * main thread until disconnect().
     */
    public void connect() {
        // The early return requests no updates, so the callback gets exactly this one position,
        // and disconnect() has nothing to remove.
        if (forceUsageLastKnowLocation) {
            Location lastKnown = newestLastKnownLocation();
            if (lastKnown != null) {
                mLocationCallback.handleNearbyLocation(lastKnown);
                return;
            }
        }
        // Both providers may be requested, so the callback can get fixes from each, in any order.
        for (String provider : FIX_PROVIDERS) {
            if (mLocationManager.isProviderEnabled(provider)) {
                // The main looper makes the callback run on the UI thread. Calling connect() again
                // with this listener replaces its request for that provider rather than adding a
                // second one.
                mLocationManager.requestLocationUpdates(provider, MIN_UPDATE_TIME_MS, MIN_UPDATE_DISTANCE_M, this, Looper.getMainLooper());
            }
        }
    }

    public void disconnect() {
        // Removes the requests made with this listener for every provider. It does nothing when
        // none were made.
        mLocationManager.removeUpdates(this);
    }

    /**
     * Returns the fix with the latest time among enabled providers, or null when none has a fix.
     */
    private Location newestLastKnownLocation() {
        Location newest = null;
        for (String provider : mLocationManager.getProviders(true)) {
            Location location = mLocationManager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest;
    }

    @Override
    public void onLocationChanged(Location location) {
        mLocationCallback.handleNearbyLocation(location);
    }

    // Provider state changes need no action: connect() looks at the providers each time. These
    // are abstract in LocationListener before API 30, so they must exist for older devices.
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
