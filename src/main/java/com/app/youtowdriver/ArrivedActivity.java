/*
 * Runs the driver's screen for one active booking, moving it through the accepted, on the way,
 * arrived, begun and completed statuses each time the driver drags a slider past 75 percent. Each
 * step posts the new status to the server in updateAptStatus, and updateAptStatusHandler then
 * rewrites the views, session counters and background services and publishes the status over
 * PubNub. Before completion the driver's position is reverse-geocoded to get a drop address. A map
 * shows a driver marker animated from location updates plus a drop marker, and for towing jobs a
 * one-second timer counts job time and keeps it in SessionManager across pauses. Drop-address
 * changes arrive by broadcast, by PubNub message, from a place picker, or through session fields
 * that the timer and location callbacks poll.
 */
package com.app.youtowdriver;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.pojo.AppointmentDetailData;
import com.app.pojo.GeocodingResponse;
import com.app.pojo.UpdateStatusPojo;
import com.app.utility.AppConstants;
import com.app.utility.AppPermissionsRunTime;
import com.app.utility.ForegroundService;
import com.app.utility.LocationUtil;
import com.app.utility.MyAlertDialogs;
import com.app.utility.MyPubnub;
import com.app.utility.MyService;
import com.app.utility.OkHttp3Connection;
import com.app.utility.PicassoMarker;
import com.app.utility.SessionManager;
import com.app.utility.Slider;
import com.app.utility.Utility;
import com.app.utility.VariableConstants;
import com.app.utility.radius_interval;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.pubnub.api.PubNub;
import com.pubnub.api.callbacks.SubscribeCallback;
import com.pubnub.api.enums.PNStatusCategory;
import com.pubnub.api.models.consumer.PNStatus;
import com.pubnub.api.models.consumer.pubsub.PNMessageResult;
import com.pubnub.api.models.consumer.pubsub.PNPresenceEventResult;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for every button on the screen, as the location listener for
 * LocationUtil and as the map-ready callback. The status string in appointmentDetailData decides
 * which branch onResume, the slider, the map set-up and navigation take.
 */
public class ArrivedActivity extends FragmentActivity implements View.OnClickListener, LocationUtil.GetLocationListener, OnMapReadyCallback {

    private MyPubnub myPubnub;
    private TextView tv_service_loc, tv_passengerfulladdress, tv_job_id, tv_status, tv_passenger_name,
            tv_status_text, tv_timer, tv_pay_type, tv_cancel, tv_distance;
    private ImageView iv_phone, iv_towing;
    private LinearLayout ll_address;
    private Slider seekBar;
    private RelativeLayout rl_timer;
    int tag = 0;
    /**
     * Booking read from the APPOINTMENT extra. After each step the server accepts, its status is
     * advanced locally so that the next slider swipe picks the following step.
     */
    private AppointmentDetailData appointmentDetailData;
    /**
     * Holds the three broadcast actions the receiver handles. It is registered with the receiver
     * in onResume and unregistered in onPause.
     */
    private IntentFilter filter;
    private BroadcastReceiver receiver;
    private ProgressDialog mDialog;
    private SessionManager sessionManager;
    private Gson gson;
    private SupportMapFragment mapFragment;
    private PicassoMarker marker;
    private GoogleMap googleMapJobDtlAct;
    /**
     * Permission set last requested. onPermissionResult re-requests this same list when a
     * rationale should be shown, so it must match the request code in flight.
     */
    private ArrayList<AppPermissionsRunTime.MyPermissionConstants> myPermissionConstantsArrayList;
    /**
     * CALL intent built when the driver confirms the call dialog. It stays null until then and is
     * started only once the call permission (code 100) is granted.
     */
    private Intent dialIntent;
    /**
     * Set by onRequestPermissionsResult from the first result only, and read by onPermissionResult
     * to choose between granting, re-requesting and the denial dialog.
     */
    private boolean isDeninedRTPs = true;
    private boolean showRationaleRTPs = false;
    /**
     * Single dialog created in onCreate and reused by ConformDialog. Its no-title feature has to
     * be requested before the dialog's content view is set, which happens later in ConformDialog.
     */
    private Dialog ConfirmTowing;
    private LocationUtil locationUtil;
    private MyAlertDialogs myAlertDialogs;
    /**
     * Seconds of job time shown in tv_timer. onResume restores it from the session, jobTimer
     * increments it, and it is written back to the session when the timer stops.
     */
    private int timecunsumedsecond = 0;
    /**
     * Cleared in onPause. The timer's next tick sees false, saves the pause timestamp and elapsed
     * seconds, and stops reposting itself.
     */
    private boolean runTimer = true;
    /**
     * Last two fixes from updateLocation. They give the start point and bearing for the marker
     * animation in setCarMarker1.
     */
    private Location mCurrentLoc, mPreviousLoc;
    /**
     * Address from reverse geocoding, sent as ent_dropAddress when completing. It is "" when
     * neither geocoder produced a result.
     */
    private String dropAdrs = "";
    private LocationManager lm;
    private GpsStatus.Listener gpsListner;
    /**
     * Shared by every jobTimer call, so a new call can remove the previous tick chain before
     * starting another.
     */
    private final Handler timerHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ConfirmTowing = new Dialog(this);
        ConfirmTowing.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_arrived);
        // Keeps the display awake for as long as this screen is visible during the job.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        // getActionBar returns null when the theme has no action bar. The resulting
        // NullPointerException is caught, so the screen still opens.
        try {
            getActionBar().hide();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // The launching intent must carry a serializable AppointmentDetailData under APPOINTMENT.
        // initLayout reads it next, so it has to be assigned before that call.
        appointmentDetailData = (AppointmentDetailData) getIntent().getExtras().getSerializable("APPOINTMENT");
        initLayout();

        locationUtil = new LocationUtil(this, this);
        /*PubNub*/
        myPubnub = MyPubnub.getInstance(this);
        // This listener is removed in onDestroy, which keeps PubNub from calling into a destroyed
        // activity.
        myPubnub.getPubnubInstance().addListener(subscribeCallback);
        gson = new Gson();
        mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.job_detaila_gmap);
        // onMapReady arrives asynchronously. It sets up the map and then runs the location
        // permission check that draws the markers.
        mapFragment.getMapAsync(this);
        myAlertDialogs = new MyAlertDialogs();
        mDialog = Utility.GetProcessDialog(this);
        sessionManager = new SessionManager(this);
        /*set DataTo Views*/
        tv_distance.setText(" " + String.format("%.2f", sessionManager.getDistance())
                + " " + sessionManager.getDistanceType());
        tv_job_id.setText(getResources().getString(R.string.job_num_colan) + " " + appointmentDetailData.getBid());

        // A payment type of "1" shows cash. Any other value shows card, replaced by the PP label
        // when iswallet fully matches "1".
        if (appointmentDetailData.getPayMentType().equals("1")) {
            tv_pay_type.setText(getResources().getString(R.string.cash));
        } else {
            tv_pay_type.setText(getResources().getString(R.string.card));
            if (appointmentDetailData.getIswallet().matches("1")) {
                tv_pay_type.setText(getResources().getString(R.string.PP));
            }

        }

        tv_passenger_name.setText(appointmentDetailData.getCustomerName());
        /*CheckPermissions*/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            myPermissionConstantsArrayList = new ArrayList<>();
            myPermissionConstantsArrayList.add(AppPermissionsRunTime.MyPermissionConstants.PERMISSION_READ_PHONE_STATE);
            myPermissionConstantsArrayList.add(AppPermissionsRunTime.MyPermissionConstants.PERMISSION_ACCESS_FINE_LOCATION);
            myPermissionConstantsArrayList.add(AppPermissionsRunTime.MyPermissionConstants.PERMISSION_ACCESS_COARSE_LOCATION);
            int REQUEST_CODE_PERMISSION_MULTIPLE = 123;
            if (AppPermissionsRunTime.checkPermission(this, myPermissionConstantsArrayList,
                    REQUEST_CODE_PERMISSION_MULTIPLE)) {
                new LocationUtil(this, this);
            }
        }
        /*BroadCast*/
        filter = new IntentFilter();
        filter.addAction("com.driver.push");
        filter.addAction("com.dropoff.location");
        filter.addAction("com.driver.ziride.intent.action.PUBNUB_MESSAGE");

        // Handles two broadcast formats. The first carries bundle extras keyed by action, and the
        // second carries a JSON string in MESSAGE_PUBNUB. Both can act on the same intent.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    String dropAdrress;
                    String lt;
                    String[] latlong;
                    // Any exception in this block is swallowed, so the MESSAGE_PUBNUB check below
                    // still runs. This covers intents with no extras, where getExtras returns
                    // null, and an action 16 that has no ltg.
                    Bundle bucket = intent.getExtras();
                    String action = bucket.getString("action");
                    String payload = bucket.getString("payload");
                    dropAdrress = bucket.getString("adr");
                    lt = bucket.getString("ltg");
                    // Action "10" sets appointment status 4 and shows an alert carrying the
                    // broadcast payload through adMoveToMainActivity.
                    if ("10".equals(action)) {
                        Utility.printLog("booking cancelled from cus 1");
                        sessionManager.setAppointmentStatus(4);
                        myAlertDialogs.adMoveToMainActivity(ArrivedActivity.this, getResources().
                                        getString(R.string.alert),
                                payload);
                    }
                    if ("16".equals(action)) {
                        // ltg holds "lat,lng". For example, "25.2,55.3" splits into "25.2" and
                        // "55.3". A value without a comma has no index 1, so it fails and is
                        // caught.
                        latlong = lt.split(",");
                        showAlertLocationUpdate(latlong[0], latlong[1], dropAdrress);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The JSON format is handled only when MESSAGE_PUBNUB is present. A missing extra
                // returns here.
                String message = intent.getStringExtra("MESSAGE_PUBNUB");
                if (message == null) return;
                try {
                    JSONObject jsonObject = new JSONObject(message);
                    // Field "a" is re-read for each comparison. A value of 10 sets status 4 and
                    // shows the bookingCancelledByCust text. A value of 16 reuses the drop
                    // latitude, longitude and address already stored in the session. A value of 14
                    // shows an alert that leads to the main activity.
                    if (jsonObject.getInt("a") == 10) {
                        Utility.printLog("booking cancelled from cus 1");
                        sessionManager.setAppointmentStatus(4);
                        myAlertDialogs.adMoveToMainActivity(ArrivedActivity.this, getResources().
                                        getString(R.string.alert),
                                getResources().getString(R.string.bookingCancelledByCust));

                    } else if (jsonObject.getInt("a") == 16) {
                        // In this format the drop data does not travel in the message. It is
                        // expected to have been saved in SessionManager already.
                        showAlertLocationUpdate(sessionManager.getDropLat(), sessionManager.getDropLong(), sessionManager.getDropAdr());

                    } else if (jsonObject.getInt("a") == 14) {
                        myAlertDialogs.adMoveToMainActivity(ArrivedActivity.this, getResources().getString(R.string.alert),
                                getResources().getString(R.string.BOOKING_ACCPETED_ALREADY));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        };
    }

    /**
     * The status callback only logs connection changes. The message callback acts only on "a"
     * equal to 16, and presence events are only logged.
     */
    SubscribeCallback subscribeCallback = new SubscribeCallback() {
        @Override
        public void status(PubNub pubnub, PNStatus status) {
            if (status.getCategory() == PNStatusCategory.PNUnexpectedDisconnectCategory) {
                // This event happens when radio / connectivity is lost
                Log.i("HomeFrag", "PubNub subscribe addListener PNUnexpectedDisconnectCategory :");
            } else if (status.getCategory() == PNStatusCategory.PNConnectedCategory) {
                Utility.printLog("HomeFrag", "PubNub subscribe addListener PNConnectedCategory :");

            } else if (status.getCategory() == PNStatusCategory.PNReconnectedCategory) {
                // This event happens when radio / connectivity is lost, then regained.
                Utility.printLog("HomeFrag", "PubNub subscribe addListener PNReconnectedCategory :");
            } else if (status.getCategory() == PNStatusCategory.PNDecryptionErrorCategory) {
                // Message decryption error.
                Utility.printLog("HomeFrag", "PubNub subscribe addListener PNDecryptionErrorCategory :");
            }
        }

        @Override
        public void message(PubNub pubnub, PNMessageResult message) {
            try {
                JSONObject jsonObject = new JSONObject(String.valueOf(message.getMessage()));
                // "a" may arrive as a JSON string or a number, so both "16" and Integer 16 are
                // accepted. When "a", "adr" or "ltg" is missing, get throws and the catch below
                // ignores the message.
                if ("16".equals(jsonObject.get("a")) || (jsonObject.get("a")).equals(16)) {
                    String dropAdrress = (String) jsonObject.get("adr");
                    String lt = (String) jsonObject.get("ltg");
                    String[] latlong = lt.split(",");
                    showAlertLocationUpdate(latlong[0], latlong[1], dropAdrress);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void presence(PubNub pubnub, PNPresenceEventResult presence) {
            Utility.printLog("HomeFrag", "Pubnub subscribe presence " + presence);
        }

    };

    /**
     * Looks up the views, applies the Lato font, wires the click listeners and installs the slider
     * callback. onCreate calls it after appointmentDetailData is set because the manual-booking
     * check reads it.
     */
    private void initLayout() {
        Typeface latoRegular = Typeface.createFromAsset(getAssets(), "fonts/Lato-Regular.ttf");
        tv_service_loc = (TextView) findViewById(R.id.jb_dtl_act_service_location);
        tv_service_loc.setTypeface(latoRegular);
        tv_distance = (TextView) findViewById(R.id.tv_distance);
        tv_job_id = (TextView) findViewById(R.id.tv_job_id);
        tv_job_id.setTypeface(latoRegular);
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_status.setTypeface(latoRegular);
        tv_pay_type = (TextView) findViewById(R.id.tv_pay_type);
        tv_pay_type.setTypeface(latoRegular);
        tv_passenger_name = (TextView) findViewById(R.id.tv_passenger_name);
        tv_passenger_name.setTypeface(latoRegular);
        tv_passengerfulladdress = (TextView) findViewById(R.id.tv_passengerfulladdress);
        tv_passengerfulladdress.setTypeface(latoRegular);


        ll_address = (LinearLayout) findViewById(R.id.ll_address);


        // For manual bookings the address row becomes a button that opens the place picker and the
        // map section is hidden. For other bookings the row has no click listener.
        if (appointmentDetailData.getMannualBooking().equals("1")) {
            ll_address.setOnClickListener(this);
            RelativeLayout rl_map = (RelativeLayout) findViewById(R.id.rl_mapview);
            rl_map.setVisibility(View.GONE);
        }


        tv_status_text = (TextView) findViewById(R.id.tv_status_text);
        tv_status_text.setTypeface(latoRegular);
        tv_timer = (TextView) findViewById(R.id.tv_timer);
        tv_timer.setTypeface(latoRegular);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_cancel.setTypeface(latoRegular);
        tv_cancel.setOnClickListener(this);

        RelativeLayout rl_navGMap = (RelativeLayout) findViewById(R.id.rl_navGMap);
        rl_navGMap.setOnClickListener(this);
        RelativeLayout rl_navWaze = (RelativeLayout) findViewById(R.id.rl_navWaze);
        rl_navWaze.setOnClickListener(this);
        iv_phone = (ImageView) findViewById(R.id.iv_phone);
        iv_phone.setOnClickListener(this);
        iv_towing = (ImageView) findViewById(R.id.iv_towing);
        iv_towing.setOnClickListener(this);
        ImageView iv_textmsg = (ImageView) findViewById(R.id.iv_textmsg);
        iv_textmsg.setOnClickListener(this);


        rl_timer = (RelativeLayout) findViewById(R.id.rl_timer);
        seekBar = (Slider) findViewById(R.id.slider);
        seekBar.setSliderProgressCallback(new Slider.SliderProgressCallback() {
            @Override
            public void onSliderProgressChanged(int progress) {
                // A release below 75 snaps back to 0. A release at 75 or above snaps to 100 and
                // starts the next step. For example, letting go at 80 while the status is Accepted
                // sets 100 and posts OnTheWay.
                if (seekBar.getProgress() >= 75) {
                    tv_status_text.setVisibility(View.VISIBLE);
                    seekBar.setProgress(100);
                    // When offline, the slider resets and a warning is shown, and no request is
                    // made.
                    if (Utility.isNetworkAvailable(ArrivedActivity.this)) {
                        // Each status posts its successor: Accepted to OnTheWay, OnTheWay to
                        // Arrived, and Arrived to Begin. The success handler then resets the
                        // slider to 0 for the next swipe.
                        if (AppConstants.getAptStatus_Accepted.value.equals(appointmentDetailData.getStatus())) {
                            updateAptStatus(AppConstants.getAptStatus_OnTheWay.value);
                        } else if (AppConstants.getAptStatus_OnTheWay.value.equals(appointmentDetailData.getStatus())) {
                            updateAptStatus(AppConstants.getAptStatus_Arrived.value);
                        } else if (AppConstants.getAptStatus_Arrived.value.equals(appointmentDetailData.getStatus())) {
                            updateAptStatus(AppConstants.getAptStatus_Begin.value);
                        } else if (AppConstants.getAptStatus_Begin.value.equals(appointmentDetailData.getStatus())) {
                            // Begin does not post directly. The progress dialog goes up, the
                            // driver's position is geocoded first, and BackgroundGetAddress then
                            // posts Completed.
                            mDialog.setMessage(getResources().getString(R.string.progress_loading));
                            mDialog.setCancelable(false);
                            mDialog.show();
                            // The session's current coordinates are passed as strings because
                            // BackgroundGetAddress takes String parameters and parses them back.
                            String[] params = {"" + sessionManager.getDriverCurrentLat(), "" + sessionManager.getDriverCurrentLng()};
                            new BackgroundGetAddress().execute(params);
                        }

                    } else {
                        seekBar.setProgress(0);
                        Utility.showAlertDialog(getResources().getString(R.string.warning), getResources().getString(R.string.no_internet), ArrivedActivity.this);
                    }

                } else {
                    seekBar.setProgress(0);
                    tv_status_text.setVisibility(View.VISIBLE);
                }
            }


        });

    }

    /**
     * Restarts the services, registers the receiver and location updates, rebuilds the views for
     * the booking's current status, resumes the timer where it applies, and registers a GPS status
     * listener.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // startFService starts the foreground service only when it is not already running, so
        // repeated resumes do not start it twice.
        startFService();
        startService(new Intent(this, MyService.class));

        // A towing status of "2" hides the vehicle block. Any other value fills it with the car
        // make, model and year and the service name.
        if (appointmentDetailData.getTowingStatus().matches("2")) {
            LinearLayout ll_vehicle = (LinearLayout) findViewById(R.id.ll_vehicle);
            ll_vehicle.setVisibility(View.GONE);
        } else {
            TextView tv_veh_data = (TextView) findViewById(R.id.tv_veh_data);
            TextView tv_service = (TextView) findViewById(R.id.tv_service);
            tv_veh_data.setText(appointmentDetailData.getCarMakeModelYear());
            tv_service.setText(appointmentDetailData.getServiceName());
        }
        // This registration is paired with unregisterReceiver in onPause.
        if (receiver != null) {
            registerReceiver(receiver, filter);
        }
        // Location updates resume here. onPause stops them through destroy_Location_Update.
        locationUtil.restart_location_update();
        /*The case that driver has JUST accepted the job*/
        if (AppConstants.getAptStatus_Accepted.value.equals(appointmentDetailData.getStatus())) {
            tv_service_loc.setText(getResources().getString(R.string.pass_loc));
            tv_passengerfulladdress.setText(appointmentDetailData.getAdr2());
            tv_status_text.setText(getResources().getString(R.string.arrived));
            tv_cancel.setVisibility(View.VISIBLE);
            rl_timer.setVisibility(View.GONE);
            iv_towing.setVisibility(View.GONE);

            /*The case that driver is ON THE WAY*/
        } else if (AppConstants.getAptStatus_OnTheWay.value.equals(appointmentDetailData.getStatus())) {
            tv_service_loc.setText(getResources().getString(R.string.pass_loc));
            tv_passengerfulladdress.setText(appointmentDetailData.getAdr2());
            tv_status_text.setText(getResources().getString(R.string.ontheway));
            tv_cancel.setVisibility(View.VISIBLE);
            rl_timer.setVisibility(View.GONE);
            tv_status.setText(getResources().getString(R.string.on_theway));
            iv_towing.setVisibility(View.GONE);

            /*The case that driver has ARRIVED*/
        } else if (AppConstants.getAptStatus_Arrived.value.equals(appointmentDetailData.getStatus())) {
            tv_service_loc.setText(getResources().getString(R.string.pass_loc));
            tv_passengerfulladdress.setText(appointmentDetailData.getAdr2());
            tv_status_text.setText(getResources().getString(R.string.start));
            tv_cancel.setVisibility(View.VISIBLE);
            rl_timer.setVisibility(View.GONE);
            tv_status.setText(getResources().getString(R.string.arrived_status));
            iv_towing.setVisibility(View.GONE);


        } else if (AppConstants.getAptStatus_Begin.value.equals(appointmentDetailData.getStatus())) {
            /*if Manualbooking then hide call button*/
            if (appointmentDetailData.getMannualBooking().equals("1")) {
                // Manual bookings hide the call button.
                iv_phone.setVisibility(View.GONE);

                startService(new Intent(this, MyService.class));
                Utility.printLog("the status for ManualBooking :" + sessionManager.getAppointmentStatus());
                // For a manual booking, the session is moved to appointment status 8 only once, so
                // later resumes do not reset the journey. An elapsed time of -1 makes the timer
                // block below start from 0, and the drop location starts as "-Not Set-".
                if (sessionManager.getAppointmentStatus() != 8) {
                    sessionManager.setAppointmentStatus(8);
                    Utility.printLog("the status for ManualBooking afer assigned:" + sessionManager.getAppointmentStatus());

                    sessionManager.setBeginJourney(true);
                    sessionManager.setElapsedTime(-1);
                    sessionManager.setTimeWhile_Paused("");
                    sessionManager.setDropLoc("-Not Set-");
                    sessionManager.setDropLat("");
                    sessionManager.setDropLong("");

                }
            }

            /*Dropping has Started*/
            tv_cancel.setVisibility(View.GONE);
            // A towing status of "0" shows no timer and no address row. Other values show the
            // timer and resume it.
            if (appointmentDetailData.getTowingStatus().matches("0")) {
                rl_timer.setVisibility(View.GONE);
                iv_towing.setVisibility(View.GONE);
                ll_address.setVisibility(View.GONE);

            } else {
                rl_timer.setVisibility(View.VISIBLE);
                iv_towing.setVisibility(View.GONE);
                // The saved time is resumed with the wall time spent paused. For example, a stored
                // 120 s with a pause stamp 30,500 ms ago gives 120 + Math.round(30.5f) = 151. A
                // negative stored value or a stamp of "-1" starts from 0.
                if (sessionManager.getElapsedTime() >= 0) {
                    String timeWhile_Paused = sessionManager.getTimeWhile_Paused();
                    if (!("-1".equals(timeWhile_Paused))) {
                        // The pause stamp is the currentTimeMillis string that jobTimer writes
                        // when it stops. parseLong needs it to be numeric.
                        long timePaused = Long.parseLong(timeWhile_Paused);
                        long currentTime = System.currentTimeMillis() - timePaused;
                        Utility.printLog("TIME ELAPSED EQUALS" + currentTime);
                        timecunsumedsecond = sessionManager.getElapsedTime();
                        timecunsumedsecond = timecunsumedsecond + Math.round(currentTime / 1000f);
                    } else {
                        timecunsumedsecond = 0;
                    }
                } else {
                    timecunsumedsecond = 0;
                }

                // onPause cleared runTimer, so it has to be set again before the tick chain
                // restarts.
                runTimer = true;
                jobTimer();
            }

            tv_status.setText(getResources().getString(R.string.job_started));
            tv_service_loc.setText(getResources().getString(R.string.passenger_dest));
            // The booking's own drop address is preferred. Otherwise the session drop location is
            // shown, which the place picker or the manual-booking set-up may have written.
            if (appointmentDetailData.getDropAddress() != null && !"".equals(appointmentDetailData.getDropAddress())) {
                tv_passengerfulladdress.setText(appointmentDetailData.getDropAddress());
            }
            else {
                tv_passengerfulladdress.setText(sessionManager.getDropLoc());
            }

            Utility.printLog("mapstatus1=" + sessionManager.getMapType() + "  " + sessionManager.getDropLatPub()
                    + "  " + sessionManager.getDropLongPub());
            // Once the job is begun, any published drop coordinates left in the session are
            // emptied. The success handler does the same when reaching Begin.
            if (!sessionManager.getDropLatPub().equals("") || !sessionManager.getDropLongPub().equals("")) {
                sessionManager.setDropLatPub("");
                sessionManager.setDropLongPub("");
            }
            tv_status_text.setText(getResources().getString(R.string
                    .end));
        }


        // The GPS listener is registered only when fine location is granted. Otherwise gpsListner
        // stays null and onPause skips removing it. A GPS_EVENT_STOPPED event shows the location
        // settings alert, and the other events are only logged.
        lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            gpsListner = new GpsStatus.Listener() {

                public void onGpsStatusChanged(int event) {

                    Log.d("GPS STATUS","GPS : "+event);
                    Log.d("GPS GpsStatus","GPS : "+GpsStatus.GPS_EVENT_FIRST_FIX);

                    switch (event) {
                        case GpsStatus.GPS_EVENT_FIRST_FIX:
                            Log.d("GPS STATUS","On");
                            break;
                        case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                            Log.d("GPS STATUS","On");
                            break;
                        case GpsStatus.GPS_EVENT_STARTED:
                            Log.d("GPS STATUS","On");
                            break;

                        case GpsStatus.GPS_EVENT_STOPPED:

                            new Utility().showSettingsAlert(ArrivedActivity.this);
                            Log.d("GPS STATUS","Off");
                            break;
                    }
                }
            };

            lm.addGpsStatusListener(gpsListner);
        }


    }

    /**
     * Posts one status change to the server. The request carries the session token, device,
     * booking, city and time, plus route data that depends on the target status. On success the
     * server's radius and interval are stored before the response goes to updateAptStatusHandler.
     * On error the slider is reset so the driver can swipe again.
     */
    private void updateAptStatus(final String aptStatus) {
        tv_status_text.setVisibility(View.VISIBLE);
        mDialog.setMessage(getResources().getString(R.string.progress_loading));
        mDialog.setCancelable(false);
        // The Begin path has already shown this dialog before geocoding, so it is shown only when
        // it is not already visible.
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ent_sess_token", sessionManager.getSessionToken());
            jsonObject.put("ent_dev_id", sessionManager.getDeviceId());
            jsonObject.put("ent_response", aptStatus);
            jsonObject.put("ent_date_time", Utility.getCurrentGmtTime());
            jsonObject.put("ent_appnt_dt", appointmentDetailData.getDt());
            jsonObject.put("ent_cityid", sessionManager.getCityId());
            jsonObject.put("ent_booking_id", appointmentDetailData.getBid());
            /*store booking id and sid in sessionManager*/
            sessionManager.setBid(appointmentDetailData.getBid());
            sessionManager.setSID(appointmentDetailData.getSid());
            // Arrived attaches the arrived route. Begin attaches the actual pickup coordinates and
            // the pickup route. Completed attaches the geocoded drop address, the current
            // coordinates as the drop point, the distance and the full route.
            if (AppConstants.getAptStatus_Arrived.value.equals(aptStatus)) {
                jsonObject.put("app_route", sessionManager.getArrivedRouteArray().toString());
            }
            if (AppConstants.getAptStatus_Begin.value.equals(aptStatus)) {
                jsonObject.put("ent_actual_pickup_lat", sessionManager.getDriverCurrentLat());
                jsonObject.put("ent_actual_pickup_lng", sessionManager.getDriverCurrentLng());
                jsonObject.put("app_route", sessionManager.getPickUpRouteArray().toString());
            }
            if (AppConstants.getAptStatus_Completed.value.equals(aptStatus)) {
                jsonObject.put("ent_dropAddress", dropAdrs);
                jsonObject.put("ent_drop_lat", sessionManager.getDriverCurrentLat());
                jsonObject.put("ent_dropLong", sessionManager.getDriverCurrentLng());
                jsonObject.put("ent_dist", sessionManager.getDistanceInDouble());
                jsonObject.put("app_route", sessionManager.getRouteArray().toString());
            }

            /*log the request without the session token*/
            JSONObject logObject = new JSONObject(jsonObject.toString());
            logObject.remove("ent_sess_token");
            Utility.printLog("JobDetailActivity request =  " + logObject);
        } catch (JsonIOException | JSONException e1) {
            e1.printStackTrace();
        }

        OkHttp3Connection.doOkHttp3Connection("https://api.driverapp.example/services.php/updateApptStatus", OkHttp3Connection.Request_type.POST
                , jsonObject, new OkHttp3Connection.OkHttp3RequestCallback() {
            @Override
            public void onSuccess(String result) {
                Utility.printLog("JobDetailActivity Response = " + result);

                try {
                    // The response also carries the publish radius and interval. The interval is
                    // given in seconds and stored in milliseconds, so "5" becomes 5000. Any parse
                    // failure is ignored and the handler still runs.
                    radius_interval radius_interval = gson.fromJson(result, radius_interval.class);
                    sessionManager.setMinRadiusForPubnubPublish(Long.parseLong(radius_interval.getRadius()));
                    sessionManager.setPubnubScheduleInterval(Float.parseFloat(radius_interval.getPubnubInterval()) * 1000);
                    Utility.printLog("setMinRadiusForPubnubPublish...  :" + sessionManager.getMinRadiusForPubnubPublish() + "   " + sessionManager.getPubnubScheduleInterval());
                } catch (Exception e) {
                }
                updateAptStatusHandler(result, aptStatus);
            }

            @Override
            public void onError(String error) {
                // A failed request leaves the status unchanged. Only the dialog, the slider
                // position and the text colour are reset.
                if (mDialog != null) {
                    mDialog.dismiss();
                    mDialog.cancel();
                }
                tv_status_text.setTextColor(getResources().getColor(R.color.status_text_color_black));
                seekBar.setProgress(0);
                tv_status_text.setVisibility(View.VISIBLE);
                Utility.printLog("JobDetailActivity Error" + error);
            }
        });
    }

    /**
     * Parses errFlag and errNum as integers, so non-numeric values throw. errFlag 0 applies the
     * step for the posted status. errFlag 1 with errNum 75 shows an alert. errFlag 1 with errNum
     * 56 restarts the main activity in a cleared task. Any other errFlag 1 goes to the shared
     * error handler, and any other errFlag shows a toast.
     */
    private void updateAptStatusHandler(String result, String status) {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog.cancel();
        }
        UpdateStatusPojo updateStatusPojo = gson.fromJson(result, UpdateStatusPojo.class);
        int errFlag = Integer.parseInt(updateStatusPojo.getErrFlag());
        int errNum = Integer.parseInt(updateStatusPojo.getErrNum());
        String errMsg = updateStatusPojo.getErrMsg();
        if (errFlag == 0) {
            // The recorded route is emptied after every accepted step, so the next segment's route
            // starts fresh.
            sessionManager.setRouteArray("");
            // On the way: distance is reset, the order is marked started, appointment status 6 is
            // stored, and the views switch to the on-the-way labels with cancel still offered.
            if (AppConstants.getAptStatus_OnTheWay.value.equals(status)) {
                sessionManager.setDistance("0.0");
                sessionManager.setDistanceInDouble("");
                sessionManager.setIsOrderStarted(true);
                seekBar.setProgress(0);
                Utility.printLog("BABY STATUS :" + AppConstants.getAptStatus_OnTheWay.value);
                sessionManager.setAppointmentStatus(6);
                sessionManager.setBeginJourney(false);
                tv_status.setText(getResources().getString(R.string.on_theway));
                tv_status_text.setText(getResources().getString(R.string.ontheway));
                // The local status advances so that the next swipe posts Arrived.
                appointmentDetailData.setStatus(AppConstants.getAptStatus_OnTheWay.value);
                tv_service_loc.setText(getResources().getString(R.string.pass_loc));
                tv_passengerfulladdress.setText(appointmentDetailData.getAdr2());
                rl_timer.setVisibility(View.GONE);
                tv_cancel.setVisibility(View.VISIBLE);
                iv_towing.setVisibility(View.GONE);
                startService(new Intent(this, MyService.class));


            } else if (AppConstants.getAptStatus_Arrived.value.equals(status)) {
                // Arrived: distance is reset, appointment status 7 is stored, and distance
                // counting is switched on through setStartCalDistance so the trip distance builds
                // from here.
                sessionManager.setDistance("0.0");
                sessionManager.setDistanceInDouble("");
                seekBar.setProgress(0);
                Utility.printLog("BABY STATUS :" + AppConstants.getAptStatus_Arrived.value);
                sessionManager.setAppointmentStatus(7);
                sessionManager.setBeginJourney(false);
                tv_status_text.setText(getResources().getString(R.string.arrived));

                appointmentDetailData.setStatus(AppConstants.getAptStatus_Arrived.value);
                tv_service_loc.setText(getResources().getString(R.string.pass_loc));
                tv_passengerfulladdress.setText(appointmentDetailData.getAdr2());
                tv_status.setText(getResources().getString(R.string.arrived_status));
                iv_towing.setVisibility(View.GONE);
                rl_timer.setVisibility(View.GONE);
                tv_cancel.setVisibility(View.VISIBLE);
                sessionManager.setStartCalDistance(true);
                startService(new Intent(this, MyService.class));


            } else if (AppConstants.getAptStatus_Begin.value.equals(status)) {
                // Begin: distance is reset, appointment status 8 is stored, the journey is marked
                // begun, the passenger is marked not dropped, and the begin time is recorded.
                Utility.printLog("BABY STATUS :" + AppConstants.getAptStatus_Begin.value);
                sessionManager.setDistance("0.0");
                sessionManager.setDistanceInDouble("");
                sessionManager.setAppointmentStatus(8);
                sessionManager.setBeginJourney(true);
                sessionManager.setIsPassengerDropped(false);
                Utility.printLog("mapstatus1=" + sessionManager.getMapType() + "  " + sessionManager.getDropLatPub()
                        + "  " + sessionManager.getDropLongPub());
                if (!sessionManager.getDropLatPub().equals("") || !sessionManager.getDropLongPub().equals("")) {
                    sessionManager.setDropLatPub("");
                    sessionManager.setDropLongPub("");
                }

                tv_status.setText(getResources().getString(R.string.job_started));
                seekBar.setProgress(0);
                sessionManager.setBeginTime(Utility.getCurrentTimeFormat());

                appointmentDetailData.setStatus(AppConstants.getAptStatus_Begin.value);
                tv_status_text.setText(getResources().getString(R.string
                        .end));
                tv_service_loc.setText(getResources().getString(R.string.passenger_dest));

                // As in onResume, a towing status of "0" hides the timer and address row.
                // Otherwise both are shown and the timer starts from the current
                // timecunsumedsecond.
                if (appointmentDetailData.getTowingStatus().matches("0")) {
                    rl_timer.setVisibility(View.GONE);
                    iv_towing.setVisibility(View.GONE);
                    ll_address.setVisibility(View.GONE);

                } else {
                    rl_timer.setVisibility(View.VISIBLE);
                    iv_towing.setVisibility(View.GONE);
                    ll_address.setVisibility(View.VISIBLE);
                    runTimer = true;
                    jobTimer();
                }


                tv_cancel.setVisibility(View.GONE);
                // A booking without a drop address shows "-Not Set-" until one arrives by
                // broadcast, PubNub or the session handoff.
                if (!"".equals(appointmentDetailData.getDropAddress())) {
                    tv_passengerfulladdress.setText(appointmentDetailData.getDropAddress());
                } else {
                    tv_passengerfulladdress.setText("-Not Set-");
                }

                startService(new Intent(this, MyService.class));
            } else if (AppConstants.getAptStatus_Completed.value.equals(status)) {
                // Completed: pickup and drop times are stored and the distance counters, including
                // the static one in MyService, are zeroed. The booking and invoice are saved for
                // MainActivity, which is opened before this screen finishes and the distance
                // service stops.
                Utility.printLog("BABY STATUS :" + AppConstants.getAptStatus_Completed.value);
                sessionManager.setpickuptime(updateStatusPojo.getAppointment_dt());
                sessionManager.setdropuptime(updateStatusPojo.getDrop_dt());
                sessionManager.setBeginJourney(false);
                sessionManager.setIsPassengerDropped(true);
                sessionManager.setBeginJourney(false);
                sessionManager.setIsPassengerDropped(true);
                MyService.distancespd = 0.0;
                sessionManager.setDistance("0.0");
                sessionManager.setDistanceInDouble("0.0");

                Intent intent = new Intent(this, MainActivity.class);
                sessionManager.setSid(appointmentDetailData.getSid());
                sessionManager.setBid(appointmentDetailData.getBid());
                sessionManager.setBookingDetails(appointmentDetailData);
                sessionManager.setInvoice(updateStatusPojo.getInvoice());
                sessionManager.setStartCalDistance(false);
                startActivity(intent);
                finish();
                stopService(new Intent(this, MyService.class));
            }
            /*publish driver action to customer*/
            VariableConstants.DRIVER_STATUS = status;
            Utility.printLog("getchannel publish =" + appointmentDetailData.getChn());
            // Every accepted status except Completed is published to the booking's channel so the
            // other side sees the change.
            if (!status.equals(AppConstants.getAptStatus_Completed.value)) {
                Utility.printLog("babyyyyyyyyyyyyyyyyyyyyyy ");
                MyPubnub.getInstance(this).publishOrderStatus(appointmentDetailData.getBid(), appointmentDetailData.getChn(), appointmentDetailData.getDt(),
                        status);
            }
        } else if (errFlag == 1 && errNum == 75) {
            seekBar.setProgress(0);
            myAlertDialogs.adNotificationAlert(this, getString(R.string.alert), errMsg, true);
        } else if (errFlag == 1 && errNum == 56) {
            Intent intent = new Intent(this, MainActivity.class);
            // Clearing the task removes this screen along with the rest of the back stack, so no
            // finish call is needed here.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else if (errFlag == 1) {
            seekBar.setProgress(0);
            Utility.apiErrorResponseHandler(this, errNum, errMsg);
        } else {
            seekBar.setProgress(0);
            Toast.makeText(this, errMsg, Toast.LENGTH_SHORT).show();
        }
        // Runs after every response branch, so the foreground service is restarted if it was
        // stopped.
        startFService();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Keeps the map reference that the marker and camera helpers use. Those helpers reach the
        // map only after this callback has fired.
        googleMapJobDtlAct = googleMap;
        googleMapJobDtlAct.getUiSettings().setAllGesturesEnabled(true);
        googleMapJobDtlAct.getUiSettings().setScrollGesturesEnabled(true);
        googleMapJobDtlAct.getUiSettings().setCompassEnabled(false);
        googleMapJobDtlAct.getUiSettings().setMapToolbarEnabled(false);
        googleMapJobDtlAct.getUiSettings().setMyLocationButtonEnabled(true);
        int REQUEST_CODE_PERMISSION = 12345;
        // Request code 12345 is the location branch. Once granted, it clears the map and draws the
        // driver and drop markers.
        onPermissionsCheck(REQUEST_CODE_PERMISSION);
    }


    /**
     * Code 100 covers calling and code 12345 covers location. On API 23 and above, a true result
     * from checkPermission runs the granted path at once, and otherwise only
     * onRequestPermissionsResult continues the flow for that code. Below API 23, runtime
     * permissions do not apply, so each code acts directly.
     */
    private void onPermissionsCheck(int requestPermissionCode) {
        myPermissionConstantsArrayList = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            switch (requestPermissionCode) {
                case 100:
                    myPermissionConstantsArrayList = new ArrayList<>();
                    myPermissionConstantsArrayList.add(AppPermissionsRunTime.MyPermissionConstants.PERMISSION_CALL);
                    if (AppPermissionsRunTime.checkPermission(this, myPermissionConstantsArrayList,
                            requestPermissionCode)) {
                        onPermissionGranted(requestPermissionCode);
                    }
                    break;
                case 12345:
                    myPermissionConstantsArrayList.add(AppPermissionsRunTime.MyPermissionConstants.PERMISSION_ACCESS_FINE_LOCATION);
                    myPermissionConstantsArrayList.add(AppPermissionsRunTime.MyPermissionConstants.PERMISSION_ACCESS_COARSE_LOCATION);
                    if (AppPermissionsRunTime.checkPermission(this, myPermissionConstantsArrayList,
                            requestPermissionCode)) {
                        // Clearing first removes earlier markers, so repeated permission checks
                        // redraw instead of stacking markers.
                        if (googleMapJobDtlAct != null) {
                            googleMapJobDtlAct.clear();
                            googleMapJobDtlAct.setMyLocationEnabled(true);
                        }
                        onPermissionGranted(requestPermissionCode);
                    }
                    break;
            }
        }
        /*For Below Marshmallow*/
        else {
            switch (requestPermissionCode) {
                case 100:
                    startActivity(dialIntent);
                    break;
                case 12345:
                    if (googleMapJobDtlAct != null) {
                        googleMapJobDtlAct.clear();
                        googleMapJobDtlAct.setMyLocationEnabled(true);
                    }
                    onPermissionGranted(requestPermissionCode);
                    break;
            }

        }
    }

    /**
     * Code 100 starts the call prepared in dialIntent. Code 12345 picks the two map points for the
     * current status and draws them.
     */
    private void onPermissionGranted(int requestPermissionCode) {
        switch (requestPermissionCode) {
            case 100:
                startActivity(dialIntent);
                break;
            case 12345:
                // Drop coordinates default to 0.0, which addMarkers reads as no drop marker.
                double pic_lat = 0.0, pick_long = 0.0, drop_lat = 0.0, drop_long = 0.0;
                // In each of the four statuses, the driver's current position is the first point.
                // The second point is the customer location (Lt, Lg) while accepted or on the way,
                // and the drop point while arrived or begun, but only when a drop latitude is set.
                if (AppConstants.getAptStatus_Accepted.value.equals(appointmentDetailData.getStatus())) {
                    pic_lat = sessionManager.getDriverCurrentLat();
                    pick_long = sessionManager.getDriverCurrentLng();
                    drop_lat = Double.parseDouble(appointmentDetailData.getLt());
                    drop_long = Double.parseDouble(appointmentDetailData.getLg());
                } else if (AppConstants.getAptStatus_OnTheWay.value.equals(appointmentDetailData.getStatus())) {
                    pic_lat = sessionManager.getDriverCurrentLat();
                    pick_long = sessionManager.getDriverCurrentLng();
                    drop_lat = Double.parseDouble(appointmentDetailData.getLt());
                    drop_long = Double.parseDouble(appointmentDetailData.getLg());
                } else if (AppConstants.getAptStatus_Arrived.value.equals(appointmentDetailData.getStatus())) {
                    pic_lat = sessionManager.getDriverCurrentLat();
                    pick_long = sessionManager.getDriverCurrentLng();
                    if (appointmentDetailData.getDropLat() != null && !"".equals(appointmentDetailData.getDropLat())) {
                        drop_lat = Double.parseDouble(appointmentDetailData.getDropLat());
                        drop_long = Double.parseDouble(appointmentDetailData.getDropLong());
                    }

                } else if (AppConstants.getAptStatus_Begin.value.equals(appointmentDetailData.getStatus())) {
                    pic_lat = sessionManager.getDriverCurrentLat();
                    pick_long = sessionManager.getDriverCurrentLng();
                    if (appointmentDetailData.getDropLat() != null && !"".equals(appointmentDetailData.getDropLat())) {
                        drop_lat = Double.parseDouble(appointmentDetailData.getDropLat());
                        drop_long = Double.parseDouble(appointmentDetailData.getDropLong());
                    }
                }
                /*Add marker*/
                addMarkers(pic_lat, pick_long, drop_lat, drop_long);

                break;
        }
    }

    /**
     * Only the first permission's result is checked. For example, fine location granted with
     * coarse denied counts as granted. An empty result array, which can come from an interrupted
     * request, does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        String permission;
        permission = "";
        switch (requestCode) {
            case 100:
                if (grantResults.length > 0) {
                    isDeninedRTPs = false;
                    /*only the first requested permission is checked*/
                    if (permissions.length > 0) {
                        permission = permissions[0];
                        if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                            isDeninedRTPs = true;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                                // A true rationale means the driver denied without choosing never
                                // to be asked again, so onPermissionResult asks again. A false
                                // value leads to the denial dialog.
                                showRationaleRTPs = shouldShowRequestPermissionRationale(permission);
                            }
                        }
                    }
                    onPermissionResult(100);
                }
                break;
            case 12345:
                if (grantResults.length > 0) {
                    isDeninedRTPs = false;
                    /*only the first requested permission is checked*/
                    if (permissions.length > 0) {
                        permission = permissions[0];

                        if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                            isDeninedRTPs = true;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                                showRationaleRTPs = shouldShowRequestPermissionRationale(permission);
                            }
                        }
                    }
                    onPermissionResult(12345);
                }
                break;


            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * On denial, either shows the denial dialog or re-requests the stored list, depending on the
     * rationale flag. When granted, it continues in onPermissionGranted.
     */
    private void onPermissionResult(int requestPermissionCode) {
        if (isDeninedRTPs) {
            if (!showRationaleRTPs) {
                AppPermissionsRunTime.aDialogOnPermissionDenied(this);
            } else {
                AppPermissionsRunTime.checkPermission(this, myPermissionConstantsArrayList, requestPermissionCode);
            }
        } else {
            onPermissionGranted(requestPermissionCode);
        }
    }


    /**
     * Markers are placed only after the map view has been laid out. The listener removes itself
     * after its first pass, so each call draws at most once.
     */
    private void addMarkers(final double pick_latitude, final double pick_longitude, final double drop_latitude, final double drop_longitude) {


        final View mapView = mapFragment.getView();
        if (mapView.getViewTreeObserver().isAlive()) {
            mapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressLint("NewApi")
                @Override
                public void onGlobalLayout() {
                    LatLngBounds.Builder bld = new LatLngBounds.Builder();
                    LatLng pickupLatlng = new LatLng(pick_latitude, pick_longitude);
                    bld.include(pickupLatlng);
                    addPickUpMarkers(pickupLatlng);    /*Pick up Marker*/

                    // The drop marker is added only when both drop coordinates are non-zero.
                    if ((drop_latitude != 0.0) && (drop_longitude != 0.0)) {
                        LatLng dropLatlng = new LatLng(drop_latitude, drop_longitude);
                        bld.include(dropLatlng);
                        addDropMarkers(dropLatlng);  /*Drop Marker*/
                    }
                    Utility.printLog("ArrivedActivity pickupLatlng = " + pickupLatlng);
                    // The camera centres on the first point at zoom 16.
                    googleMapJobDtlAct.moveCamera(CameraUpdateFactory.newLatLngZoom(pickupLatlng, 16f));
                    mapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
        }
    }


    /**
     * Wraps the new pickup marker in a PicassoMarker so Picasso can load the session's type image
     * into it, resized to 40 by 80 pixels. When there is no image URL, the marker keeps the map's
     * default icon. Any failure is only logged.
     */
    private void addPickUpMarkers(LatLng pickupLatLng) {
        try {
            marker = new PicassoMarker(googleMapJobDtlAct.addMarker(new MarkerOptions()
                    .position(pickupLatLng)));

            Utility.printLog("Picasso : " + sessionManager.getTypeImage());
            if (!"".equals(sessionManager.getTypeImage())) {
                String url = sessionManager.getTypeImage();
                Picasso.with(ArrivedActivity.this)
                        .load(url)
                        .resize(40, 80)
                        .into(marker);
            }

            setCarMarker(pickupLatLng);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Animates the camera to the point at zoom 16 and moves the driver marker there when one
     * exists. It reaches the map directly, so it must run after onMapReady.
     */
    public void setCarMarker(LatLng latLng) {
        googleMapJobDtlAct.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16f));
        googleMapJobDtlAct.getUiSettings().setZoomControlsEnabled(false);
        if (marker != null) {
            marker.getmMarker().setPosition(latLng);
        }
    }

    /**
     * Called by LocationUtil for each fix. It animates the driver marker, refreshes the distance
     * text from the session, and takes over any pending drop address stored in the session.
     */
    @Override
    public void updateLocation(Location location) {

        if (location != null) {
            Utility.printLog("ArrivedActivity location  = " + new LatLng(location.getLatitude(), location.getLongitude()));

            setCarMarker1(location);

        }
        try {
            // The distance is read from the session rather than computed here. The catch keeps a
            // formatting failure from stopping the drop-address handoff below.
            double distMile = sessionManager.getDistance();
            Utility.printLog("distance is : " + sessionManager.getDistance());
            Utility.printLog("distance is : " + sessionManager.getDistanceInDouble());

            tv_distance.setText(" " + String.format("%.2f", distMile) + " " +
                    sessionManager.getDistanceType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Pending drop data in the session is copied into the booking and shown when the job is
        // begun. The session fields are then emptied, so each update is applied only once.
        // jobTimer does the same every second.
        if (!"".equals(sessionManager.getDropAdr())) {
            appointmentDetailData.setDropAddress(sessionManager.getDropAdr());
            appointmentDetailData.setDropLat(sessionManager.getDropLat());
            appointmentDetailData.setDropLong(sessionManager.getDropLong());
            if (AppConstants.getAptStatus_Begin.value.equals(appointmentDetailData.getStatus())) {
                if (appointmentDetailData.getDropAddress() != null && !"".equals(appointmentDetailData.getDropAddress())) {
                    tv_passengerfulladdress.setText(appointmentDetailData.getDropAddress());
                } else {
                    tv_passengerfulladdress.setText("-Not Set-");
                }
            }
            sessionManager.setDropAdr("");
            sessionManager.setDropLat("");
            sessionManager.setDropLong("");
        }

    }

    /**
     * Location errors are ignored on this screen.
     */
    @Override
    public void location_Error(String error) {

    }


    /**
     * Moves the driver marker from the previous fix to the new one over about 500 ms and turns it
     * to face the direction of travel. The camera then follows the new position.
     */
    public void setCarMarker1(Location location) {
        mCurrentLoc = location;
        if (mPreviousLoc == null) {
            mPreviousLoc = location;
        }
        // Bearing in degrees from the previous fix to the current one. On the first fix both are
        // the same location, which gives 0.
        final float bearing = mPreviousLoc.bearingTo(mCurrentLoc);
        if (marker != null) {
            final Handler handler = new Handler();
            final long start = SystemClock.uptimeMillis();
            // The start point goes through the screen projection and back, so it is snapped to the
            // nearest screen pixel.
            Projection proj = googleMapJobDtlAct.getProjection();
            Point startPoint = proj.toScreenLocation(new LatLng(mPreviousLoc.getLatitude(), mPreviousLoc.getLongitude()));
            final LatLng startLatLng = proj.fromScreenLocation(startPoint);
            // Each 20 ms frame sets t = elapsed / 500. At 250 ms t is 0.5, so the marker sits
            // halfway: lat = 0.5 × current + 0.5 × start. The loop continues while t is below 1,
            // which makes about 25 frames.
            final long duration = 500;

            final Interpolator interpolator = new LinearInterpolator();

            handler.post(new Runnable() {
                @Override
                public void run() {
                    long elapsed = SystemClock.uptimeMillis() - start;
                    float t = interpolator.getInterpolation((float) elapsed / duration);
                    // mCurrentLoc is read as a field on every frame, so a newer fix arriving
                    // during the animation becomes the target of the animation already running.
                    double lng = t * mCurrentLoc.getLongitude() + (1 - t) * startLatLng.longitude;
                    double lat = t * mCurrentLoc.getLatitude() + (1 - t) * startLatLng.latitude;
                    marker.getmMarker().setPosition(new LatLng(lat, lng));
                    marker.getmMarker().setAnchor(0.5f, 0.5f);
                    marker.getmMarker().setRotation(bearing);
                    marker.getmMarker().setFlat(true);
                    if (t < 1.0) {
                        // Post again 20ms later.
                        handler.postDelayed(this, 20);
                    }
                }
            });
        }
        // The current fix becomes the start point and bearing origin for the next call.
        mPreviousLoc = mCurrentLoc;
        if (googleMapJobDtlAct != null)
            setCarMarker(new LatLng(location.getLatitude(), location.getLongitude()));
    }


    /**
     * Drop marker with the on-the-way icon. Calling this again adds another marker instead of
     * moving the existing one.
     */
    private void addDropMarkers(LatLng dropLatLngs) {
        googleMapJobDtlAct.addMarker(new MarkerOptions()
                .position(dropLatLngs)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.on_the_way_marker_icon)));
    }

    /**
     * Stops the timer through its flag, unregisters the receiver, stops location updates, and
     * removes the GPS listener when one was registered. The timer state is saved on its next tick,
     * up to one second later.
     */
    @Override
    protected void onPause() {
        super.onPause();
        runTimer = false;
        unregisterReceiver(receiver);
        locationUtil.destroy_Location_Update();
        if (gpsListner != null) lm.removeGpsStatusListener(gpsListner);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_address:
                findPlace();
                break;
            // Opens the cancel screen with the booking and session ids. This screen stays on the
            // back stack behind it.
            case R.id.tv_cancel:
                tag = 0;
                Intent intent = new Intent(ArrivedActivity.this, CancelActivity.class);
                intent.putExtra("bid", appointmentDetailData.getBid());
                intent.putExtra("sid", appointmentDetailData.getSid());
                startActivity(intent);
                break;

            case R.id.iv_phone:
                // Adds a leading "+" when the number has none. For example, "12345" becomes
                // "+12345", while a number already containing "+" anywhere is used unchanged.
                if (appointmentDetailData.getCustomerPone().contains("+")) {
                    showAlertDialogForCall(appointmentDetailData.getCustomerPone());
                } else {
                    showAlertDialogForCall("+" + appointmentDetailData.getCustomerPone());
                }
                break;


            case R.id.iv_textmsg:
                String mob;
                if (appointmentDetailData.getCustomerPone().contains("+")) {
                    mob = appointmentDetailData.getCustomerPone();
                } else {
                    mob = "+" + appointmentDetailData.getCustomerPone();
                }
                // Opens a message composer through the mms-sms type, with the number passed in the
                // address extra.
                Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                sendIntent.setType("vnd.android-dir/mms-sms");
                sendIntent.putExtra("address", mob);
                startActivity(sendIntent);

                break;

            // The navigation target follows the same rule as the map markers. The one difference
            // is that a begun manual booking uses the session drop point chosen in the place
            // picker. An unset target stays 0,0.
            case R.id.rl_navGMap:
                double lat = 0.0, longi = 0.0;
                if (AppConstants.getAptStatus_Accepted.value.equals(appointmentDetailData.getStatus())) {
                    lat = Double.parseDouble(appointmentDetailData.getLt());
                    longi = Double.parseDouble(appointmentDetailData.getLg());
                } else if (AppConstants.getAptStatus_OnTheWay.value.equals(appointmentDetailData.getStatus())) {
                    lat = Double.parseDouble(appointmentDetailData.getLt());
                    longi = Double.parseDouble(appointmentDetailData.getLg());
                } else if (AppConstants.getAptStatus_Arrived.value.equals(appointmentDetailData.getStatus())) {
                    if (appointmentDetailData.getDropLat() != null && !"".equals(appointmentDetailData.getDropLat())) {
                        lat = Double.parseDouble(appointmentDetailData.getDropLat());
                        longi = Double.parseDouble(appointmentDetailData.getDropLong());
                    }
                } else if (AppConstants.getAptStatus_Begin.value.equals(appointmentDetailData.getStatus())) {
                    if (appointmentDetailData.getMannualBooking().equals("1")) {
                        if (sessionManager.getDropLat() != null && !"".equals(sessionManager.getDropLat())) {
                            lat = Double.parseDouble(sessionManager.getDropLat());
                            longi = Double.parseDouble(sessionManager.getDropLong());
                        }
                    } else {
                        if (appointmentDetailData.getDropLat() != null && !"".equals(appointmentDetailData.getDropLat())) {
                            lat = Double.parseDouble(appointmentDetailData.getDropLat());
                            longi = Double.parseDouble(appointmentDetailData.getDropLong());
                        }
                    }
                }
                startGoogleMap(lat, longi);

                break;
            case R.id.rl_navWaze:
                // Navigation through the URL-scheme app always targets the customer location (Lt,
                // Lg), whatever the status.
                startWazeMap();
                break;
            case R.id.iv_towing:
                // The towing confirmation opens here. The button stays hidden on this screen, and
                // onResume hides it in every status.
                ConformDialog();
                break;


        }
    }

    /**
     * Opens the full-screen place autocomplete under request code 111. When Play Services is
     * missing or needs repair, the exception is swallowed and nothing opens.
     */
    private void findPlace() {
        try {
            Intent intent =
                    new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_FULLSCREEN)
                            .build(this);
            startActivityForResult(intent, 111);

        } catch (GooglePlayServicesRepairableException e) {
        } catch (GooglePlayServicesNotAvailableException e) {
        }
    }

    /**
     * A successful pick under code 111 stores the address and coordinates as the session drop
     * location and shows the address. An error result only logs its status.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 111) {
            if (resultCode == RESULT_OK) {
                Place place = PlaceAutocomplete.getPlace(this, data);
                String fullName = (String) place.getAddress();
                Utility.printLog("the selected address is : " + fullName);
                sessionManager.setDropLoc(fullName);
                sessionManager.setDropLat(String.valueOf(place.getLatLng().latitude));
                sessionManager.setDropLong(String.valueOf(place.getLatLng().longitude));
                tv_passengerfulladdress.setText(place.getAddress());

            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                Status status = PlaceAutocomplete.getStatus(this, data);
                Log.i("TAG123", status.getStatusMessage());
            }
        }

    }

    /**
     * Builds a navigate link to the customer coordinates. When no app handles the scheme, it opens
     * that app's store listing instead.
     */
    private void startWazeMap() {
        try {
            double apntLat = Double.parseDouble(appointmentDetailData.getLt());
            double apntLong = Double.parseDouble(appointmentDetailData.getLg());
            String url = "waze://?ll=" + apntLat + "," + apntLong + "&navigate=yes";
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);

        } catch (ActivityNotFoundException ex) {
            Intent intent =
                    new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.waze"));
            startActivity(intent);
        }
    }

    /**
     * Locale.ENGLISH keeps '.' as the decimal separator in %f, so the URL parses on devices whose
     * locale uses a comma. %f gives six decimals, so 25.2 becomes 25.200000. The start address is
     * the driver's current position from the session.
     */
    private void startGoogleMap(double latitude, double longitude) {
        String uri = String.format(Locale.ENGLISH, "http://maps.google.com/maps?saddr=%f,%f&daddr=%f,%f", sessionManager.getDriverCurrentLat(),
                sessionManager.getDriverCurrentLng(), latitude, longitude);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // The explicit class name sends the intent straight to the maps app instead of showing a
        // chooser.
        intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Starts a tick chain that adds one second to timecunsumedsecond each second and displays it.
     * The chain ends when a tick finds runTimer false, at which point the state is saved for
     * onResume.
     */
    private void jobTimer() {

        final Handler handler = timerHandler;
        // Without this removal, a second call, for example from onResume and then a towing
        // success, would run two chains and add 2 per second.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {

            public void run() {

                if (runTimer) {
                    timecunsumedsecond = timecunsumedsecond + 1;
                    tv_timer.setText(getDurationString(timecunsumedsecond));
                    handler.postDelayed(this, 1000);

                    // The same session drop-address handoff as in updateLocation runs every
                    // second, so drop changes appear even without a new location fix.
                    if (!"".equals(sessionManager.getDropAdr())) {
                        appointmentDetailData.setDropAddress(sessionManager.getDropAdr());
                        appointmentDetailData.setDropLat(sessionManager.getDropLat());
                        appointmentDetailData.setDropLong(sessionManager.getDropLong());

                        if (AppConstants.getAptStatus_Begin.value.equals(appointmentDetailData.getStatus())) {
                            if (appointmentDetailData.getDropAddress() != null && !"".equals(appointmentDetailData.getDropAddress())) {
                                tv_passengerfulladdress.setText(appointmentDetailData.getDropAddress());
                            } else {
                                tv_passengerfulladdress.setText("-Not Set-");
                            }
                        }
                        sessionManager.setDropAdr("");
                        sessionManager.setDropLat("");
                        sessionManager.setDropLong("");
                    }
                } else {
                    // The stop tick stores the wall-clock pause time and the elapsed seconds. It
                    // does not repost, so the chain ends. onResume adds the paused interval back.
                    sessionManager.setTimeWhile_Paused(String.valueOf(System.currentTimeMillis()));
                    sessionManager.setElapsedTime(timecunsumedsecond);
                }
            }

        }, 1000);

    }

    /**
     * Splits the seconds into hours, minutes and seconds. For example, 3725 gives 1, 2 and 5,
     * which display as "01 : 02 : 05".
     */
    private String getDurationString(int seconds) {
        int hours = seconds / 3600;
        int minutes = (seconds % 3600) / 60;
        int secs = seconds % 60;
        return twoDigitString(hours) + " : " + twoDigitString(minutes) + " : " + twoDigitString(secs);
    }

    /**
     * Pads 0 to 9 to two digits. For example, 0 gives "00", 7 gives "07", 42 gives "42" and 123
     * gives "123".
     */
    private String twoDigitString(int number) {
        if (number == 0) {
            return "00";
        } else if (number / 10 == 0) {
            return "0" + number;
        } else {
            return String.valueOf(number);
        }
    }

    /**
     * A non-cancelable dialog titled with the number. Only the call button moves on, to the
     * permission check.
     */
    private void showAlertDialogForCall(final String phoneNo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        //define a title for dialog
        builder.setTitle(phoneNo);
        //define negative button
        builder.setNegativeButton(getResources().
                getString(R.string.cancel), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        //define positive button
        builder.setPositiveButton(getResources().
                getString(R.string.call), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The intent is stored in a field because the call may start only after the
                // asynchronous grant in onPermissionGranted(100).
                dialIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + phoneNo));
                int REQUEST_CALL_PERMISSION = 100;
                onPermissionsCheck(REQUEST_CALL_PERMISSION);
            }
        });
        AlertDialog alert = builder.create();
        alert.setCancelable(false);
        //display dialog
        alert.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the PubNub listener added in onCreate.
        myPubnub.getPubnubInstance().removeListener(subscribeCallback);
        this.finish();
    }

    /**
     * Asks the driver to acknowledge a new drop location. Only after OK are the caption, shown
     * address and the booking's drop address and coordinates updated, which later navigation and
     * markers use. The dialog cannot be dismissed without OK.
     */
    public void showAlertLocationUpdate(final String lt, final String lg, final String dropAdrress) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        /*Sets the title of the dilog*/
        alertDialogBuilder.setTitle(getResources().getString(R.string.alert));
        alertDialogBuilder.setMessage(getResources().getString(R.string.dropof_loc1));
        alertDialogBuilder.setPositiveButton(getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tv_service_loc.setText(getResources().getString(R.string.passenger_dest));
                        tv_passengerfulladdress.setText(dropAdrress);
                        appointmentDetailData.setDropAddress(dropAdrress);
                        appointmentDetailData.setDropLat(lt);
                        appointmentDetailData.setDropLong(lg);
                        NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        // Clears every notification this app has posted, not only the one about
                        // the drop change.
                        nMgr.cancelAll();
                        dialog.dismiss();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setCancelable(false);
        // Displays the dialog box
        alertDialog.show();
    }


    /**
     * Shows the reused towing confirmation dialog with a transparent background. Yes posts the
     * towing request and No only closes the dialog.
     */
    public void ConformDialog() {


        ConfirmTowing.setContentView(R.layout.confirm_dailog);
        ConfirmTowing.setCanceledOnTouchOutside(false);
        ConfirmTowing.getWindow().setBackgroundDrawable(new ColorDrawable());
        ConfirmTowing.show();
        TextView view = (TextView) ConfirmTowing.findViewById(R.id.view_bar);
        TextView tv_r_u_sure = (TextView) ConfirmTowing.findViewById(R.id.tv_r_u_sure);
        tv_r_u_sure.setText(getResources().getString(R.string.confing_towing));

        TextView tv_yes = (TextView) ConfirmTowing.findViewById(R.id.tv_yes);

        TextView tv_no = (TextView) ConfirmTowing.findViewById(R.id.tv_no);

        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TowingBooking shares mDialog, which this dialog's dismissal does not affect.
                TowingBooking();
                ConfirmTowing.dismiss();
            }
        });
        tv_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ConfirmTowing.dismiss();
            }
        });

    }

    /**
     * Posts a towing request for the booking id stored in the session. updateAptStatus stores that
     * id, so a status update must have run first. Each success callback switches the booking to
     * towing status "1" and starts the job timer, and an error only closes the progress dialog.
     */
    private void TowingBooking() {

        mDialog.setMessage(getResources().getString(R.string.progress_loading));
        mDialog.setCancelable(false);
        mDialog.show();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ent_sess_token", sessionManager.getSessionToken());
            jsonObject.put("ent_dev_id", sessionManager.getDeviceId());
            jsonObject.put("ent_booking_id", sessionManager.getBid());
            jsonObject.put("ent_date_time", Utility.getCurrentGmtTime());
            /*log the request without the session token*/
            JSONObject logObject = new JSONObject(jsonObject.toString());
            logObject.remove("ent_sess_token");
            Utility.printLog("TowingBooking Request = " + logObject);

            OkHttp3Connection.doOkHttp3Connection("https://api.driverapp.example/services.php/towingBooking", OkHttp3Connection.Request_type.POST
                    , jsonObject, new OkHttp3Connection.OkHttp3RequestCallback() {
                @Override
                public void onSuccess(String result) {
                    if (mDialog != null) {
                        mDialog.dismiss();
                        mDialog.cancel();
                    }
                    // The timer continues from the current timecunsumedsecond, and the address row
                    // becomes visible so a drop point can be set.
                    appointmentDetailData.setTowingStatus("1");
                    ll_address.setVisibility(View.VISIBLE);
                    runTimer = true;
                    jobTimer();
                    rl_timer.setVisibility(View.VISIBLE);
                    iv_towing.setVisibility(View.GONE);
                }

                @Override
                public void onError(String error) {
                    if (mDialog != null) {
                        mDialog.dismiss();
                        mDialog.cancel();
                    }
                    Utility.printLog("TowingBooking Error" + error);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /*Reverse-geocodes the driver's position through the Google Geocoding web API; fallback of BackgroundGetAddress*/
    private class BackgroundGeocodingTask extends AsyncTask<String, Void, String> {
        /**
         * Filled only when the HTTP call returned a body. It stays null otherwise, and the task
         * then yields "".
         */
        GeocodingResponse response;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // This task ignores its params and reads the driver's coordinates from the session
            // directly.
            String tempStr = "";
            // Api request URL
            String url = "https://maps.googleapis.com/maps/api/geocode/json?latlng=" + sessionManager
                    .getDriverCurrentLat() + "," + sessionManager
                    .getDriverCurrentLng() + "&sensor=false&key=YOUR_GOOGLE_MAPS_API_KEY";

            // A null response leaves response null, and an empty string is returned.
            String stringResponse = Utility.getStringRequest(url);
            if (stringResponse != null) {
                response = gson.fromJson(stringResponse, GeocodingResponse.class);
            }
            if (response != null) {
                // Only the first result's formatted address is used, and only when the status is
                // "OK". Any other status yields "".
                if (response.getStatus().equals("OK")) {
                    tempStr += response.getResults().get(0).getFormatted_address();
                }
            }
            return tempStr;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Both branches complete the job. The only difference is whether a drop address is
            // sent.
            if (result != null && !"".equals(result)) {
                dropAdrs = result;
                updateAptStatus(AppConstants.getAptStatus_Completed.value);

            } else {
                dropAdrs = "";
                updateAptStatus(AppConstants.getAptStatus_Completed.value);
            }
        }
    }

    /*Reverse-geocodes the drop position with the platform Geocoder, falls back to BackgroundGeocodingTask*/
    private class BackgroundGetAddress extends AsyncTask<String, Void, String> {

        /**
         * Latitude and longitude strings as passed to execute.
         */
        String lat;
        String lng;

        List<Address> address;

        @Override
        protected String doInBackground(String... params) {
            String tempStr = "";
            /*Latitude & Longitude*/
            try {
                Log.i("SignatureAct", "GeoCoder LatLong test lat " + params[0]);
                Log.i("SignatureAct", "GeoCoder LatLong test lon " + params[1]);
                lat = params[0];
                lng = params[1];
                // The strings come from the session doubles, so they are non-null numbers here.
                if (lat != null && lng != null) {
                    Geocoder geocoder = new Geocoder(ArrivedActivity.this);
                    address = geocoder.getFromLocation(Double.parseDouble(params[0]),
                            Double.parseDouble(params[1]), 1);
                    if (address != null) {
                        if (address.size() > 0) {
                            tempStr += address.get(0).getAddressLine(0) + ", "
                                    + address.get(0).getAddressLine(1);
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            return tempStr;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A non-empty address completes the job directly. An empty one falls back to the web
            // geocoding task, which completes the job whatever its outcome, so Completed is posted
            // once either way.
            if (result != null && !"".equals(result)) {
                dropAdrs = result;
                updateAptStatus(AppConstants.getAptStatus_Completed.value);
            } else {
                dropAdrs = "";
                new BackgroundGeocodingTask().execute();
            }
        }
    }

    /**
     * Starts the foreground service with its start action only when the utility reports it is not
     * running. onResume and every status response call this.
     */
    public void startFService() {
        if (!Utility.isMyServiceRunning(ForegroundService.class, this)) {
            Intent startIntent = new Intent(this, ForegroundService.class);
            startIntent.setAction("com.labaih.foregroundservice.action.startforeground");
            startService(startIntent);


        }
    }
}
