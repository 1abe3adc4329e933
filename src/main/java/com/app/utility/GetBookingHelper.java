/*
 * Fetches one booking's details from the backend by POST, stores the parsed result in the session
 * and opens PopupActivity to show it. The requested booking id is saved before the request starts,
 * so it is recorded even when the call fails. Failure paths only log, and no retry is made.
 */
package com.app.utility;

import android.content.Context;
import android.content.Intent;

import com.app.pojo.PubnubResponse;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class GetBookingHelper {
    private Context context;
    private SessionManager session;

    public GetBookingHelper(Context context){
        this.context=context;
        session=new SessionManager(context);
    }

        /**
         * PingId is concatenated with an empty string, so a null value is sent as the text "null";
         * bid is sent as its decimal string.
         */
        public void mGetBooking(long bid, String PingId) {
        session.setmGetBookingApiLastBid(bid);
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("a", "11");
            jsonObj.put("receiveDt", Utility.getCurrentGmtTime());
            jsonObj.put("bid", "" + bid);
            jsonObj.put("PingId", "" + PingId);
            jsonObj.put("mid", "" + session.getMID());
            jsonObj.put("chn", session.getListenerChannel());
            Utility.printLog("AAAAAAAAA Calling GetBooking... " + jsonObj.toString());
            OkHttp3Connection.doOkHttp3Connection("https://backend.example/getBooking",
                OkHttp3Connection.Request_type.POST, jsonObj, new OkHttp3Connection.OkHttp3RequestCallback() {
                    @Override
                    public void onSuccess(String result) {
                        Utility.printLog("mGetbooking Response = " + result);
                        if (result != null && !result.isEmpty()) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // Only an error value of exactly "0" together with a data field
                                // leads anywhere; any other error code, or a missing data field,
                                // is ignored silently.
                                if (jsonObject.has("error") && jsonObject.getString("error").equals("0")) {
                                    if (jsonObject.has("data")) {
                                        Gson gson = new Gson();
                                        PubnubResponse pubnubResponse = gson.fromJson(jsonObject.getString("data"), PubnubResponse.class);
                                        session.setBookingDetail(pubnubResponse);
                                        Intent intent = new Intent(context, PopupActivity.class);
                                        // NEW_TASK is needed because the context may not be an
                                        // Activity, and starting an activity from such a context
                                        // requires it; CLEAR_TOP removes activities above an
                                        // existing PopupActivity in the task.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        context.startActivity(intent);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(String error) {
                        Utility.printLog("getbooking Error" + error);
                    }

                });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
