package com.app.youtowdriver;

import android.location.GpsStatus;
import android.location.LocationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * The phone's location manager as an app targeting SDK 30 sees it: GPS status listeners are still
 * taken (Robolectric refuses them above API 30 whatever the target; Android refuses them only to
 * apps that target a later SDK).
 */
@Implements(LocationManager.class)
public class GpsStatusShadow extends ShadowLocationManager {
    @Implementation
    protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
        return true;
    }
}
