/*
 * Sends the driver's current position, identity, vehicle and booking fields to the backend as a
 * JSON POST, but only while the session says a driver is logged in. Every value comes from
 * SessionManager at call time, except the coordinates and a device timestamp. The reply is only
 * logged, and a JSON build error drops the update after printing the stack trace.
 */
package com.app.utility;

import android.content.Context;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationPublishHelper {
    SessionManager sessionManager;
    private Context context;

    public LocationPublishHelper(Context context){
        this.context=context;
        sessionManager=new SessionManager(context);
    }
    /**
     * Coordinates are sent as strings built by concatenation, so lat 12.5 becomes "12.5"; a
     * logged-out session makes the call do nothing.
     */
    public void  publishLocation(double lat, double lng){
        if (sessionManager.getIsDriverLoggedIn()) {
                String driverName = sessionManager.getDriverName();
                JSONObject jsonObj = new JSONObject();
                try {
                    int status = sessionManager.getAppointmentStatus();
                    jsonObj.put("a", "" + status);
                    jsonObj.put("e_id", sessionManager.getDriverEmailId());
                    jsonObj.put("tp", sessionManager.getVehTypeId());
                    jsonObj.put("lt", "" + lat);
                    jsonObj.put("lg", "" + lng);
                    jsonObj.put("fname", "" + driverName);
                    // Device clock time in epoch milliseconds, not server time or GMT-adjusted
                    // time.
                    jsonObj.put("LocalTimestamp", "" + new Date().getTime());
                    jsonObj.put("chn", "" + sessionManager.getDriverChannel());
                    jsonObj.put("carType", sessionManager.getVehicleType());
                    jsonObj.put("cityid", sessionManager.getCityId());
                    jsonObj.put("phone", sessionManager.getDriverPhone());
                    jsonObj.put("profilePic", sessionManager.getDriverProfilePic());
                    jsonObj.put("driverid", sessionManager.getDriverId());
                    jsonObj.put("mid", "" + sessionManager.getMID());

                    // Status is read from the session again here; for any status other than 4, the
                    // booking id and passenger channel are added to tie the update to the current
                    // booking, while with status 4 the payload carries only driver fields.
                    if (sessionManager.getAppointmentStatus() != 4) {
                        jsonObj.put("bid", sessionManager.getBid());
                        jsonObj.put("pas_chn", sessionManager.getPassengerChannel());
                        Utility.printLog("MyService", "Message  " + jsonObj.toString());
                        // The server channel is only logged; it is not part of the payload.
                        Utility.printLog("MyService", "channel name  " + sessionManager.getServerChannel()
                                + " passenger email " + "");
                    } else {
                        Utility.printLog("MyService", "Message  " + jsonObj.toString());
                        Utility.printLog("MyService", "channel name  " + sessionManager.getServerChannel());
                    }

                        // Sent from both branches, so every call with a logged-in driver posts one
                        // update.
                        OkHttp3Connection.doOkHttp3Connection("https://backend.example/updateDriverLocation",
                            OkHttp3Connection.Request_type.POST, jsonObj, new OkHttp3Connection.OkHttp3RequestCallback() {
                                @Override
                                public void onSuccess(String result) {
                                    Utility.printLog("MyService publishing result" + result);
                                }

                                @Override
                                public void onError(String error) {
                                    Utility.printLog("MyService publishing Error" + error);
                                }
                            });

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }

}
