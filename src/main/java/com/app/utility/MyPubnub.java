/*
 * Keeps one PubNub client for the application and uses it to publish job status messages.
 * getInstance gives the shared holder, and getPubnubInstance builds the client on first use from
 * the publish key, subscribe key and id stored in SessionManager. Later calls return that same
 * client, so keys changed in SessionManager after the first call do not reach it.
 */
package com.app.utility;

import android.content.Context;

import com.google.gson.JsonObject;
import com.pubnub.api.PNConfiguration;
import com.pubnub.api.PubNub;
import com.pubnub.api.callbacks.PNCallback;
import com.pubnub.api.models.consumer.PNPublishResult;
import com.pubnub.api.models.consumer.PNStatus;

/** The app's PubNub client with the driver's keys, one per application. */
public class MyPubnub {

    private static MyPubnub instance;

    private final Context context;
    private final SessionManager sessionManager;
    private PubNub pubNub;

    private MyPubnub(Context context) {
        this.context = context;
        sessionManager = new SessionManager(context);
    }

    public static synchronized MyPubnub getInstance(Context context) {
        // The held instance stores the application context, so calls from any Activity share it; a
        // different application context replaces it, along with its client.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new MyPubnub(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized PubNub getPubnubInstance() {
        if (pubNub == null) {
            PNConfiguration pnConfiguration = new PNConfiguration();
            // The stored keys are read only here, on the first call.
            pnConfiguration.setPublishKey(sessionManager.getPUBKEY());
            pnConfiguration.setSubscribeKey(sessionManager.getSUBKEY());
            // The client id is M_ followed by the driver's id, e.g. M_42 for id 42.
            pnConfiguration.setUuid("M_" + sessionManager.getMID());
            // With app.server set, as the tests set it, PubNub talks to that host over plain HTTP
            // instead of its own origin.
            if (System.getProperty("app.server") != null) pnConfiguration.setOrigin(System.getProperty("app.server")).setSecure(false);
            pubNub = new PubNub(pnConfiguration);
        }
        return pubNub;
    }

    /** Tells the customer, on his channel, the job's new status. */
    public void publishOrderStatus(String bid, String channel, String dt, String status) {
        JsonObject message = new JsonObject();
        // Message keys: a carries the status, bid and dt are passed through as given, and mid is
        // the driver's id as text.
        message.addProperty("a", status);
        message.addProperty("bid", bid);
        message.addProperty("dt", dt);
        message.addProperty("mid", String.valueOf(sessionManager.getMID()));
        getPubnubInstance().publish().channel(channel).message(message).async(new PNCallback<PNPublishResult>() {
            @Override
            public void onResponse(PNPublishResult result, PNStatus status) {
                // Only logs whether publishing failed; nothing retries and the caller is not told.
                Utility.printLog("MyPubnub publishOrderStatus error: " + status.isError());
            }
        });
    }
}
