/*
 * Signs a driver in and prepares the data the login call needs. On create it asks for phone-state
 * and location permissions on API 23 and up, stores the device id and starts a LocationUtil, whose
 * updateLocation callback saves the driver's coordinates into SessionManager; it also fetches a
 * Firebase push token. A login button press validates the typed credentials, checks the network,
 * and then isValuesFetched confirms the device id, token and stored coordinates before
 * loginRequest posts everything as JSON. loginResponseHandler parses the reply with Gson, copies
 * the session data into SessionManager and opens SelectVehicle, or shows an error chosen by
 * errFlag and errNum.
 */
package com.app.youtowdriver;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.pojo.LoginPojo;
import com.app.pojo.LoginResponseDetails;
import com.app.utility.AppConstants;
import com.app.utility.AppPermissionsRunTime;
import com.app.utility.LocationUtil;
import com.app.utility.OkHttp3Connection;
import com.app.utility.SessionManager;
import com.app.utility.Utility;
import com.app.utility.VariableConstants;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the back, login and forgot-password views, and as the
 * LocationUtil callback that receives location fixes and errors.
 */
public class LoginActivity extends Activity implements View.OnClickListener, LocationUtil.GetLocationListener {

    private EditText etEmail;
    private EditText etYourPassword;

    private String email = "";
    private String password = "";
    /**
     * Sent as ent_car_id in the request and reset to empty together with the credentials whenever
     * an attempt stops before sending.
     */
    private String car_id = "";
    private ProgressDialog pDialog;

    /**
     * ATTRIBUTE FOR GOOGLE MAP FOR USER CURRENT LOCATION
     */
    private LocationUtil locationUtilObj;
    /**
     * Latest fix as latitude then longitude; set to -1 before location starts, and updateLocation
     * treats -1 or 0 as no usable fix.
     */
    private double latLng[] = new double[2];
    /**
     * Copied from SessionManager by isValuesFetched and sent as ent_lat and ent_long.
     */
    private double mLatitude, mLongitude;

    private SessionManager sessionMgr;
    /**
     * deviceId comes from Utility.getDeviceId and regId is the Firebase token; isValuesFetched
     * refuses to log in while either is null or empty.
     */
    private String deviceId, regId;

    /**
     * Counts permission callbacks that contained a denial, so the prompt is shown again once and a
     * dialog replaces it from the second denial on.
     */
    private int multiplePermissionCounter = 0;
    private final int REQUEST_CODE_PERMISSION_MULTIPLE = 123;
    private ArrayList<AppPermissionsRunTime.MyPermissionConstants> myPermissionConstantsArrayList;

    /**
     * Kept from initLayout so loginResponseHandler can store the user name after a successful
     * login.
     */
    private SharedPreferences.Editor loginPrefsEditor;

    /**
     * App Indexing client, connected in onStart and disconnected in onStop.
     */
    private GoogleApiClient client;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        pDialog = Utility.GetProcessDialog(this);
        sessionMgr = new SessionManager(this);

        // Runtime permissions exist from API 23; below that they are granted at install, so setup
        // runs at once. When checkPermission returns false, setup waits for
        // onRequestPermissionsResult and locationUtilObj stays null until then, which is why the
        // lifecycle methods null-check it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            myPermissionConstantsArrayList = new ArrayList<AppPermissionsRunTime.MyPermissionConstants>();
            myPermissionConstantsArrayList.add(AppPermissionsRunTime.MyPermissionConstants.PERMISSION_READ_PHONE_STATE);
            myPermissionConstantsArrayList.add(AppPermissionsRunTime.MyPermissionConstants.PERMISSION_ACCESS_FINE_LOCATION);
            myPermissionConstantsArrayList.add(AppPermissionsRunTime.MyPermissionConstants.PERMISSION_ACCESS_COARSE_LOCATION);

            if (AppPermissionsRunTime.checkPermission(this, myPermissionConstantsArrayList, REQUEST_CODE_PERMISSION_MULTIPLE)) {
                latLng[0] = -1;
                latLng[1] = -1;
                deviceId = Utility.getDeviceId(this);
                // Only a non-empty id is stored, so a blank result never replaces a value already
                // in the session.
                if (deviceId != null && !"".equals(deviceId)) {
                    sessionMgr.setDeviceId(deviceId);
                }
                locationUtilObj = new LocationUtil(this, this);
            }
        } else {
            latLng[0] = -1;
            latLng[1] = -1;
            deviceId = Utility.getDeviceId(this);
            if (deviceId != null && !"".equals(deviceId)) {
                sessionMgr.setDeviceId(deviceId);
            }
            locationUtilObj = new LocationUtil(this, this);
        }

        initLayout();

        // checkPlayServices may show an error dialog or finish the activity; when it returns false
        // regId stays null and isValuesFetched retries the fetch on the next login press.
        if (checkPlayServices()) {
            regId = FirebaseInstanceId.getInstance().getToken();
            Utility.printLog(" Push token " + regId);
        }

        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();

        // A stored login detail is the marker of an existing session: the screen forwards to
        // SelectVehicle and finishes, so Back does not return here.
        if (sessionMgr.getLoginDetail() != null && !"".equals(sessionMgr.getLoginDetail())) {
            Intent intent = new Intent(LoginActivity.this, SelectVehicle.class);
            startActivity(intent);
            finish();
        }
    }

    private void initLayout() {

        // The font is applied to the id text, the email field, the login button and the
        // forgot-password link; the password field keeps its default font.
        Typeface hindRegular = Typeface.createFromAsset(getAssets(), "fonts/Hind-Regular_0.ttf");
        Typeface.createFromAsset(getAssets(), "fonts/Hind-Regular_0.ttf");

        TextView tv_id_text = (TextView) findViewById(R.id.tv_id_text);
        tv_id_text.setTypeface(hindRegular);

        ImageView ivBackIcon = (ImageView) findViewById(R.id.iv_back_icon);
        LinearLayout llBackBtnJobDtl = (LinearLayout) findViewById(R.id.ll_back_btn_job_dtl);
        llBackBtnJobDtl.setOnClickListener(this);

        etEmail = (EditText) findViewById(R.id.et_email);
        etEmail.setTypeface(hindRegular);

        etYourPassword = (EditText) findViewById(R.id.et_your_password);

        Button login_button = (Button) findViewById(R.id.bn_login_btn);
        login_button.setTypeface(hindRegular);
        login_button.setOnClickListener(this);

        TextView forgot_password = (TextView) findViewById(R.id.tv_forg_pwd);
        forgot_password.setTypeface(hindRegular);
        forgot_password.setOnClickListener(this);

        // Creating a shared pref object with a file name "loginPrefs" in private mode
        SharedPreferences loginPreferences = getSharedPreferences("loginPrefs", MODE_PRIVATE);

        loginPrefsEditor = loginPreferences.edit();

        // After a logout, prefill the last used user name
        if (VariableConstants.isLogout) {
            // The name is written by loginResponseHandler after a successful login; with nothing
            // stored the field is set to an empty string.
            etEmail.setText(loginPreferences.getString("username", ""));
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Location updates resume each time the window regains focus, and only once permissions
        // have been granted and LocationUtil exists.
        if (hasFocus && locationUtilObj != null) {
            locationUtilObj.restart_location_update();
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the request this screen issues is handled here; any other request code goes to the
        // superclass.
        if (requestCode == REQUEST_CODE_PERMISSION_MULTIPLE) {
            boolean isDenine = false;
            // The loop stops at the first denied entry, so the counter grows by one per callback
            // whatever the number of denials. Example: first refusal gives 1 and the prompt is
            // repeated; second refusal gives 2 and the denial dialog is shown.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    multiplePermissionCounter++;
                    isDenine = true;
                    break;
                }
            }
            if (isDenine) {
                if (multiplePermissionCounter >= 2) {
                    Utility.aDialogOnPermissionDenied(this);
                } else {
                    AppPermissionsRunTime.checkPermission(this, myPermissionConstantsArrayList, REQUEST_CODE_PERMISSION_MULTIPLE);
                }
            } else {
                // Every permission was granted, so the same setup as the grant path in onCreate
                // runs here.
                latLng[0] = -1;
                latLng[1] = -1;
                deviceId = Utility.getDeviceId(this);
                if (deviceId != null && !"".equals(deviceId)) {
                    sessionMgr.setDeviceId(deviceId);
                }
                locationUtilObj = new LocationUtil(this, this);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }



    /**
     * this method will check whether play services available on device or not
     *
     * @return true if play services available, otherwise false
     */
    public boolean checkPlayServices() {
        // A recoverable error shows the Play Services dialog and a non-recoverable one finishes
        // the activity; both return false. Because isValuesFetched calls this too, a
        // non-recoverable error found on a login press closes the screen.
        boolean isPlayServiceAvaiable = true;
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(LoginActivity.this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this, 9000).show();
            } else {
                finish();
            }
            isPlayServiceAvaiable = false;
        }
        return isPlayServiceAvaiable;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.ll_back_btn_job_dtl:
                // The transition is set before finish so the closing animation uses these
                // resources.
                overridePendingTransition(R.anim.anim_left_to_right, R.anim.anim_right_to_left);
                finish();
                break;

            case R.id.tv_forg_pwd:
                Intent intent = new Intent(this, ForgotPwdActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);

                break;

            case R.id.bn_login_btn:
                Utility.hideSoftKeyboard(this);

                // The trimmed input is kept in fields because validateValues and loginRequest read
                // the fields instead of taking parameters.
                email = etEmail.getText().toString().trim();
                password = etYourPassword.getText().toString().trim();

                // Three gates run in order: input validation, network availability, then device
                // values. Each failing gate resets email, password and car_id and returns without
                // sending a request; validateValues and isValuesFetched show their own messages,
                // and the network gate shows a toast here.
                if (validateValues()) {
                    if (Utility.isNetworkAvailable(this)) {
                        if (isValuesFetched()) {
                            loginRequest();
                        } else {
                            email = "";
                            password = "";
                            car_id = "";
                            Utility.printLog("SplashAct Values not fetched: ");
                            return;
                        }
                    } else {
                        Toast.makeText(LoginActivity.this, getResources().getString(R.string.no_intent),
                                Toast.LENGTH_SHORT).show();
                        email = "";
                        password = "";
                        car_id = "";
                        Utility.printLog("SplashAct Values not fetched: ");
                        return;
                    }
                } else {
                    email = "";
                    password = "";
                    car_id = "";
                    Utility.printLog("SplashAct Values not fetched: ");
                    return;
                }
                break;
        }
    }

    /**
     * Builds the App Indexing action for this screen.
     */
    public Action getIndexApiAction() {
        // A new Action is built on every call; onStart passes one to start and onStop passes
        // another to end.
        Thing object = new Thing.Builder()
                .setName("Login Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }

    @Override
    public void onStart() {
        super.onStart();

        // The client is connected before the indexing action is started on it.
        client.connect();
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }


    public boolean isAlpha(String name) {
        // True only for a non-empty string of ASCII letters, for example "driver" is true and
        // "driver1" or "" is false.
        return name.matches("[a-zA-Z]+");
    }


    private boolean validateValues() {
        /**
         * VALIDATION FOR EMAIL AND PASSWORD EDIT TEXT
         **/

        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        if (email.length() <= 0) {
            Toast.makeText(LoginActivity.this, R.string.enter_email_address, Toast.LENGTH_SHORT).show();
            return false;
        } else {
            if (isAlpha(email) || email.contains("@")) {
                if (!emailPattern.matcher(email).matches()) {
                    Toast.makeText(LoginActivity.this, R.string.pls_enter_valid_email, Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
        }

        if (password.length() <= 0) {
            Toast.makeText(LoginActivity.this, R.string.enter_your_password, Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // A touch that no child view consumes hides the keyboard; returning true marks the event
        // as handled.
        Utility.hideSoftKeyboard(this);
        return true;
    }

    /**
     * this method checks that the device id, the push token
     * and the current location are available
     *
     * @return true if get all variables value otherwise return false
     */
    private boolean isValuesFetched() {
        // A missing id is written back to the session as an empty string, and the attempt fails
        // with no toast.
        if (deviceId == null || "".equals(deviceId)) {
            deviceId = "";
            sessionMgr.setDeviceId("");
            return false;
        } else {
            sessionMgr.setDeviceId(deviceId);
            Utility.printLog("SplashAct isValuesFetched DeviceId: " + deviceId);
        }

        // A missing token triggers a new fetch for the next press, but this press still fails with
        // a toast.
        if (regId == null || "".equals(regId)) {
            if (checkPlayServices()) {
                regId = FirebaseInstanceId.getInstance().getToken();
                Utility.printLog(" Push token " + regId);
            }
            Toast.makeText(LoginActivity.this, R.string.not_getting_token_from_gcm, Toast.LENGTH_LONG).show();
            return false;
        }
        // A stored longitude of 0 means updateLocation has not yet saved a fix, so the attempt
        // fails without any message.
        if (sessionMgr.getDriverCurrentLng() != 0) {
            mLatitude = sessionMgr.getDriverCurrentLat();
            Utility.printLog("SplashAct Latitude: " + mLatitude);
        } else {
            return false;
        }

        if (sessionMgr.getDriverCurrentLng() != 0) {
            mLongitude = sessionMgr.getDriverCurrentLng();
            Utility.printLog("SplashAct Longitude: " + mLongitude);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Restart the location updates when the activity resumes.
     */
    @Override
    protected void onResume() {
        // Updates stopped in onStop restart here; LocationUtil exists only once permissions are
        // granted.
        super.onResume();
        if (locationUtilObj != null) {
            locationUtilObj.restart_location_update();
        }
    }

    /**
     * THIS METHOD IS USING FOR CALLING LOGIN API
     */
    private void loginRequest() {
        // The dialog cannot be cancelled, so further taps are blocked until one of the request
        // callbacks dismisses it.
        pDialog.setCancelable(false);
        pDialog.setMessage(getResources().getString(R.string.loading));
        pDialog.show();

        // Credentials, device identity, push token, coordinates and device build details all go
        // into one JSON body under ent_ keys.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("ent_email", email);
            jsonObj.put("ent_password", password);
            jsonObj.put("ent_dev_id", deviceId);
            jsonObj.put("ent_push_token", regId);
            jsonObj.put("ent_device_type", AppConstants.getDeviceType.value);
            jsonObj.put("ent_date_time", Utility.getCurrentGmtTime());

            jsonObj.put("ent_car_id", car_id);
            jsonObj.put("ent_lat", mLatitude);
            jsonObj.put("ent_long", mLongitude);
            jsonObj.put("ent_lang", "0");
            jsonObj.put("ent_app_version", "1.4");
            jsonObj.put("ent_dev_model", Build.MODEL);
            jsonObj.put("ent_dev_os", Build.VERSION.RELEASE);

            jsonObj.put("ent_manf", Build.MANUFACTURER);
            jsonObj.put("ent_device", Build.MODEL);
            // Log a copy of the request without the password
            JSONObject logObj = new JSONObject(jsonObj.toString());
            logObj.remove("ent_password");
            Utility.printLog("Login Request = " + logObj);

            // The request is posted with a callback: onSuccess hands the raw body to
            // loginResponseHandler, while onError closes the dialog and shows a toast.
            OkHttp3Connection.doOkHttp3Connection("https://services.driverapp.example/services.php/masterLogin", OkHttp3Connection.Request_type.POST, jsonObj, new OkHttp3Connection.OkHttp3RequestCallback() {
                @Override
                public void onSuccess(String result) {
                    if (pDialog != null) {
                        pDialog.dismiss();
                        pDialog.cancel();
                    }
                    Utility.printLog("Login Response = " + result);
                    loginResponseHandler(result);
                }

                @Override
                public void onError(String error) {
                    if (pDialog != null) {
                        pDialog.dismiss();
                        pDialog.cancel();
                    }
                    Utility.printLog("Login Error" + error);
                    Toast.makeText(LoginActivity.this, getResources().getString(R.string.error_failed_load) + " " + getResources().getString(R.string.error_network_error), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            // JSONObject.put throws for non-finite doubles such as a NaN latitude; in that case
            // the request is never sent.
            e.printStackTrace();
        }
    }

    /**
     * this method will handle login response
     *
     * @param result to get all variables which return from sign in api
     */
    private void loginResponseHandler(String result) {
        // A null or empty body is only logged, and the user stays on this screen.
        if (result != null && !"".equals(result)) {
            Gson gson = new Gson();
            try {
                LoginPojo loginResponse = gson.fromJson(result, LoginPojo.class);
                // errFlag and errNum arrive as strings; a missing or non-numeric value throws, and
                // the catch-all below logs it and shows a toast.
                int errFlag = Integer.parseInt(loginResponse.getErrFlag());
                int errNum = Integer.parseInt(loginResponse.getErrNum());
                String errMsg = loginResponse.getErrMsg();
                // errFlag 0 means success, 1 means a failure handled by errNum, and any other
                // value shows errMsg as a toast.
                if (errFlag == 0) {

                    // Remember the user name for the next login
                    loginPrefsEditor.putString("username", etEmail.getText().toString());
                    // Commit the edits!
                    loginPrefsEditor.commit();

                    // The login detail is stored last because onCreate uses it to skip this
                    // screen; if an earlier step throws, no session marker is written and no
                    // navigation happens.
                    LoginResponseDetails loginResponseDetails = loginResponse.getData();
                    sessionMgr.setSessionToken(loginResponseDetails.getToken());
                    sessionMgr.setIsDriverLoggedIn(true);
                    sessionMgr.setDriverName(loginResponseDetails.getFname() + " " + loginResponseDetails.getLname());
                    sessionMgr.setDriverProfilePic(loginResponseDetails.getProfilePic());
                    sessionMgr.setDriverEmailId(loginResponseDetails.getEmail());
                    sessionMgr.setServerChannel(loginResponseDetails.getChn());
                    sessionMgr.setDriverChannel(loginResponseDetails.getSusbChn());
                    sessionMgr.setListenerChannel(loginResponseDetails.getListner());
                    sessionMgr.setPresenceChannel(loginResponseDetails.getPresenseChn());
                    sessionMgr.setDriverId(loginResponseDetails.getDriverid());
                    sessionMgr.setDriverPhone(loginResponseDetails.getPhone());
                    sessionMgr.setDashBoardLink(loginResponseDetails.getDashboardUrl());
                    sessionMgr.setPUBKEY(loginResponseDetails.getPub());
                    sessionMgr.setSUBKEY(loginResponseDetails.getSub());
                    sessionMgr.setBookingChannel(loginResponseDetails.getBOOKING_CHANNEL());
                    // mid is optional: a missing or empty one skips it, and a non-numeric value throws
                    // before setLoginDetail runs.
                    if (loginResponseDetails.getMid() != null && !loginResponseDetails.getMid().isEmpty())
                        sessionMgr.setMID(Integer.parseInt(loginResponseDetails.getMid()));

                    sessionMgr.setLoginDetail(loginResponseDetails);

                    Intent intent = new Intent(LoginActivity.this, SelectVehicle.class);
                    startActivity(intent);
                    finish();
                } else if (errFlag == 1) {
                    // errNum 10 uses the driver-not-verified title, 11 shows nothing, and the
                    // other listed numbers use the login_fail title with the server's message. Any
                    // unlisted number shows errMsg as a toast.
                    switch (errNum) {
                        case 79:
                            Utility.showAlertDialog(getResources().getString(R.string.login_fail), errMsg, this);
                            break;

                        case 10:
                            Utility.showAlertDialog(getResources().getString(R.string.driver_not_verified), errMsg, this);
                            break;
                        case 5:
                            Utility.showAlertDialog(getResources().getString(R.string.login_fail), errMsg, this);
                            break;
                        case 13:
                            Utility.showAlertDialog(getResources().getString(R.string.login_fail), errMsg, this);
                            break;
                        case 11:
                            break;
                        case 1:
                            Utility.showAlertDialog(getResources().getString(R.string.login_fail), errMsg, this);
                            break;
                        case 8:
                            Utility.showAlertDialog(getResources().getString(R.string.login_fail), errMsg, this);
                            break;
                        default:
                            Toast.makeText(LoginActivity.this, errMsg, Toast.LENGTH_SHORT).show();
                            break;
                    }
                } else {
                    Toast.makeText(LoginActivity.this, errMsg, Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                // Any parse or session error ends here with a log line and a toast; the user stays
                // on the login screen.
                Utility.printLog("SignIn loginResponseHandler exception : " + e);
                Toast.makeText(LoginActivity.this, R.string.action_something_went_wrong, Toast.LENGTH_SHORT).show();
            }
        } else {
            Utility.printLog("SignIn loginResponseHandler rcvdJsonResponse == null or empty");
        }
    }

    @Override
    public void onStop() {
        // Reverses onStart and onResume in turn: it ends the indexing action, stops location
        // updates if LocationUtil exists, then disconnects the client.
        super.onStop();
        AppIndex.AppIndexApi.end(client, getIndexApiAction());

        if (locationUtilObj != null) {
            locationUtilObj.destroy_Location_Update();
        }

        client.disconnect();

    }

    @Override
    public void updateLocation(Location location) {
        latLng[0] = location.getLatitude();
        latLng[1] = location.getLongitude();

        // Both coordinates must be neither -1 nor 0 to be saved. For example, a fix at latitude
        // 0.0 only shows a toast and stores nothing, so isValuesFetched keeps failing until a
        // nonzero fix arrives.
        if (latLng[0] != -1 && latLng[0] != 0 &&
                latLng[1] != -1 && latLng[1] != 0) {
            sessionMgr.setDriverCurrentLat(String.valueOf(latLng[0]));
            sessionMgr.setDriverCurrentLng(String.valueOf(latLng[1]));
        } else {
            Toast.makeText(LoginActivity.this, getResources().getString(R.string.not_getting_location), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void location_Error(String error) {

    }
}
