/*
 * Runs as a started service (onBind gives null) that registers for every GPS and network fix while
 * it lives and removes the registration in onDestroy. Each fix is saved as the driver's current
 * position. While the appointment status in SessionManager is 6 to 8, each fix also adds the
 * metres moved since the previous fix to the stored distance and may append a point to that
 * status's route. The previous fix lives only in this object, so after the service is recreated,
 * distance counting resumes from its second fix.
 */
package com.app.utility;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.IBinder;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Follows the location fixes while the driver works: keeps his position in SessionManager and,
 * during a job (status 6, 7 or 8), adds up the distance and the route of the status under way.
 * Routes are JSON arrays of "lat,lng" strings: status 6 (on the way) fills the arrived route,
 * 7 (arrived) the pick-up route, 8 (begun) the trip route.
 */
public class MyService extends Service implements LocationListener {

    /** Metres travelled since the distance in SessionManager was last reset. */
    public static double distancespd = 0.0;

    private SessionManager sessionManager;
    private LocationManager locationManager;
    private Location lastLocation;

    @Override
    public void onCreate() {
        super.onCreate();
        sessionManager = new SessionManager(this);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Only providers enabled when the service is created are registered; one turned on later
        // is not used until the service is created again.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (locationManager.isProviderEnabled(provider)) {
                locationManager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        locationManager.removeUpdates(this);
        super.onDestroy();
    }

    @Override
    public void onLocationChanged(Location location) {
        sessionManager.setDriverCurrentLat(String.valueOf(location.getLatitude()));
        sessionManager.setDriverCurrentLng(String.valueOf(location.getLongitude()));
        int status = sessionManager.getAppointmentStatus();
        // Statuses outside 6 to 8 still update the position and lastLocation, but add neither
        // distance nor route points.
        if (status >= 6 && status <= 8) {
            // On the first fix there is nothing to measure from, so only the route point is added.
            if (lastLocation != null) {
                float divider = sessionManager.getDistanceDivider();
                // The stored distance is in units of divider metres, so it is turned back into
                // metres before adding: with divider 1000, stored 1.5 and 200 m moved, distancespd
                // becomes 1700 and 1.7 is saved.
                distancespd = sessionManager.getDistanceInDouble() * divider + lastLocation.distanceTo(location);
                String distance = String.valueOf(distancespd / divider);
                sessionManager.setDistance(distance);
                sessionManager.setDistanceInDouble(distance);
            }
            addRoutePoint(status, location);
        }
        // Kept for every fix, so the first fix of a job measures from the last fix received before
        // the job began.
        lastLocation = location;
    }

    private void addRoutePoint(int status, Location location) {
        String route = status == 6 ? sessionManager.getArrivedRouteArray()
                : status == 7 ? sessionManager.getPickUpRouteArray() : sessionManager.getRouteArray();
        try {
            // An empty stored route starts a new array; any other text must parse as JSON, or the
            // point is logged and dropped.
            JSONArray points = route.isEmpty() ? new JSONArray() : new JSONArray(route);
            if (points.length() > 0) {
                // The last stored point is split at the comma back into latitude and longitude.
                String[] last = points.getString(points.length() - 1).split(",");
                float[] moved = new float[1];
                Location.distanceBetween(Double.parseDouble(last[0]), Double.parseDouble(last[1]),
                        location.getLatitude(), location.getLongitude(), moved);
                // Points closer than the minimum to the last stored point are skipped: with a
                // minimum of 10 m, a 6 m move adds nothing and a 12 m move adds the point.
                if (moved[0] < sessionManager.getMinDistForRouteArray()) {
                    return;
                }
            }
            points.put(location.getLatitude() + "," + location.getLongitude());
            // Saved back to the same route that was read above, chosen by the same status.
            if (status == 6) {
                sessionManager.setArrivedRouteArray(points.toString());
            } else if (status == 7) {
                sessionManager.setPickUpRouteArray(points.toString());
            } else {
                sessionManager.setRouteArray(points.toString());
            }
        } catch (JSONException e) {
            Utility.printLog("MyService route " + e);
        }
    }
}
