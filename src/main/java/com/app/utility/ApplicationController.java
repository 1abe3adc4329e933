/*
 * Application subclass that, at process start, builds one shared PubNub configuration and two
 * client instances from it, plus the intent for the location service, all kept in static fields
 * that the static getters return afterwards.
 */
package com.app.utility;

import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.pubnub.api.PNConfiguration;
import com.pubnub.api.PubNub;

import java.util.ArrayList;

public class ApplicationController extends Application {

    private static ArrayList<String> ChanneList = new ArrayList<>();
    private static PubNub pubnub, pubnub2;
    public static PNConfiguration pnConfiguration;
    private static Intent locationServiceIntent;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("ApplicationController", " onCreate: ");
        myAlertDialogs = new MyAlertDialogs();

        locationServiceIntent = new Intent(this, LocationService.class);

        pnConfiguration = new PNConfiguration();
        pnConfiguration.setSubscribeKey("YOUR_PUBNUB_SUBSCRIBE_KEY");
        pnConfiguration.setPublishKey("YOUR_PUBNUB_PUBLISH_KEY");
        pnConfiguration.setPresenceTimeoutWithCustomInterval(10, 5);
        pnConfiguration.setSecure(true);
        // When the app.server system property is set, it replaces the origin host and turns TLS
        // off, overriding the setSecure(true) call above.
        if (System.getProperty("app.server") != null) pnConfiguration.setOrigin(System.getProperty("app.server")).setSecure(false);
        // A fresh random UUID is made at each process start, so presence sees a new client id
        // after every restart.
        pnConfiguration.setUuid("pn-" + java.util.UUID.randomUUID());

        pubnub = new PubNub(pnConfiguration);
        pubnub2 = new PubNub(pnConfiguration);

    }

    /**
     * Returns null until onCreate has run.
     */
    public static Intent getLocationServiceIntent() {
        return locationServiceIntent;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        Log.i("ApplicationController", " onTerminate: ");
    }

    public static PubNub getInstacePubnub() {
        return pubnub;
    }


    private MyAlertDialogs myAlertDialogs;
}
