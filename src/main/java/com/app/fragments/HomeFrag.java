/*
 * Runs the driver's home screen: a map with a car marker at the driver's position, an
 * on/off-the-job toggle and last-trip details. onCreate prepares the session, progress dialog,
 * location helper, date formats and a broadcast receiver. onCreateView binds the views and loads
 * the map asynchronously, and once the map is ready the permission check places the marker. Each
 * onResume registers the receiver and posts a status request, whose handler either forwards to
 * ArrivedActivity or InvoiceActivity1, or syncs the toggle with the location and foreground
 * services. SessionManager carries the position, booking and on-job state these methods read and
 * write.
 */
package com.app.fragments;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.pojo.AppointmentDetailData;
import com.app.pojo.AppointmentStatusPojo;
import com.app.utility.AppConstants;
import com.app.utility.ApplicationController;
import com.app.utility.ForegroundService;
import com.app.utility.LocationService;
import com.app.utility.LocationUtil;
import com.app.utility.MyAlertDialogs;
import com.app.utility.MyPubnub;
import com.app.utility.OkHttp3Connection;
import com.app.utility.PicassoMarker;
import com.app.utility.SessionManager;
import com.app.utility.Utility;
import com.app.utility.VariableConstants;
import com.app.youtowdriver.ArrivedActivity;
import com.app.youtowdriver.InvoiceActivity1;
import com.app.youtowdriver.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements LocationUtil.GetLocationListener so that locationUtilObj, built with this fragment as
 * its listener, delivers fixes to updateLocation and errors to location_Error.
 */
public class HomeFrag extends Fragment implements LocationUtil.GetLocationListener
{

    private View view;
    private GoogleMap googleMapHomeFrag;
    private TextView tvEarningsToday, tvTripsToday, tvWallet, tvLastTripTime, tvLastTripPrice, tvLastTripCarType;
    private LinearLayout on_lay,off_lay;
    /**
     * isDeninedRTPs starts true and is cleared by onRunTimePermissionGranted.
     * onRequestPermissionsResult sets it back only when a result is denied. showRationaleRTPs
     * records, for the first denied permission, whether the system would still show a rationale,
     * and that decides between asking again and showing the denial dialog.
     */
    private boolean isDeninedRTPs = true, showRationaleRTPs = false;
    /**
     * Passed to both requestPermissions calls. onRequestPermissionsResult handles only results
     * that carry this code and hands all others to the superclass.
     */
    private final int REQUEST_CODE_PERMISSION_MULTIPLE = 123;

    private ProgressDialog mDialog;
    private SessionManager sessionManager;
    private MyPubnub myPubnub;
    private Gson gson;

    /**
     * Latest fix as [latitude, longitude]. updateLocation overwrites it before the values are
     * validated.
     */
    private double latLng[] = new double[2];
    private LocationUtil locationUtilObj;

    /**
     * Wraps the map marker created in onRunTimePermissionGranted so Picasso can load the vehicle
     * image into it. setCarMarker moves it and skips it while it is null.
     */
    private PicassoMarker marker;



    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        sessionManager = new SessionManager(getActivity());

        // One progress dialog is shared by both server calls; each call shows it and each of its
        // callbacks dismisses it.
        mDialog = Utility.GetProcessDialog(getActivity());

        myPubnub = MyPubnub.getInstance(getActivity());

        gson = new Gson();
        // Passing this registers the fragment as the receiver of location updates. onResume
        // restarts the updates, and onRunTimePermissionGranted recreates the object if it is null.
        locationUtilObj = new LocationUtil(getActivity(), this);

        // The last trip time arrives in sdfStandard's 24-hour pattern and is reformatted with
        // simpleDateFormat, so a server time of 14:05:00 is shown as 2:05 PM. Locale.US keeps the
        // AM/PM markers and digits independent of the device locale.
        simpleDateFormat = new SimpleDateFormat("h:mm a", Locale.US);
        sdfStandard = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.US);
        myAlertDialogs = new MyAlertDialogs();

        // Lists every action the receiver answers to. The filter is registered in onResume and
        // unregistered in onPause, so broadcasts reach the receiver only while the fragment is
        // resumed.
        filter = new IntentFilter();
        filter.addAction("com.towtray.driver.push");
        filter.addAction("com.driver.push");
        filter.addAction("com.embed.anddroidpushntificationdemo11.push");
        filter.addAction("com.app.driverapp.internetStatus");
        filter.addAction("com.app.labaih.intent.action.PUBNUB_MESSAGE");

        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    // Dispatches on the "action" extra. A broadcast with no extras leaves bucket
                    // null, the exception is caught below and nothing happens. Actions not listed
                    // fall through silently.
                    Bundle bucket = intent.getExtras();

                    String action = bucket.getString("action");

                    if ("7".equals(action) || "51".equals(action)) {
                        // booking state changed on the server, reload it
                        getMasterAppointmentStatus();
                    }else if ("11".equals(action)) {
                        // Actions 11, 12 and 111 show the broadcast's "payload" text in an alert
                        // titled from a string resource. Actions 12 and 111 pass true as the last
                        // argument, while 11 passes false.
                        String payload = bucket.getString("payload");
                        myAlertDialogs.adNotificationAlert(getActivity(), HomeFrag.this.getResources().getString(R.string.tip_message), payload, false);
                    }else if ("12".equals(action)) {
                        String payload = bucket.getString("payload");
                        myAlertDialogs.adNotificationAlert(getActivity(), HomeFrag.this.getResources().getString(R.string.you_have_lost_connection), payload, true);
                    }else if ("13".equals(action)) {
                        String payload = bucket.getString("payload");
                        Utility.showAlertDialog(HomeFrag.this.getResources().getString(R.string.cleared), payload, getActivity());
                    }else if ("9".equals(action)) {
                        // Action 9 ignores any payload and shows the text held in
                        // VariableConstants.TIP_MESSAGE.
                        Utility.showAlertDialog(HomeFrag.this.getResources().getString(R.string.tip_message), VariableConstants.TIP_MESSAGE, getContext());
                    } else if ("420".equals(action)) {
                        // Action 420 shows the message stored in the session and then clears it,
                        // the same consumption onResume performs, so a stored message is shown
                        // once.
                        myAlertDialogs.mShowNotification( sessionManager.getNotificationMessage(),getActivity());
                        sessionManager.setNotificationMessage("");
                    } else if ("111".equals(action)){
                        String payload = bucket.getString("payload");
                        myAlertDialogs.adNotificationAlert(getActivity(), HomeFrag.this.getResources().getString(R.string.you_have_lost_connection), payload, true);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        // Detaches the previously created view from its parent before the field is replaced by a
        // new inflation below.
        if (view != null)
        {

            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        }
        try
        {
            // If inflation throws, the exception is only logged and view keeps its previous value,
            // which is null on first creation; initLayout then fails on findViewById.
            view = inflater.inflate(R.layout.home_layout, null);
        } catch (InflateException e)
        {
            Utility.printLog("onCreateView  InflateException " + e);
        }

        // initLayout has to run before any status response arrives, because both response handlers
        // toggle on_lay and off_lay.
        initLayout(view);

        initMap();

        return view;
    }

    private void initLayout(View view)
    {
        tvTripsToday = (TextView) view.findViewById(R.id.tvTripsToday);
        tvEarningsToday = (TextView) view.findViewById(R.id.tvEarningsToday);
        tvWallet = (TextView) view.findViewById(R.id.tvWallet);
        tvLastTripPrice = (TextView) view.findViewById(R.id.tvLastTripPrice);
        tvLastTripTime = (TextView) view.findViewById(R.id.tvLastTripTime);
        tvLastTripCarType = (TextView) view.findViewById(R.id.tvLastTripCarType);
        tvLastTripCarType = (TextView) view.findViewById(R.id.tvLastTripCarType);
        // on_lay is visible while the driver is on the job and off_lay while off, so tapping the
        // visible layout asks the server for the opposite state. The layouts only swap after
        // updateMasterStatusHandler sees a successful reply.
        on_lay= (LinearLayout) view.findViewById(R.id.on_lay);
        off_lay= (LinearLayout) view.findViewById(R.id.off_lay);
        on_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateMasterStatus(AppConstants.getOffTheJob.value);
            }
        });
        off_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateMasterStatus(AppConstants.getOnTheJob.value);
            }
        });

    }


    private void initMap()
    {

        // Looks for an existing map fragment in the child manager first, so a recreated view
        // reuses it instead of adding a second one. A new one is committed into llMapHomeFrag only
        // when none is found.
        SupportMapFragment mSupportMapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.llMapHomeFrag);
        if (mSupportMapFragment == null)
        {
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            mSupportMapFragment = SupportMapFragment.newInstance();
            fragmentTransaction.replace(R.id.llMapHomeFrag, mSupportMapFragment).commit();
        }
        // The map arrives asynchronously, so googleMapHomeFrag stays null until this callback
        // runs. setCarMarker and addDriverMarker check for null to cope with fixes that arrive
        // earlier.
        mSupportMapFragment.getMapAsync(new OnMapReadyCallback()
        {

            @Override
            public void onMapReady(final GoogleMap googleMap)
            {

                if (googleMap != null)
                {
                    googleMapHomeFrag = googleMap;

                    googleMapHomeFrag.getUiSettings().setAllGesturesEnabled(true);
                    googleMapHomeFrag.getUiSettings().setScrollGesturesEnabled(true);
                    googleMapHomeFrag.getUiSettings().setCompassEnabled(false);
                    googleMapHomeFrag.getUiSettings().setMapToolbarEnabled(false);
                    googleMapHomeFrag.getUiSettings().setMyLocationButtonEnabled(true);

                    // The my-location layer is enabled only if either location permission is
                    // already held at this moment; a grant given later does not enable it here.
                    if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                    {
                        googleMapHomeFrag.setMyLocationEnabled(true);
                    }
                    // The permission step runs only once the map exists, because
                    // onRunTimePermissionGranted adds the marker to googleMapHomeFrag.
                    checkAndRequestRunTimePermissions();

                }
            }
        });
    }


    private void checkAndRequestRunTimePermissions()
    {
        // Runtime checks apply only from Build.VERSION_CODES.M onward. The request fires only when
        // both fine and coarse location are missing, so holding either one counts as enough.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if (getActivity().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    getActivity().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_CODE_PERMISSION_MULTIPLE);
            }
        }
        // onRunTimePermissionGranted is called straight after the check, whatever the outcome and
        // without waiting for the user's answer, so the marker is placed from the stored session
        // position in every case.
        onRunTimePermissionGranted();
    }

    private void onRunTimePermissionGranted()
    {
        // Clearing the flag here means that if a later onRequestPermissionsResult finds no denial,
        // the flag stays false and onRunTimePermissionDenied routes back to this method.
        isDeninedRTPs = false;

        if (locationUtilObj == null)
        {
            locationUtilObj = new LocationUtil(getActivity(), this);
        }

        try
        {
            // The marker starts at the last position saved in the session, not at a fresh fix;
            // updateLocation moves it later. Any exception here is caught and logged, and it
            // leaves marker unassigned.
            LatLng latLng = new LatLng(sessionManager.getDriverCurrentLat(), sessionManager.getDriverCurrentLng());
            marker = new PicassoMarker(googleMapHomeFrag.addMarker(new MarkerOptions().position(latLng)));
            Utility.printLog("Picasso : " + sessionManager.getTypeImage());
            // The vehicle image is loaded only when the session holds a non-empty URL. It is
            // scaled to 40 by 80 pixels and delivered into the PicassoMarker target; otherwise the
            // default marker icon stays.
            if (!"".equals(sessionManager.getTypeImage()))
            {
                String url = sessionManager.getTypeImage();
                Picasso.with(getActivity()).load(url).resize(40, 80).into(marker);
            }
            setCarMarker(latLng);

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Adds no marker; it only resets the map type and controls. updateLocation calls it before
     * every camera move.
     */
    private void addDriverMarker()
    {

        if (googleMapHomeFrag != null)
        {
            googleMapHomeFrag.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            googleMapHomeFrag.getUiSettings().setMyLocationButtonEnabled(true);
            googleMapHomeFrag.getUiSettings().setZoomControlsEnabled(false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        if (requestCode == REQUEST_CODE_PERMISSION_MULTIPLE)
        {
            // An empty result array is ignored. The loop stops at the first denied permission:
            // results [GRANTED, DENIED] set isDeninedRTPs to true and read the rationale flag for
            // the second permission only.
            if (grantResults.length > 0)
            {
                for (int i = 0; i < permissions.length; i++)
                {
                    String permission = permissions[i];
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED)
                    {
                        isDeninedRTPs = true;

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        {
                            showRationaleRTPs = shouldShowRequestPermissionRationale(permission);
                        }

                        break;
                    }
                }
                // When no denial is found, isDeninedRTPs keeps the false value set earlier by
                // onRunTimePermissionGranted, so this call places the marker again.
                onRunTimePermissionDenied();
            }
        } else super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void onRunTimePermissionDenied()
    {
        if (isDeninedRTPs)
        {
            // When the system would not show a rationale after a denial, for example after "don't
            // ask again", Utility's denial dialog is shown. Otherwise the same permission request
            // is issued again.
            if (!showRationaleRTPs)
            {
                Utility.aDialogOnPermissionDenied(getActivity());
            } else
            {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_CODE_PERMISSION_MULTIPLE);
            }
        } else
        {
            onRunTimePermissionGranted();
        }
    }


    /**
     * masterStatus is one of the AppConstants on/off values passed by the two click listeners. It
     * is sent with the session token, device id and current GMT time, and it is passed through to
     * the handler so the UI switches to the requested state on success.
     */
    private void updateMasterStatus(final String masterStatus)
    {

        mDialog.setMessage(getResources().getString(R.string.wait_progress_msg));
        mDialog.setCancelable(false);
        // The dialog is non-cancelable, so the toggle can't be tapped again while the request is
        // pending. Both callbacks dismiss it.
        mDialog.show();

        String currentGmtTime = Utility.getCurrentGmtTime();
        JSONObject jsonObject = new JSONObject();

        try
        {
            jsonObject.put("ent_sess_token", sessionManager.getSessionToken());
            jsonObject.put("ent_dev_id", sessionManager.getDeviceId());
            jsonObject.put("ent_status", masterStatus);
            jsonObject.put("ent_date_time", currentGmtTime);
            Utility.printLog("HomeFragment Request status = " + masterStatus);
            OkHttp3Connection.doOkHttp3Connection("https://api.driverapp.example/services.php/updateMasterStatus", OkHttp3Connection.Request_type.POST, jsonObject, new OkHttp3Connection.OkHttp3RequestCallback()
            {
                @Override
                public void onSuccess(String result)
                {
                    if (mDialog != null)
                    {

                        mDialog.dismiss();
                        mDialog.cancel();
                    }
                    Utility.printLog("HomeFragment Response = " + result);
                    updateMasterStatusHandler(result,masterStatus);

                }

                @Override
                public void onError(String error)
                {

                    if (mDialog != null)
                    {
                        mDialog.dismiss();
                        mDialog.cancel();
                    }

                    Utility.printLog("HomeFragment Error" + error);
                    // A network error only shows a toast; the layouts keep their previous
                    // visibility.
                    Toast.makeText(getActivity(), getString(R.string.error_network), Toast.LENGTH_SHORT).show();
                }
            });

        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }


    private void updateMasterStatusHandler(String rcvdJsonResponse,String masterStatus)
    {
        if (mDialog != null)
        {
            mDialog.dismiss();
            mDialog.cancel();
        }

        // A null or empty body is only logged, and the toggle stays unchanged.
        if (rcvdJsonResponse != null && !"".equals(rcvdJsonResponse))
        {

            try
            {
                JSONObject jsnResponse = new JSONObject(rcvdJsonResponse);

                int errNum = jsnResponse.getInt("errNum");

                int errFlag = jsnResponse.getInt("errFlag");

                String errMsg = jsnResponse.getString("errMsg");

                Utility.printLog("HomeFrag updateMasterStatusHandler errorNum : " + errNum + " errorFlag:" + errFlag + "  errorMsg: " + errMsg);

                // The state switches only when errFlag is 0 and errNum is 69; errFlag 0 with any
                // other errNum changes nothing visible. errFlag 1 goes to the shared error
                // handler, and any other flag shows errMsg as a toast. A missing key makes getInt
                // throw, and the catch only logs it.
                if (errFlag == 0)
                {

                    if (errNum == 69)
                    {
                        Toast.makeText(getActivity(), errMsg, Toast.LENGTH_SHORT).show();
                        // Going off the job clears the session flag, shows off_lay, stops the
                        // location service and sends the foreground service its stop action. The
                        // else branch mirrors each step for going on the job.
                        if (AppConstants.getOffTheJob.value.equals(masterStatus))
                        {
                            sessionManager.setIsDriverOnJob(false);
                            on_lay.setVisibility(View.GONE);
                            off_lay.setVisibility(View.VISIBLE);
                            getActivity().stopService(ApplicationController.getLocationServiceIntent());
                            stopPubNubService();
                            if (googleMapHomeFrag != null)
                                googleMapHomeFrag.getUiSettings().setMyLocationButtonEnabled(true);
                        }
                        else {
                            sessionManager.setIsDriverOnJob(true);
                            on_lay.setVisibility(View.VISIBLE);
                            off_lay.setVisibility(View.GONE);
                            getActivity().startService(ApplicationController.getLocationServiceIntent());
                            startPubNubService();
                            if (googleMapHomeFrag != null)
                                googleMapHomeFrag.getUiSettings().setMyLocationButtonEnabled(true);

                        }
                    }
                } else if (errFlag == 1)
                {
                    Utility.apiErrorResponseHandler(getActivity(), errNum, errMsg);
                } else
                {
                    Toast.makeText(getActivity(), errMsg, Toast.LENGTH_SHORT).show();
                }


            } catch (Exception e)
            {
                Utility.printLog("HomeFrag updateMasterStatusHandler exception : " + e);
            }
        } else
        {
            Utility.printLog("HomeFrag updateMasterStatusHandler rcvdJsonResponse == null or empty");
        }
    }


    @Override
    public void onResume()
    {
        super.onResume();
        // When TIPA holds "9", the tip alert is shown here and TIPA is reset to empty, so the next
        // resume does not show it again.
        if(VariableConstants.TIPA.equals("9")){
            Utility.showAlertDialog(getResources().getString(R.string.tip_message),VariableConstants.TIP_MESSAGE,getContext());
            VariableConstants.TIPA = "";
        }
        // A stored notification message is shown once and then cleared. getNotificationMessage
        // must return non-null here, or isEmpty throws.
        if (!sessionManager.getNotificationMessage().isEmpty()){
            myAlertDialogs.mShowNotification(sessionManager.getNotificationMessage(),getActivity());
            sessionManager.setNotificationMessage("");
        }
        // Set to true here and to false in onPause, so the session reflects whether this screen is
        // in the foreground.
        sessionManager.setIsHomeFragmentisOpened(true);
        if(locationUtilObj!= null){
            // Location settings are rechecked and updates restarted on every resume.
            locationUtilObj.checkLocationSettings();

            locationUtilObj.restart_location_update();
        }
        if(receiver != null) {
            // Paired with the unregister in onPause, so the receiver is registered exactly once
            // per resumed period.
            getActivity().registerReceiver(receiver, filter);

            }
        // The appointment status is refreshed on each resume while a network is available, and its
        // response can send the driver to ArrivedActivity or InvoiceActivity1. Offline, a
        // lost-connection alert is shown and the status is not loaded.
        if (Utility.isNetworkAvailable(getActivity()))
            getMasterAppointmentStatus();
        else
        {
            MyAlertDialogs myAlertDialogs = new MyAlertDialogs();
            myAlertDialogs.adNotificationAlert(getActivity(), getActivity().getString(R.string.you_have_lost_connection), getActivity().getString(R.string.check_connection_message), false);
        }



    }
    /**
     * Centers the camera on latLng at zoom level 16 and moves the marker there. Either part is
     * skipped while the map or the marker does not exist yet.
     */
    public void setCarMarker(LatLng latLng)
    {
        if (googleMapHomeFrag != null)
        {
            googleMapHomeFrag.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
            googleMapHomeFrag.getUiSettings().setZoomControlsEnabled(false);

        }

        if (marker != null)
        {
            marker.getmMarker().setPosition(latLng);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        sessionManager.setIsHomeFragmentisOpened(false);
        // Must stay paired with the registration in onResume, because unregistering a receiver
        // that is not registered throws IllegalArgumentException.
        getActivity().unregisterReceiver(receiver);
    }

    @Override
    public void onStop()
    {
        super.onStop();

    }


    /**
     * Requests the current appointment and driver status with ent_appnt_dt sent empty. The reply
     * goes to appointmentStatusHandler; errors are only logged, with no toast, unlike in
     * updateMasterStatus.
     */
    private void getMasterAppointmentStatus()
    {

        mDialog.setMessage(getResources().getString(R.string.wait_progress_msg));
        mDialog.setCancelable(false);
        mDialog.show();

        JSONObject jsonObject = new JSONObject();

        try
        {
            jsonObject.put("ent_sess_token", sessionManager.getSessionToken());
            jsonObject.put("ent_dev_id", sessionManager.getDeviceId());
            jsonObject.put("ent_user_type", AppConstants.getUserType.value);
            jsonObject.put("ent_date_time", Utility.getCurrentGmtTime());
            jsonObject.put("ent_appnt_dt", "");
            Utility.printLog("HomeFragment Request getApptStatus");
            OkHttp3Connection.doOkHttp3Connection("https://api.driverapp.example/services.php/getApptStatus", OkHttp3Connection.Request_type.POST, jsonObject, new OkHttp3Connection.OkHttp3RequestCallback()
            {
                @Override
                public void onSuccess(String result)
                {
                    if (mDialog != null)
                    {
                        mDialog.dismiss();
                        mDialog.cancel();
                    }
                    Utility.printLog("HomeFragment Response rad= " + result);
                    appointmentStatusHandler(result);

                }

                @Override
                public void onError(String error)
                {
                    if (mDialog != null)
                    {
                        mDialog.dismiss();
                        mDialog.cancel();
                    }
                    Utility.printLog("HomeFragment Error" + error);
                }
            });
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }


    @Override
    public void updateLocation(Location location)
    {

        latLng[0] = location.getLatitude();
        latLng[1] = location.getLongitude();

        // A latitude or longitude equal to 0.0 or -1 is treated as not yet a real fix. For
        // example, (0.0, 77.5) shows the still-updating toast, while (12.97, 77.59) is stored as
        // strings in the session and read back before the marker moves.
        if (latLng[0] != -1 && latLng[0] != 0.0D && latLng[1] != -1 && latLng[1] != 0.0D)
        {
            sessionManager.setDriverCurrentLat("" + latLng[0]);
            sessionManager.setDriverCurrentLng("" + latLng[1]);

            addDriverMarker();
            LatLng driverLatLng = new LatLng(sessionManager.getDriverCurrentLat(), sessionManager.getDriverCurrentLng());
            setCarMarker(driverLatLng);
        } else
        {
            Toast.makeText(getActivity(), getResources().getString(R.string.still_updating_gps_details), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void location_Error(String error) {

    }

    private void appointmentStatusHandler(String result)
    {


        try
        {

            // Gson parses the reply into AppointmentStatusPojo. Any parse or null error below
            // jumps to the final catch, which also skips the last-trip display.
            AppointmentStatusPojo appointmentStatusPojo = gson.fromJson(result, AppointmentStatusPojo.class);

            if (appointmentStatusPojo.getErrFlag() == 0)
            {

                Bundle bundle = new Bundle();
                AppointmentDetailData appointmentDetailDatas = appointmentStatusPojo.getData();

                if (appointmentStatusPojo.getRadius() != null ){
                    // The radius must be an integer string: "50" stores 50, while "50.5" makes
                    // parseLong throw and aborts the rest of the handler.
                    sessionManager.setMinRadiusForPubnubPublish(Long.parseLong(appointmentStatusPojo.getRadius()));
                    Utility.printLog("the min distance :" + sessionManager.getMinRadiusForPubnubPublish());
                }
                if (appointmentStatusPojo.getPubnubInterval() != null) {
                    // The interval arrives in seconds and is stored in milliseconds, so "2.5"
                    // becomes 2500.0.
                    sessionManager.setPubnubScheduleInterval(Float.parseFloat(appointmentStatusPojo.getPubnubInterval()) * 1000);
                    Utility.printLog("the min distance :" + sessionManager.getPubnubScheduleInterval());
                }


                // A status matching on-the-way, arrived or begin means a booking is active. The
                // booking fields are copied into the session, ArrivedActivity is started with the
                // booking under "APPOINTMENT", and the host activity is finished, which removes
                // this fragment.
                if (AppConstants.getAptStatus_OnTheWay.value.equals(appointmentDetailDatas.getStatus()) || AppConstants.getAptStatus_Arrived.value.equals(appointmentDetailDatas.getStatus()) || AppConstants.getAptStatus_Begin.value.equals(appointmentDetailDatas.getStatus()))
                {
                    VariableConstants.DRIVER_STATUS = appointmentDetailDatas.getStatus();
                    sessionManager.setjobId(appointmentDetailDatas.getBid());
                    sessionManager.setIsOrderStarted(true);

                    sessionManager.setPassengerChannel(appointmentDetailDatas.getChn());
                    sessionManager.setDropLongPub(appointmentDetailDatas.getDropLong());
                    sessionManager.setDropLatPub(appointmentDetailDatas.getDropLat());

                    sessionManager.setBid1(appointmentDetailDatas.getBid());
                    sessionManager.setBid(appointmentDetailDatas.getBid());
                    sessionManager.setChn(appointmentDetailDatas.getChn());
                    sessionManager.setDt(appointmentDetailDatas.getDt());
                    sessionManager.setCurrencySymbol(appointmentDetailDatas.getCurrencySymbol());
                    sessionManager.setCurrencyType(appointmentDetailDatas.getCurrencyType());
                    sessionManager.setDistanceType(appointmentDetailDatas.getDistanceParameter());
                    sessionManager.setDistanceDivider(appointmentDetailDatas.getDistanceMatrix());

                    Intent intent = new Intent(getActivity(), ArrivedActivity.class);
                    bundle.putSerializable("APPOINTMENT", appointmentDetailDatas);
                    Utility.printLog("III Main appointmentDetailList " + appointmentDetailDatas);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    getActivity().finish();

                } else if ("11".equals(appointmentDetailDatas.getStatus()) || "12".equals(appointmentDetailDatas.getStatus()) )
                {

                    // For statuses "11" and "12", the booking is saved in the session and
                    // InvoiceActivity1 is opened, without finishing the host activity. Only the
                    // first invoice entry is stored, so an empty invoice list throws and nothing
                    // opens.
                    sessionManager.setAppointmentStatus(Integer.parseInt(appointmentDetailDatas.getStatus()));
                    sessionManager.setSID(appointmentDetailDatas.getSid());
                    Utility.printLog("PKKKKKKK  appointmentDetailDatas.getSid() " + appointmentDetailDatas.getSid());
                    sessionManager.setBid(appointmentDetailDatas.getBid());
                    sessionManager.setBid1(appointmentDetailDatas.getBid());
                    sessionManager.setChn(appointmentDetailDatas.getChn());
                    sessionManager.setDt(appointmentDetailDatas.getDt());
                    sessionManager.setBookingDetails(appointmentDetailDatas);
                    sessionManager.setCurrencySymbol(appointmentDetailDatas.getCurrencySymbol());
                    sessionManager.setCurrencyType(appointmentDetailDatas.getCurrencyType());
                    sessionManager.setDistanceType(appointmentDetailDatas.getDistanceParameter());
                    sessionManager.setDistanceDivider(appointmentDetailDatas.getDistanceMatrix());
                    sessionManager.setInvoice(appointmentDetailDatas.getInvoice().get(0));
                    Intent intenti = new Intent(getActivity(), InvoiceActivity1.class);
                    startActivity(intenti);



                } else
                {

                    // Any other status clears the active-booking state, stores appointment status
                    // 4, and then aligns the toggle with masStatus from the server. A masStatus
                    // that matches neither constant changes neither layout.
                    sessionManager.setIsOrderStarted(false);
                    sessionManager.setPassengerChannel("");
                    sessionManager.setAppointmentStatus(4);


                    if (AppConstants.getOnTheJob.value.equals(appointmentStatusPojo.getMasStatus())) {
                        Utility.printLog("PKKKKKKk appointmentStatusPojo.getMasStatus() "+appointmentStatusPojo.getMasStatus());
                        sessionManager.setIsDriverOnJob(true);
                        on_lay.setVisibility(View.VISIBLE);
                        off_lay.setVisibility(View.GONE);
                        // The services are started only when LocationService is not already
                        // running, so repeated resumes don't restart them. Going off the job stops
                        // both services without that check.
                        if (!Utility.isMyServiceRunning(LocationService.class, getActivity())){
                            getActivity().startService(ApplicationController.getLocationServiceIntent());
                            startPubNubService();}
                    }
                    else if (AppConstants.getOffTheJob.value.equals(appointmentStatusPojo.getMasStatus())) {
                        sessionManager.setIsDriverOnJob(false);
                        on_lay.setVisibility(View.GONE);
                        off_lay.setVisibility(View.VISIBLE);
                        getActivity().stopService(ApplicationController.getLocationServiceIntent());
                        stopPubNubService();
                    }



                }
            } else if (appointmentStatusPojo.getErrFlag() == 1 && appointmentStatusPojo.getErrNum() != 7)
            {
                // errFlag 1 with an errNum other than 7 clears the order flag and defers to
                // Utility's shared handler. errNum 7 instead shows the lost-connection alert with
                // the server's message.
                sessionManager.setIsOrderStarted(false);
                Utility.apiErrorResponseHandler(getActivity(), appointmentStatusPojo.getErrNum(), appointmentStatusPojo.getErrMsg());
            }else if (appointmentStatusPojo.getErrFlag() == 1 && appointmentStatusPojo.getErrNum() == 7){
                myAlertDialogs.adNotificationAlert(getActivity(), getActivity().getString(R.string.you_have_lost_connection), appointmentStatusPojo.getErrMsg(), true);

            }
            else
                Toast.makeText(getActivity(), appointmentStatusPojo.getErrMsg(), Toast.LENGTH_SHORT).show();


            // The last-trip block runs after every branch, even one that has just started another
            // activity. An empty time shows "NA", and an empty car type leaves the previous text
            // in place.
            if (!"".equals(appointmentStatusPojo.getLastTripTime()))
            {
                Date date = sdfStandard.parse(appointmentStatusPojo.getLastTripTime());
                String mdate = simpleDateFormat.format(date);
                tvLastTripTime.setText(mdate);
            } else
            {
                tvLastTripTime.setText("NA");
            }

            if (!"".equals(appointmentStatusPojo.getCarType()))
            {
                tvLastTripCarType.setText(appointmentStatusPojo.getCarType());
            }


        } catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * These fields are assigned in onCreate and then used by the receiver, onResume, onPause and
     * appointmentStatusHandler.
     */
    private  BroadcastReceiver receiver;
    private  IntentFilter filter;
    private SimpleDateFormat simpleDateFormat;
    private SimpleDateFormat sdfStandard;

    private MyAlertDialogs myAlertDialogs;

        /**
         * Sends ForegroundService its start action only when the service is not already running,
         * so a second start intent is never delivered while it runs.
         */
        public void startPubNubService()
    {
        if (!Utility.isMyServiceRunning(ForegroundService.class, getActivity()))
        {
            Intent startIntent = new Intent(getActivity(), ForegroundService.class);
            startIntent.setAction("com.labaih.foregroundservice.action.startforeground");
            getActivity().startService(startIntent);
        }
    }
    /**
     * Stopping also goes through startService, with a stop action, so ForegroundService handles
     * that action itself. Nothing is sent when the service is not running.
     */
    public void stopPubNubService()
    {
        if (Utility.isMyServiceRunning(ForegroundService.class, getActivity()))
        {
            Intent stopIntent = new Intent(getActivity(), ForegroundService.class);
            stopIntent.setAction("com.labaih.foregroundservice.action.stopforeground");
            getActivity().startService(stopIntent);

        }
    }
}
