package com.app.youtowdriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.utility.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Runs the app in Robolectric against a fresh stub server on this machine, through the app.server setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StubServer server;

    @Before
    public void startServer() {
        server = StubServer.start(0);
        System.setProperty("app.server", "127.0.0.1:" + server.port());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("app.server");
    }

    /** Points the app at a server on this machine that answers every request with this body; stop it when done. */
    protected static HttpServer replying(String body) throws IOException {
        HttpServer replies = HttpServer.create(new InetSocketAddress(0), 0);
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        replies.createContext("/", x -> { x.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length); x.getResponseBody().write(bytes); x.close(); });
        replies.start();
        System.setProperty("app.server", "127.0.0.1:" + replies.getAddress().getPort());
        return replies;
    }

    /** What the phone gives: the permissions granted, a device id and a location fix. */
    protected static void phone(double lat, double lng) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    /** The login screen as a driver uses it, with the phone near the seed's city; returns the vehicle screen. */
    protected static SelectVehicle signIn(String email, String password) {
        phone(37.7749, -122.4194);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitUntil(() -> true);
        ((EditText) login.findViewById(R.id.et_email)).setText(email);
        ((EditText) login.findViewById(R.id.et_your_password)).setText(password);
        login.findViewById(R.id.bn_login_btn).performClick();
        return next(login, SelectVehicle.class);
    }

    /** Checks the vehicle with this plate (the first offered service where it asks) and submits. */
    protected static MainActivity chooseVehicle(SelectVehicle screen, String plate) {
        ListView list = screen.findViewById(R.id.lv_vehicle_list);
        waitUntil(() -> list.getChildCount() > 0 || list.getAdapter().getCount() == 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (plate.equals(((TextView) list.getChildAt(i).findViewById(R.id.tv_vehicle_license)).getText().toString())) {
                ((CheckBox) list.getChildAt(i).findViewById(R.id.rb_vehicles_desig)).setChecked(true);
            }
        }
        Dialog services = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (services != null && services.isShowing()) {
            RecyclerView rv = laidOut(services.findViewById(R.id.rv_vehicle_service));
            ((CheckBox) rv.getChildAt(0).findViewById(R.id.cb_vehicle_service)).setChecked(true);
            services.findViewById(R.id.tv_service_submit).performClick();
        } else {
            screen.findViewById(R.id.tv_submit).performClick();
        }
        return next(screen, MainActivity.class);
    }

    /** Lets the main looper run until the condition holds (requests answer on other threads). */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits for the activity to start another one; its intent. */
    protected static Intent waitForStart(Activity from) {
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Waits for the activity to start the given one, then starts it as Android would. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent started = waitForStart(from);
        assertNotNull(started.getComponent());
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    protected static SessionManager session() {
        return new SessionManager(RuntimeEnvironment.getApplication());
    }

    /** The text of a view on a screen or in a dialog. */
    protected static String text(Object screen, int id) {
        View v = screen instanceof Activity ? ((Activity) screen).findViewById(id) : ((Dialog) screen).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    /** A RecyclerView's rows appear once it is measured and laid out, as on screen. */
    protected static RecyclerView laidOut(RecyclerView rv) {
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 1000);
        return rv;
    }
}
