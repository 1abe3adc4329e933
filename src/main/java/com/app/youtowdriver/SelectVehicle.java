/*
 * Lets a logged-in driver pick a vehicle from the workplaces stored in the session's login detail,
 * filter them by licence plate, register the choice with the server, or log out. mWorkplace holds
 * the full list and filteredWorkplace the list given to the adapter; search refills
 * filteredWorkplace in place and notifies the adapter. The adapter reports chosen service ids
 * through its callback, which stores them and sends the update with the session's vehicle id; the
 * submit button can send the same update. On success the city and vehicle type ids are saved, the
 * cached login detail is cleared and MainActivity starts in a fresh task; errFlag 1 clears the
 * session and returns to SplashActivity. Logout runs confirmation dialog, then logoutRequest, then
 * logoutResponseHandler.
 */
package com.app.youtowdriver;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.adapter.AdapterVehicleList;
import com.app.pojo.UpdateVehicleIDResponse;
import com.app.pojo.Workpalce;
import com.app.utility.AppConstants;
import com.app.utility.OkHttp3Connection;
import com.app.utility.SessionManager;
import com.app.utility.Utility;
import com.app.utility.VariableConstants;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectVehicle extends Activity
{

    /**
     * One dialog shared by the vehicle update and logout requests; each request's callbacks
     * dismiss it.
     */
    private ProgressDialog pDialog;
    private SessionManager sessionMgr;
    /**
     * Service ids last reported by the adapter; null until the first callback, and
     * mUpdateVehicleId treats null as an empty list.
     */
    private ArrayList<String> vehicleServiceId;
    private AdapterVehicleList adapterVehicleList;
    private ArrayList<Workpalce> mWorkplace;
    /**
     * Created eagerly so onCreate can fill it before the adapter is built.
     */
    private ArrayList<Workpalce> filteredWorkplace = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_vehicle);
        try
        {
            getActionBar().hide();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        pDialog = Utility.GetProcessDialog(this);
        sessionMgr = new SessionManager(this);
        // Requires the login detail to still be stored; a successful update clears it.
        mWorkplace = sessionMgr.getLoginDetail().getWorkpalce();
        // The screen opens unfiltered.
        filteredWorkplace.addAll(mWorkplace);
        Typeface tf_regular = Typeface.createFromAsset(getAssets(), "fonts/Hind-Regular_0.ttf");
        Typeface tf_bold = Typeface.createFromAsset(getAssets(), "fonts/Hind-Medium_0.ttf");

        TextView tv_id_text = (TextView) findViewById(R.id.tv_id_text);
        tv_id_text.setTypeface(tf_bold);

        TextView tv_submit = (TextView) findViewById(R.id.tv_submit);
        ListView lv_vehicle_list = (ListView) findViewById(R.id.lv_vehicle_list);
        adapterVehicleList = new AdapterVehicleList(this, filteredWorkplace, new AdapterVehicleList.ReturnServiceId1() {
            @Override
            public void ServiceId(ArrayList<String> ServiceId)
            {
                vehicleServiceId = new ArrayList<>();
                vehicleServiceId = ServiceId;
                // A service selection sends the update at once, using whatever vehicle id the
                // session holds.
                mUpdateVehicleId(sessionMgr.getVehicleID());
            }

        });
        lv_vehicle_list.setAdapter(adapterVehicleList);

        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no vehicle id in the session the button does nothing; search clears that
                // id, so a vehicle must be picked again after filtering.
                if (!sessionMgr.getVehicleID().isEmpty())
                {
                    // The update is sent only while this flag is false; when it is true a toast is
                    // shown instead.
                    if (!VariableConstants.SERVICE_SELECTED) {
                        mUpdateVehicleId(sessionMgr.getVehicleID());
                    } else {
                        Toast.makeText(SelectVehicle.this, "" + getResources().getString(R.string.sel_atleast_one_service), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        TextView tv_logout = (TextView) findViewById(R.id.tv_logout);
        tv_logout.setTypeface(tf_regular);
        tv_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aD_LogoutUser(getResources().getString(R.string.logout), getResources().getString(R.string.logout_dialog_msg));
            }
        });

        EditText et_search = (EditText)findViewById(R.id.et_search);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filtering runs after each edit, so every keystroke rebuilds the list.
                search(s.toString());
            }
        });
    }

    /**
     * Refills filteredWorkplace from mWorkplace for the typed text and drops any current vehicle
     * selection.
     */
    private void search(String text)
    {
        filteredWorkplace.clear();
        // Empty text restores the full list.
        if (!text.isEmpty())
        {
            for (Workpalce workpalce:mWorkplace)
            {
                // Case-insensitive substring match on the plate: text "ab1" matches plate "XAB12".
                if (workpalce.getLicPlateNum().toLowerCase(Locale.ENGLISH).contains(text.toLowerCase()))
                {
                    filteredWorkplace.add(workpalce);
                }
            }
        }
        else
        {
            filteredWorkplace.addAll(mWorkplace);
        }
        // Clearing the session id and the adapter's flag drops the earlier selection whenever the
        // filter changes.
        sessionMgr.setVehicleID("");
        adapterVehicleList.isVehicleSet = false;
        adapterVehicleList.notifyDataSetChanged();
    }

    /**
     * Sends the chosen vehicle id and the comma-joined service ids; the dialog stays up until a
     * callback fires.
     */
    public void mUpdateVehicleId(String id) {

        pDialog.setMessage(getResources().getString(R.string.loading));
        pDialog.setCancelable(false);
        pDialog.show();

        if(vehicleServiceId == null)
        {
            vehicleServiceId = new ArrayList<>();
        }
        String jsonVehicleServiceId = "";

        // Joins ids with commas and no trailing comma: ["3","7","9"] becomes "3,7,9", and an empty
        // list gives "".
        for (int i = 0; i < vehicleServiceId.size(); i++) {
            jsonVehicleServiceId = jsonVehicleServiceId + vehicleServiceId.get(i);
            if (i < vehicleServiceId.size() - 1) {
                jsonVehicleServiceId = jsonVehicleServiceId + ",";
            }

        }


        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("ent_mid", sessionMgr.getMID());
            jsonObject.put("ent_vehile_id", id);
            jsonObject.put("ent_lang", "0");
            jsonObject.put("ent_services", jsonVehicleServiceId);

            Utility.printLog("the requst: " + jsonObject.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both callbacks dismiss the dialog; onError only logs, so the user sees no message.
        OkHttp3Connection.doOkHttp3Connection("https://services.driverapp.example/services.php/DefaultWorkplaceForDriver", OkHttp3Connection.Request_type.POST, jsonObject, new OkHttp3Connection.OkHttp3RequestCallback() {
            @Override
            public void onSuccess(String result) {
                if (pDialog != null) {
                    pDialog.dismiss();
                    pDialog.cancel();
                }
                Utility.printLog("Select Vehicle Response = " + result);
                mUpdateVehicleIDHandler(result);

            }

            @Override
            public void onError(String error) {
                if (pDialog != null) {
                    pDialog.dismiss();
                    pDialog.cancel();
                }

                Utility.printLog("Select Vehicle Error" + error);
            }
        });
    }

    /**
     * Flags arrive as strings here and are compared as strings.
     */
    private void mUpdateVehicleIDHandler(String result) {
        Gson gson = new Gson();
        UpdateVehicleIDResponse updateVehicleIDResponse = gson.fromJson(result, UpdateVehicleIDResponse.class);
        // Success needs errFlag "0" together with errNum "23".
        if ("0".equals(updateVehicleIDResponse.getErrFlag()) && "23".equals(updateVehicleIDResponse.getErrNum())) {
            sessionMgr.setCityId(updateVehicleIDResponse.getCityid());
            sessionMgr.setVehTypeId(updateVehicleIDResponse.getTp());
            sessionMgr.setIsDriverVehicleSet(true);
            // The cached login detail is cleared once the vehicle is set.
            sessionMgr.setLoginDetail(null);
            Intent LoginIntent = new Intent(SelectVehicle.this, MainActivity.class);
            // NEW_TASK with CLEAR_TASK removes this screen and the back stack, so Back cannot
            // return here.
            LoginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(LoginIntent);
            finish();
            overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);

        }
        else if ("1".equals(updateVehicleIDResponse.getErrFlag())) {
            VariableConstants.isLogout = true;
            sessionMgr.clearSharedPrefs();
            Intent LoginIntent = new Intent(SelectVehicle.this, SplashActivity.class);
            LoginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(LoginIntent);
            finish();
            overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);
        }
    }

    /**
     *
     * @param title - title string of new dialog
     * @param message - message to display
     */
    private void aD_LogoutUser(String title, String message) {

        // Builds the logout confirmation with a title and message supplied by the caller.
        AlertDialog.Builder builder = new AlertDialog.Builder(SelectVehicle.this);
        builder.setTitle(title);
        builder.setMessage(message);
        // The negative button carries the logout action and starts the request.
        builder.setNegativeButton(getResources().getString(R.string.logout), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                logoutRequest();
            }
        });

        // The cancel label comes from the crop-image library's resources.
        builder.setPositiveButton(getResources().getString(eu.janmuller.android.simplecropimage.R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        // Not cancelable, so Back or an outside tap cannot close it; one of the two buttons must
        // be used.
        alert.setCancelable(false);
        alert.show();

    }


    /*****************************************************************
     * send logout request
     *****************************************************************/
    private void logoutRequest() {
        // displaying progress dialog till get respose

        try {
            // Showing the dialog is guarded so a failure there does not stop the logout request.
            pDialog.setCancelable(false);
            pDialog.setMessage(getResources().getString(R.string.logging));
            pDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        String currentDate = Utility.getCurrentGmtTime();

        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("ent_sess_token", sessionMgr.getSessionToken());
            jsonObj.put("ent_dev_id", sessionMgr.getDeviceId());
            // The user type constant is sent as a string.
            jsonObj.put("ent_user_type", ""+AppConstants.getUserType.value);
            jsonObj.put("ent_date_time", currentDate);
            Utility.printLog("ProfileFragment  getParams sent");


            // Both callbacks dismiss the shared dialog; onError only logs.
            OkHttp3Connection.doOkHttp3Connection("https://services.driverapp.example/services.php/logout", OkHttp3Connection.Request_type.POST, jsonObj, new OkHttp3Connection.OkHttp3RequestCallback() {
                @Override
                public void onSuccess(String result) {
                    if (pDialog != null) {
                        pDialog.dismiss();
                        pDialog.cancel();
                    }
                    Utility.printLog("ProfileFragment Response = " + result);
                    logoutResponseHandler(result);
                }

                @Override
                public void onError(String error) {
                    if (pDialog != null) {
                        pDialog.dismiss();
                        pDialog.cancel();
                    }
                    Utility.printLog("ProfileFragment Error" + error);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the logout reply with org.json; a missing key throws and is caught below.
     */
    private void logoutResponseHandler(String rcvdJsonResponse)
    {
        Utility.printLog("ProfileFragment logoutResponseHandler: " + rcvdJsonResponse);

        if (rcvdJsonResponse != null && !"".equals(rcvdJsonResponse))
        {
            try
            {
                //getting JSON object
                JSONObject jsnResponse = new JSONObject(rcvdJsonResponse);

                int errNum = jsnResponse.getInt("errNum");
                String errMsg = jsnResponse.getString("errMsg");
                int errFlag = jsnResponse.getInt("errFlag");

                // Code 0 with 29 shows the server message, then clears the session and returns to
                // the splash screen in a fresh task.
                if (errFlag == 0 && errNum == 29)
                {
                    // Logout user and get status true, logout directly
                    Toast.makeText(SelectVehicle.this, errMsg, Toast.LENGTH_LONG).show();

                    VariableConstants.isLogout = true;
                    sessionMgr.clearSharedPrefs();
                    Intent LoginIntent = new Intent(this, SplashActivity.class);
                    LoginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(LoginIntent);
                    finish();
                    overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);
                }
                else if (errFlag == 1)
                {
                    Utility.apiErrorResponseHandler(this, errNum, errMsg);
                }
                else
                {
                    Toast.makeText(SelectVehicle.this, errMsg, Toast.LENGTH_SHORT).show();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            Utility.printLog("ProfileFragment logoutResponseHandler rcvdJsonResponse == null or empty");
        }

    }


}
