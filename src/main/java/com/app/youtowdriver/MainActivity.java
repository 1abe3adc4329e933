/*
 * Hosts the driver's main screen: a bottom bar of four tabs (home, portal, history, more) whose
 * containers each swap a new fragment into frame_container and mark only the matching icon and
 * label as selected. On create it keeps the screen on and shows the window over the lock screen,
 * opens on the home tab, and, when fine location is granted, registers a GPS status listener that
 * only logs events.
 */
package com.app.youtowdriver;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.GpsStatus;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.fragments.HomeFrag;
import com.app.fragments.MoreFrag;
import com.app.fragments.MyBookingsFrag;
import com.app.fragments.PortalFrag;
import com.app.utility.Utility;

public class MainActivity extends FragmentActivity implements View.OnClickListener {

    private TextView tv_home, tv_portal, tv_history, tv_more;
    private ImageView iv_home, iv_portal, iv_history, iv_more;

    private LocationManager lm;
    private GpsStatus.Listener gpsListner;

    /**
     * Static, so the flag belongs to the class rather than an activity instance and keeps its
     * value across activity recreation within the same process.
     */
    public static boolean screenOff = false;

    public MainActivity() {
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_main);

        // A permit-all thread policy turns off StrictMode detection on this thread, so disk or
        // network work on the main thread is not reported or penalised.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // These window flags keep the display on, dismiss the keyguard, show the window above the
        // lock screen and turn the screen on while this activity is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        initLayout();

        // The starting selection matches the home fragment shown next; each tab in onClick repeats
        // the same all-eight-views pattern.
        iv_home.setSelected(true);
        tv_home.setSelected(true);
        iv_portal.setSelected(false);
        tv_portal.setSelected(false);
        iv_history.setSelected(false);
        tv_history.setSelected(false);
        iv_more.setSelected(false);
        tv_more.setSelected(false);
        displayView(new HomeFrag());

        lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // The listener is registered only when fine location is granted, since LocationManager
        // requires that permission for GPS status updates.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            gpsListner = new GpsStatus.Listener() {
                @Override
                public void onGpsStatusChanged(int event) {
                    Log.d("GPS STATUS", "GPS : " + event);
                    Log.d("GPS GpsStatus", "GPS : 3");
                    // Started, first-fix and satellite-status events all log "On", stopped logs
                    // "Off", and any other event only produces the two log lines above.
                    switch (event) {
                        case GpsStatus.GPS_EVENT_FIRST_FIX:
                            Log.d("GPS STATUS", "On");
                            break;
                        case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                            Log.d("GPS STATUS", "On");
                            break;
                        case GpsStatus.GPS_EVENT_STARTED:
                            Log.d("GPS STATUS", "On");
                            break;
                        case GpsStatus.GPS_EVENT_STOPPED:
                            Log.d("GPS STATUS", "Off");
                            break;
                    }
                }
            };
            lm.addGpsStatusListener(gpsListner);
        }
    }

    private void initLayout() {
        iv_home = (ImageView) findViewById(R.id.iv_home);
        iv_portal = (ImageView) findViewById(R.id.iv_portal);
        iv_history = (ImageView) findViewById(R.id.iv_history);
        iv_more = (ImageView) findViewById(R.id.iv_more);

        tv_home = (TextView) findViewById(R.id.tv_home);
        tv_portal = (TextView) findViewById(R.id.tv_portal);
        tv_history = (TextView) findViewById(R.id.tv_history);
        tv_more = (TextView) findViewById(R.id.tv_more);

        RelativeLayout rl_home = (RelativeLayout) findViewById(R.id.rl_home);
        RelativeLayout rl_portal = (RelativeLayout) findViewById(R.id.rl_portal);
        RelativeLayout rl_history = (RelativeLayout) findViewById(R.id.rl_history);
        RelativeLayout rl_more = (RelativeLayout) findViewById(R.id.rl_more);

        // Clicks are taken on the whole tab containers rather than on the icons or labels, so a
        // tap anywhere in a tab switches to it.
        rl_home.setOnClickListener(this);
        rl_portal.setOnClickListener(this);
        rl_history.setOnClickListener(this);
        rl_more.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.rl_home:
                // Every tap creates a new fragment instance, even on the tab already shown, so
                // that tab's fragment state is rebuilt each time.
                Fragment fragment = new HomeFrag();
                displayView(fragment);
                iv_home.setSelected(true);
                tv_home.setSelected(true);
                iv_portal.setSelected(false);
                tv_portal.setSelected(false);
                iv_history.setSelected(false);
                tv_history.setSelected(false);
                iv_more.setSelected(false);
                tv_more.setSelected(false);
                break;

            case R.id.rl_portal:
                iv_home.setSelected(false);
                tv_home.setSelected(false);
                iv_portal.setSelected(true);
                tv_portal.setSelected(true);
                iv_history.setSelected(false);
                tv_history.setSelected(false);
                iv_more.setSelected(false);
                tv_more.setSelected(false);
                Fragment fragment1 = new PortalFrag();
                displayView(fragment1);
                break;

            case R.id.rl_history:
                iv_home.setSelected(false);
                tv_home.setSelected(false);
                iv_portal.setSelected(false);
                tv_portal.setSelected(false);
                iv_history.setSelected(true);
                tv_history.setSelected(true);
                iv_more.setSelected(false);
                tv_more.setSelected(false);
                Fragment fragment2 = new MyBookingsFrag();
                displayView(fragment2);
                break;

            case R.id.rl_more:
                iv_home.setSelected(false);
                tv_home.setSelected(false);
                iv_portal.setSelected(false);
                tv_portal.setSelected(false);
                iv_history.setSelected(false);
                tv_history.setSelected(false);
                iv_more.setSelected(true);
                tv_more.setSelected(true);
                Fragment fragment3 = new MoreFrag();
                displayView(fragment3);
                break;
        }


    }

    private void displayView(Fragment frag) {
        Utility.printLog("Fragment Value is = " + frag);
        // replace removes whatever fragment is in frame_container, and the transaction is not
        // added to the back stack, so Back leaves the activity instead of returning to an earlier
        // tab. The commit is carried out asynchronously.
        if (frag != null) {
            FragmentManager fm = getSupportFragmentManager();
            fm.beginTransaction().replace(R.id.frame_container, frag).commit();
        } else {
            Utility.printLog(" Fragment Value is null");
        }
    }
    @Override
    protected void onResume() {
        // Does nothing beyond the superclass call.
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (gpsListner != null) {
            lm.removeGpsStatusListener(gpsListner);
        }
        super.onDestroy();
    }
}
