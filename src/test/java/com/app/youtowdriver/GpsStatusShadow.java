package com.app.youtowdriver;

import android.location.GpsStatus;
import android.location.LocationManager;

import java.util.HashSet;
import java.util.Set;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * The phone's location manager as an app targeting SDK 30 sees it: GPS status listeners are still
 * taken and removed (Robolectric refuses them above API 30 whatever the target; Android refuses them only to
 * apps that target a later SDK).
 */
@Implements(LocationManager.class)
public class GpsStatusShadow extends ShadowLocationManager {
    static final Set<GpsStatus.Listener> listeners = new HashSet<>();

    @Implementation
    protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
        return listeners.add(listener);
    }

    @Implementation
    protected void removeGpsStatusListener(GpsStatus.Listener listener) {
        listeners.remove(listener);
    }
}
