/*
 * Shows an incoming booking request over the lock screen and lets the driver accept or reject it
 * before a countdown runs out. onCreate reads the stored booking from SessionManager, fills the
 * views, starts the countdown and wakes the device, while onResume starts the looping alert sound.
 * Accept, reject or a tap on the whole view posts a response through updateAptRequest, which on
 * success updates session state and opens MainActivity. Every exit path, whether timeout, server
 * reply, error or missing booking, goes through closeTimerAndActivity, which also clears the
 * stored booking.
 */
package com.app.utility;

import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.PowerManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.pojo.PubnubResponse;
import com.app.youtowdriver.MainActivity;
import com.app.youtowdriver.R;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

public class PopupActivity extends AppCompatActivity {

    private SessionManager sessionManager;
    private TextView tv_date, timer, tv_time,tv_bid, tvPick_up_address, tv_service,tv_veh_data;
    private ImageView iv_map;
    private LinearLayout ll_model_service;
    private PowerManager.WakeLock wl;
    private ProgressDialog mDialog;
    /**
     * Public static flag that is true between onResume and onPause, so other code can check
     * whether the popup is on screen.
     */
    public static boolean isVisible = false;
    private PubnubResponse pubnubResponse;
    private Gson gson;

    private CountDownTimer countDownTimer = null;
    private ProgressBar circularProgressBar;
    private MediaPlayer mediaPlayer;
    private KeyguardManager.KeyguardLock kl;
    /**
     * These fields start empty so the map URL and labels still build when no booking is stored.
     */
    private String bid = "";
    private String addr ="";
    private String dt= " ";
    String lat = "";
    String lng = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_popup);

        // Together these flags let the popup appear above the lock screen, dismiss a non-secure
        // keyguard, switch the screen on and keep it on while the request is pending.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
        );
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
        );
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
        );
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        );

        gson = new Gson();
        initLayout();
        sessionManager = new SessionManager(this);
        mDialog = Utility.GetProcessDialog(this);

        pubnubResponse = sessionManager.getBookingDetail();

        Utility.printLog("PopUpActivity  pubnubResponse = " + pubnubResponse);

        // With no stored booking the activity opens MainActivity and finishes, but the rest of
        // onCreate still runs with the empty lat and lng defaults.
        if (pubnubResponse == null || "".equals(pubnubResponse)) {
            Intent homeIntent = new Intent(PopupActivity.this, MainActivity.class);
            startActivity(homeIntent);
            closeTimerAndActivity();

        } else {

            addr = pubnubResponse.getAdr2();
            bid = pubnubResponse.getBid();
            dt = pubnubResponse.getDt();


            lat = String.valueOf(pubnubResponse.getLt());
            lng = String.valueOf(pubnubResponse.getLg());



            tvPick_up_address.setText(addr);
            tv_bid.setText(bid);

            // dt is expected as "yyyy-MM-dd HH:mm:ss", so splitting at the space leaves the date
            // in index 0; a value with no space keeps the whole string there.
            String[] apptDate = dt.split(" ");

            tv_date.setText(apptDate[0]);
            // Reformats to a 12-hour clock, so a time of 14:05:00 is shown as "02:05 PM".
            tv_time.setText(Utility.changeDateTimeFormate(pubnubResponse.getDt(), "yyyy-MM-dd HH:mm:ss", "hh:mm a"));

            // Expiry is in seconds; zero or a negative value means the request has already lapsed,
            // so the popup closes at once instead of counting down.
            long time = pubnubResponse.getExpirySecond();

            if (time > 0) {
                startTimer(time);
            } else {
                Intent homeIntent = new Intent(this, MainActivity.class);
                startActivity(homeIntent);
                closeTimerAndActivity();
            }
            // The vehicle and service block is hidden when no service name is present, and the
            // vehicle text is filled only alongside it.
            if (pubnubResponse.getServiceName() == null || pubnubResponse.getServiceName().isEmpty()) {
                ll_model_service.setVisibility(View.GONE);
            } else {
                tv_veh_data.setText(pubnubResponse.getCarMakeModelYear());
                tv_service.setText(pubnubResponse.getServiceName());
            }
        }

        // Static map image centred on the pickup coordinates, cropped to a circle by
        // CircleTransformation.
        final String url = "http://maps.google.com/maps/api/staticmap?center="
                + lat + "," + lng + "&" + "zoom=18&size=384x384&sensor=true";

        Utility.printLog("pubnub response lat=" + lat + " lng" + lng);
        Picasso.with(PopupActivity.this)
                .load(url)
                .transform(new CircleTransformation())
                .into(iv_map);

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The wake lock is acquired here once and released in onPause.
        wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "ZIRIDE");

        KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        boolean showing = km.inKeyguardRestrictedInputMode();

        kl = km.newKeyguardLock("ZIRIDE");
        // The keyguard is disabled only when it is actually showing; onDestroy re-enables it
        // through the same lock.
        if (showing)
            kl.disableKeyguard();
        wl.acquire();

    }

    private void initLayout() {
        // The alert tone loops until closeTimerAndActivity stops it or onPause pauses it.
        mediaPlayer = MediaPlayer.create(this, R.raw.alert);
        mediaPlayer.setLooping(true);
        tv_veh_data = (TextView) findViewById(R.id.tv_veh_data);
        tv_service = (TextView) findViewById(R.id.tv_service);
        ll_model_service = (LinearLayout) findViewById(R.id.ll_model_service);
        timer = (TextView) findViewById(R.id.poptimer);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_bid = (TextView) findViewById(R.id.tv_bid);
        tvPick_up_address = (TextView) findViewById(R.id.tvPick_up_address);
        iv_map = (ImageView) findViewById(R.id.iv_map);
        Button btnAccept = (Button) findViewById(R.id.btnAccept);

        RelativeLayout entire_view = (RelativeLayout) findViewById(R.id.entire_view);
        // A tap anywhere on the root view accepts the request, just as the accept button does.
        entire_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utility.isNetworkAvailable(PopupActivity.this)) {
                    updateAptRequest(AppConstants.getAptStatus_OnTheWay.value);
                }
            }
        });

        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a network connection the tap is ignored, and the countdown keeps
                // running.
                if (Utility.isNetworkAvailable(PopupActivity.this)) {
                    updateAptRequest(AppConstants.getAptStatus_OnTheWay.value);
                }

            }
        });

        Button btnReject = (Button) findViewById(R.id.btnReject);
        btnReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utility.isNetworkAvailable(PopupActivity.this)) {
                    updateAptRequest(AppConstants.getAptStatus_Rejected.value);
                }

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The sound starts here rather than in onCreate, so it resumes each time the popup returns
        // to the foreground.
        mediaPlayer.start();
        isVisible = true;
    }

    /**
     * Method to accept or reject Appointment request.
     *
     * @param aptStatus response status to send to the server.
     */
    private void updateAptRequest(final String aptStatus) {
        // The dialog cannot be cancelled, which blocks further taps until the server answers and
        // the success or error callback dismisses it.
        mDialog.setMessage(this.getResources().getString(R.string.loading_dialog_message));
        mDialog.setCancelable(false);
        mDialog.show();
        /** below is json Object to be sent to server. **/
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("ent_sess_token", sessionManager.getSessionToken());
            jsonObject.put("ent_dev_id", sessionManager.getDeviceId());
            jsonObject.put("ent_response", aptStatus);
            jsonObject.put("ent_date_time", Utility.getCurrentGmtTime());
            jsonObject.put("ent_booking_id", pubnubResponse.getBid());
            jsonObject.put("ent_pass_chn", pubnubResponse.getChn());
            jsonObject.put("ent_appnt_dt", pubnubResponse.getDt());
            jsonObject.put("ent_book_type", "1");

            Utility.printLog("PopupActivity getAppointmentDetails request booking = " + pubnubResponse.getBid() + " response = " + aptStatus);

        } catch (JsonIOException | JSONException e) {
            e.printStackTrace();
        }

        OkHttp3Connection.doOkHttp3Connection("https://services.roadside.example/services.php/respondToAppointment", OkHttp3Connection.Request_type.POST, jsonObject, new OkHttp3Connection.OkHttp3RequestCallback() {
            @Override
            public void onSuccess(String result) {

                try {
                    // The reply may carry a publish radius and an interval in seconds, and the
                    // interval is stored in milliseconds, so "5" becomes 5000. Any parse failure
                    // is ignored and does not stop the rest of the handling.
                    radius_interval radius_interval = gson.fromJson(result, radius_interval.class);
                    sessionManager.setMinRadiusForPubnubPublish(Long.parseLong(radius_interval.getRadius()));
                    sessionManager.setPubnubScheduleInterval(Float.parseFloat(radius_interval.getPubnubInterval()) * 1000);
                } catch (Exception e) {
                }

                Utility.printLog("PopupActivity getAppointmentDetails result =  " + result);

                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                // Only an accept changes session state; after a reject the code goes straight to
                // MainActivity.
                if (AppConstants.getAptStatus_OnTheWay.value.equals(aptStatus)) {
                   Utility.printLog( "BABY STATUS :"+aptStatus );
                    /** If driver accepted the appointment request then,set appointment status
                     *  to 6. **/
                    sessionManager.setAppointmentStatus(6);
                    // The stored route arrays are cleared so routes from an earlier job are not
                    // reused for this one.
                    sessionManager.setArrivedRouteArray("");
                    sessionManager.setPickUpRouteArray("");
                    Utility.printLog("setPickUpRouteArray is cleared");

                    sessionManager.setDropLatPub(String.valueOf(pubnubResponse.getDropLat()) );
                    sessionManager.setDropLongPub(String.valueOf(pubnubResponse.getDropLong()));

                    Utility.printLog("aaaaaaaa pub "+pubnubResponse.getDropLat()+" "+pubnubResponse.getDropLong());
                    Utility.printLog("aaaaaaaa  "+Double.parseDouble( sessionManager.getDropLatPub())+" "+sessionManager.getDropLongPub());
                    sessionManager.setIhavarrived( true );
                }

                // Both accept and reject end in MainActivity, while the error path below closes
                // the popup without opening it.
                Intent homeIntent = new Intent(PopupActivity.this, MainActivity.class);
                startActivity(homeIntent);
                closeTimerAndActivity();
            }

            @Override
            public void onError(String error) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                    mDialog.cancel();
                }
                Utility.printLog("PopupActivity Error" + error);
                closeTimerAndActivity();
            }
        });
    }

    private void closeTimerAndActivity() {
        // Nulling the timer after cancelling it means later calls, such as onFinish firing after
        // the server reply, skip this step.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        try {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            if (circularProgressBar != null) circularProgressBar.setProgress(0);
            timer.setText("00:00");
            // Clearing the stored booking stops a later launch from showing the same request
            // again.
            sessionManager.setBookingDetail(null);
            finish();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startTimer(long totalTime) {
        circularProgressBar = (ProgressBar) findViewById(R.id.circularProgressBar);
        // The bar's maximum is the total seconds, so it starts full and drains once per tick. The
        // value must fit in an int, or parseInt throws.
        circularProgressBar.setMax(Integer.parseInt(String.valueOf(totalTime)));
        // Ticks arrive about once a second over totalTime seconds. With 90 seconds left the first
        // tick shows "01:30" and a full bar.
        countDownTimer = new CountDownTimer(totalTime * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division rounds remaining milliseconds down, so 89,999 ms displays as 89
                // seconds.
                long seconds = millisUntilFinished / 1000;
                Log.i("PopUpActivity", "leftTimeInMilliseconds: " + millisUntilFinished);
                int barVal = (int) seconds;
                circularProgressBar.setProgress(barVal);
                timer.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
                Utility.printLog("time is running timer=" + String.format("%02d", seconds % 60) + " seconds= " + seconds + " barvalue=" + barVal);
            }

            @Override
            public void onFinish() {
                // When the countdown runs out, the popup closes without sending any response.
                closeTimerAndActivity();
            }
        }.start();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // The check guards against releasing a lock that is not held, which would throw.
        if (wl.isHeld()) {
            wl.release();
        }
        isVisible = false;
        if (mediaPlayer.isPlaying()) mediaPlayer.pause();
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels all of this app's notifications, including any that announced this request, once
        // the popup leaves the foreground.
        notificationManager.cancelAll();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        kl.reenableKeyguard();
        // Releases the player's native resources; it cannot be used after this point.
        mediaPlayer.release();
    }


}
