/*
 * Registers itself with the LocationManager for GPS and network fixes as soon as it is built. It
 * passes each fix, and any permission error, to the GetLocationListener it was given.
 * restart_location_update drops the registration, registers again and also delivers the newest
 * last-known fix, posted to the main thread. Updates arrive on the main looper, so the listener
 * runs there, and they keep coming until destroy_Location_Update is called.
 */
package com.app.utility;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

/** Location fixes from the platform's GPS and network providers, handed to a GetLocationListener. */
public class LocationUtil implements LocationListener {

    /**
     * Every loop below walks these providers in this order; a disabled provider is skipped, never
     * treated as an error.
     */
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    public interface GetLocationListener {
        void updateLocation(Location location);

        void location_Error(String error);
    }

    private final Activity activity;
    private final GetLocationListener listener;
    private final LocationManager locationManager;

    public LocationUtil(Activity activity, GetLocationListener listener) {
        this.activity = activity;
        this.listener = listener;
        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Updates start here, so a permission error reaches the listener while the object is still
        // being built.
        requestUpdates();
    }

    /** Starts the updates afresh and hands over the latest fix the providers already have. */
    public void restart_location_update() {
        // Removing first means the registration below starts from nothing, whatever was registered
        // before.
        destroy_Location_Update();
        if (!requestUpdates()) {
            return;
        }
        Location lastKnown = null;
        for (String provider : PROVIDERS) {
            Location location = locationManager.isProviderEnabled(provider) ? locationManager.getLastKnownLocation(provider) : null;
            // Keeps the fix with the larger time: a GPS fix at time 100 and a network fix at 250
            // hand over the network one; on equal times the earlier provider, GPS, stays.
            if (location != null && (lastKnown == null || location.getTime() > lastKnown.getTime())) {
                lastKnown = location;
            }
        }
        if (lastKnown != null) {
            final Location fix = lastKnown;
            // Posted rather than called, so the listener gets the fix on the main thread after
            // this method has returned.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.updateLocation(fix);
                }
            });
        }
    }

    public void destroy_Location_Update() {
        // The manager holds this object as a listener until it is removed, so without this call
        // fixes keep arriving.
        locationManager.removeUpdates(this);
    }

    /** Asks the driver to turn location on when no provider is enabled. */
    public void checkLocationSettings() {
        for (String provider : PROVIDERS) {
            if (locationManager.isProviderEnabled(provider)) {
                return;
            }
        }
        // Reached only when both providers are off.
        new Utility().showSettingsAlert(activity);
    }

    private boolean requestUpdates() {
        try {
            for (String provider : PROVIDERS) {
                if (locationManager.isProviderEnabled(provider)) {
                    // Zero minimum time and zero minimum distance ask for every fix the provider
                    // produces.
                    locationManager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
                }
            }
            return true;
        } catch (SecurityException e) {
            listener.location_Error(e.getMessage());
            return false;
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        listener.updateLocation(location);
    }
}
