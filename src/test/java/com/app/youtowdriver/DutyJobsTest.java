/*
 * Tests the vehicle choice, the four main tabs, the duty switch with the services it starts and
 * stops, location publishing, push handling, and what a resumed main screen does. The helpers read
 * state from Robolectric's shadows. vehicleBox and plates scan the vehicle list by plate text.
 * startedServices and stoppedServices drain the application's queue of service intents, so each
 * call returns only what happened since the last one. running() sets the running-service list the
 * app is expected to query. home() and map() wait for the home fragment and its map before
 * returning them. Several tests call a drain helper and ignore its result, only to empty the queue
 * before the step under test.
 */
package com.app.youtowdriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.fragments.HomeFrag;
import com.app.fragments.MoreFrag;
import com.app.fragments.MyBookingsFrag;
import com.app.fragments.PortalFrag;
import com.app.utility.ForegroundService;
import com.app.utility.LocationService;
import com.app.utility.MyService;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** The vehicle choice, the main tabs, on/off duty and the location publishing. */
public class DutyJobsTest extends AppTest {

    /**
     * Only rows currently shown as children are searched, so a plate hidden by the search filter
     * fails with an AssertionError.
     */
    private static CheckBox vehicleBox(ListView list, String plate) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (plate.equals(((TextView) list.getChildAt(i).findViewById(R.id.tv_vehicle_license)).getText().toString())) {
                return list.getChildAt(i).findViewById(R.id.rb_vehicles_desig);
            }
        }
        throw new AssertionError("no row " + plate);
    }

    /**
     * Plates of the visible rows in their display order, used to check the search filter.
     */
    private static List<String> plates(ListView list) {
        List<String> plates = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            plates.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_vehicle_license)).getText().toString());
        }
        return plates;
    }

    /** The phone reports these services as running, as ActivityManager does on a device. */
    private static void running(Class<?>... services) {
        // Each class becomes a RunningServiceInfo naming it; the list replaces whatever the shadow
        // reported before, so calling this with no classes reports nothing running.
        List<ActivityManager.RunningServiceInfo> infos = new ArrayList<>();
        for (Class<?> s : services) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(RuntimeEnvironment.getApplication(), s);
            infos.add(info);
        }
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setServices(infos);
    }

    private static HomeFrag home(MainActivity main) {
        // Waits until the container holds a HomeFrag before casting, so the cast cannot meet
        // another tab's fragment.
        waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof HomeFrag);
        return (HomeFrag) main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    private static GoogleMap map(MainActivity main) {
        // getMapAsync hands the map to a callback, so a one-element array carries it out of the
        // lambda, and the wait below blocks until it is set.
        GoogleMap[] map = new GoogleMap[1];
        waitUntil(() -> home(main).getChildFragmentManager().findFragmentById(R.id.llMapHomeFrag) != null);
        ((SupportMapFragment) home(main).getChildFragmentManager().findFragmentById(R.id.llMapHomeFrag)).getMapAsync(m -> map[0] = m);
        waitUntil(() -> map[0] != null);
        return map[0];
    }

    private static List<String> stoppedServices() {
        List<String> stopped = new ArrayList<>();
        // Takes intents until the shadow returns null, which consumes them: a second call straight
        // after returns an empty list.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null; ) {
            stopped.add(i.getComponent().getClassName());
        }
        return stopped;
    }

    private static List<String> startedServices() {
        List<String> started = new ArrayList<>();
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            // An action, when present, follows the class name after one space, matching the
            // strings the tests compare against.
            started.add(i.getComponent().getClassName() + (i.getAction() == null ? "" : " " + i.getAction()));
        }
        return started;
    }

    @Test
    public void vehicleListFiltersTakesOneAndAsksForServices() {
        SelectVehicle screen = signIn("alex@tow.example", "alex123");
        ListView list = screen.findViewById(R.id.lv_vehicle_list);
        waitUntil(() -> list.getChildCount() == 2);
        // Checking TT-101 opens the service dialog; it is cancelled here after one tick, before
        // the search filter is tried.
        vehicleBox(list, "TT-101").setChecked(true);
        ((CheckBox) laidOut(ShadowDialog.getLatestDialog().findViewById(R.id.rv_vehicle_service)).getChildAt(0)
                .findViewById(R.id.cb_vehicle_service)).setChecked(true);
        ShadowDialog.getLatestDialog().cancel();
        ((EditText) screen.findViewById(R.id.et_search)).setText("102");
        // Searching "102" leaves one row, TT-102, and it is not ticked.
        waitUntil(() -> list.getChildCount() == 1);
        assertEquals(Collections.singletonList("TT-102"), plates(list));
        assertFalse(vehicleBox(list, "TT-102").isChecked());
        ((EditText) screen.findViewById(R.id.et_search)).setText("");
        waitUntil(() -> list.getChildCount() == 2);

        vehicleBox(list, "TT-102").setChecked(true);
        // With TT-102 ticked, ticking TT-101 is refused, and the session holds id "12"; unticking
        // TT-102 clears the id to the empty string.
        vehicleBox(list, "TT-101").setChecked(true);
        assertFalse(vehicleBox(list, "TT-101").isChecked());
        assertEquals("12", session().getVehicleID());
        vehicleBox(list, "TT-102").setChecked(false);
        assertEquals("", session().getVehicleID());

        vehicleBox(list, "TT-101").setChecked(true);
        Dialog services = ShadowDialog.getLatestDialog();
        assertTrue(services.isShowing());
        RecyclerView rv = services.findViewById(R.id.rv_vehicle_service);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 1000);
        // The dialog lists three services; submitting with none ticked keeps it open.
        assertEquals(3, rv.getChildCount());
        services.findViewById(R.id.tv_service_submit).performClick();
        assertTrue(services.isShowing());
        ((CheckBox) rv.getChildAt(1).findViewById(R.id.cb_vehicle_service)).setChecked(true);
        ((CheckBox) rv.getChildAt(2).findViewById(R.id.cb_vehicle_service)).setChecked(true);
        services.findViewById(R.id.tv_service_submit).performClick();
        next(screen, MainActivity.class);

        // The backend now holds vehicle "11" for TT-101 and services "2" and "3", the second and
        // third rows ticked above.
        Map<String, Object> alex = server.backend().driver("alex@tow.example");
        assertEquals("11", alex.get("vehicle"));
        assertEquals(java.util.Arrays.asList("2", "3"), alex.get("services"));
        assertEquals("1", session().getCityId());
        assertEquals("1", session().getVehTypeId());
        assertTrue(session().getIsDriverVehicleSet());
    }

    @Test
    public void vehicleChoiceWithALostSessionSignsOut() throws Exception {
        SelectVehicle screen = signIn("bea@tow.example", "bea123");
        // Logs the session out on the server directly, so the app still holds a token the server
        // no longer accepts.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"),
                "{\"ent_sess_token\":\"" + session().getSessionToken() + "\"}");
        new OkHttpClient().newCall(new Request.Builder().url("http://127.0.0.1:" + server.port() + "/services.php/logout")
                .post(body).build()).execute().close();
        ListView list = screen.findViewById(R.id.lv_vehicle_list);
        waitUntil(() -> list.getChildCount() == 1);
        vehicleBox(list, "NS-201").setChecked(true);
        screen.findViewById(R.id.tv_submit).performClick();
        // Submitting with that token sends the driver back to the splash screen and clears both
        // the logged-in and vehicle-set flags.
        next(screen, SplashActivity.class);
        assertFalse(session().getIsDriverLoggedIn());
        assertFalse(session().getIsDriverVehicleSet());
    }

    @Test
    public void tabsSwapTheirFragments() {
        MainActivity main = chooseVehicle(signIn("alex@tow.example", "alex123"), "TT-102");
        home(main);
        int[] tabs = {R.id.rl_home, R.id.rl_portal, R.id.rl_history, R.id.rl_more};
        int[] labels = {R.id.tv_home, R.id.tv_portal, R.id.tv_history, R.id.tv_more};
        int[] icons = {R.id.iv_home, R.id.iv_portal, R.id.iv_history, R.id.iv_more};
        Class<?>[] frags = {HomeFrag.class, PortalFrag.class, MyBookingsFrag.class, MoreFrag.class};
        // Tabs are visited as portal, history, more, home, so home is also entered from another
        // tab; after each click only that tab's label and icon are selected.
        for (int t : new int[]{1, 2, 3, 0}) {
            main.findViewById(tabs[t]).performClick();
            waitUntil(() -> frags[t].isInstance(main.getSupportFragmentManager().findFragmentById(R.id.frame_container)));
            for (int i = 0; i < 4; i++) {
                assertEquals(i == t, main.findViewById(labels[i]).isSelected());
                assertEquals(i == t, main.findViewById(icons[i]).isSelected());
            }
        }
    }

    @Test
    public void dutySwitchStartsAndStopsTheServicesAndPublishesTheLocation() {
        MainActivity main = chooseVehicle(signIn("alex@tow.example", "alex123"), "TT-102");
        View root = home(main).getView();
        // Waits for the last-trip car type as well as the off-duty layout, because the text is
        // filled in after the layout shows.
        waitUntil(() -> root.findViewById(R.id.off_lay).getVisibility() == View.VISIBLE && !"".equals(
                ((TextView) root.findViewById(R.id.tvLastTripCarType)).getText().toString()));
        assertEquals("Wheel-lift", ((TextView) root.findViewById(R.id.tvLastTripCarType)).getText().toString());
        // The last trip time is checked only against a 12-hour format, for example 9:05 AM.
        assertTrue(((TextView) root.findViewById(R.id.tvLastTripTime)).getText().toString().matches("\\d{1,2}:\\d\\d [AP]M"));
        GoogleMap map = map(main);
        waitUntil(() -> map.getMarkers().size() == 1);
        Marker driver = map.getMarkers().get(0);
        // The single marker sits at the phone's starting fix, 37.7749, -122.4194.
        assertEquals(37.7749, driver.getPosition().latitude, 1e-6);
        assertEquals(-122.4194, driver.getPosition().longitude, 1e-6);
        // Empties the started-service queue so the next check sees only what the duty switch
        // starts.
        startedServices();

        root.findViewById(R.id.off_lay).performClick();
        waitUntil(() -> root.findViewById(R.id.on_lay).getVisibility() == View.VISIBLE);
        // Going on duty sets the backend status to "3" and starts LocationService, then
        // ForegroundService with its start action, in that order.
        assertEquals("3", server.backend().driver("alex@tow.example").get("status"));
        assertEquals(java.util.Arrays.asList(LocationService.class.getName(),
                ForegroundService.class.getName() + " com.labaih.foregroundservice.action.startforeground"), startedServices());

        // Robolectric records service starts without running them, so the services are built by
        // hand; starting LocationService in turn requests MyService.
        ServiceController<LocationService> listener = Robolectric.buildService(LocationService.class,
                new Intent(main, LocationService.class)).create().startCommand(0, 1);
        assertEquals(Collections.singletonList(MyService.class.getName()), startedServices());

        ServiceController<ForegroundService> publisher = Robolectric.buildService(ForegroundService.class,
                new Intent(main, ForegroundService.class).setAction("com.labaih.foregroundservice.action.startforeground"));
        publisher.create().startCommand(0, 1);
        waitUntil(() -> server.backend().driver("alex@tow.example").get("location") != null);
        // The published location reaches the backend as a map of string fields; its latitude is
        // the starting 37.7749.
        Map<?, ?> at = (Map<?, ?>) server.backend().driver("alex@tow.example").get("location");
        assertEquals("1", at.get("mid"));
        assertEquals("DRV1", at.get("driverid"));
        assertEquals("d_1", at.get("chn"));
        assertEquals("2", at.get("tp"));
        assertEquals("4", at.get("a"));
        assertEquals("37.7749", at.get("lt"));
        // After publishing starts, the session holds a schedule interval of 5000 and a minimum
        // radius of 20.
        assertEquals(5000f, session().getPubnubScheduleInterval(), 0);
        assertEquals(20, session().getMinRadiusForPubnubPublish());

        // A latitude change of 0.00009 degrees, roughly 10 m, moves the marker, yet after five
        // seconds plus half a second the stored location is still the first one.
        phone(37.77499, -122.4194);
        waitUntil(() -> Math.abs(driver.getPosition().latitude - 37.77499) < 1e-6);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        long settled = System.currentTimeMillis() + 500;
        waitUntil(() -> System.currentTimeMillis() > settled);
        assertEquals(at, server.backend().driver("alex@tow.example").get("location"));

        // A larger move is not published four seconds on but is one second later, at the 5000
        // interval, and arrives as 37.78 and -122.41.
        phone(37.7800, -122.4100);
        waitUntil(() -> Math.abs(driver.getPosition().latitude - 37.78) < 1e-6);
        ShadowLooper.idleMainLooper(4, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("37.7749", ((Map<?, ?>) server.backend().driver("alex@tow.example").get("location")).get("lt"));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitUntil(() -> "37.78".equals(((Map<?, ?>) server.backend().driver("alex@tow.example").get("location")).get("lt")));
        assertEquals("-122.41", ((Map<?, ?>) server.backend().driver("alex@tow.example").get("location")).get("lg"));

        // Both services are reported running and the stop queue is emptied before going off duty,
        // so the stop checks below see only this switch.
        running(LocationService.class, ForegroundService.class);
        stoppedServices();
        root.findViewById(R.id.on_lay).performClick();
        waitUntil(() -> root.findViewById(R.id.off_lay).getVisibility() == View.VISIBLE);
        // Off duty sets status "4", stops LocationService directly and sends ForegroundService its
        // stop action as a start instead of stopping it.
        assertEquals("4", server.backend().driver("alex@tow.example").get("status"));
        assertEquals(Collections.singletonList(LocationService.class.getName()), stoppedServices());
        assertEquals(Collections.singletonList(ForegroundService.class.getName() + " com.labaih.foregroundservice.action.stopforeground"), startedServices());
        // Destroying the listener stops MyService; the stop action makes the foreground service
        // stop itself.
        listener.destroy();
        assertEquals(Collections.singletonList(MyService.class.getName()), stoppedServices());
        publisher.withIntent(new Intent(main, ForegroundService.class).setAction("com.labaih.foregroundservice.action.stopforeground"))
                .startCommand(0, 2);
        assertTrue(shadowOf(publisher.get()).isStoppedBySelf());
    }

    private static int pushes() {
        // Counts every broadcast the application has sent with the message action, so the count
        // never goes down within a test.
        return (int) shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "com.driver.ziride.intent.action.PUBNUB_MESSAGE".equals(i.getAction())).count();
    }

    @Test
    public void listenerStartedTwiceTakesEachMessageOnceAndNotifiesInTheBackground() throws Exception {
        chooseVehicle(signIn("alex@tow.example", "alex123"), "TT-102");
        ServiceController<LocationService> listener = Robolectric.buildService(LocationService.class).create().startCommand(0, 1).startCommand(0, 2);
        long[] at = {0};
        // The listener may not be subscribed yet when it starts, so the message is republished at
        // most once a second until the first broadcast appears.
        waitUntil(() -> {
            if (System.currentTimeMillis() - at[0] > 1000) {
                server.relay().publish("dl_1", "{\"a\":14}");
                at[0] = System.currentTimeMillis();
            }
            return pushes() > 0;
        });
        // Half-second pauses give a duplicate delivery time to show; although the service was
        // started twice, each message must be broadcast once.
        Thread.sleep(500);
        int seen = pushes();
        server.relay().publish("dl_1", "{\"a\":14}");
        waitUntil(() -> pushes() > seen);
        Thread.sleep(500);
        assertEquals(seen + 1, pushes());

        ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo();
        background.pid = android.os.Process.myPid();
        // With the process marked cached, the next message raises one notification and no further
        // broadcast.
        background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(background));
        server.relay().publish("dl_1", "{\"a\":14}");
        android.app.NotificationManager notes = RuntimeEnvironment.getApplication().getSystemService(android.app.NotificationManager.class);
        waitUntil(() -> shadowOf(notes).getAllNotifications().size() == 1);
        assertEquals(seen + 1, pushes());
        listener.destroy();
    }

    @Test
    public void homeAsksForTheLocationPermissionWhenItIsMissing() {
        chooseVehicle(signIn("alex@tow.example", "alex123"), "TT-102");
        // Permissions are denied after sign-in, so only the new main screen finds them missing and
        // asks for fine location first.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        map(main);
        waitUntil(() -> shadowOf(main).getLastRequestedPermission() != null);
        assertEquals(android.Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void resumeShowsTheServersDutyState() {
        MainActivity main = chooseVehicle(signIn("alex@tow.example", "alex123"), "TT-102");
        View root = home(main).getView();
        root.findViewById(R.id.off_lay).performClick();
        waitUntil(() -> root.findViewById(R.id.on_lay).getVisibility() == View.VISIBLE);
        startedServices();

        // A fresh main screen shows the on-duty state the server holds and starts both services
        // again, two starts in all.
        MainActivity reopened = Robolectric.buildActivity(MainActivity.class).setup().get();
        View again = home(reopened).getView();
        waitUntil(() -> again.findViewById(R.id.on_lay).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, again.findViewById(R.id.off_lay).getVisibility());
        assertEquals(2, startedServices().size());
        // A push broadcast with action "13" shows its payload in an alert titled with the cleared
        // string.
        reopened.sendBroadcast(new Intent("com.driver.push").putExtra("action", "13").putExtra("payload", "Your dues are cleared."));
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Your dues are cleared.".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        assertEquals(reopened.getString(R.string.cleared), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // With both services reported running, another main screen starts none; destroying it
        // removes exactly one GPS status listener.
        running(LocationService.class, ForegroundService.class);
        org.robolectric.android.controller.ActivityController<MainActivity> last = Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil(() -> true);
        assertTrue(startedServices().isEmpty());
        int listening = GpsStatusShadow.listeners.size();
        last.pause().stop().destroy();
        assertEquals(listening - 1, GpsStatusShadow.listeners.size());
    }

    @Test
    public void resumeOpensARunningJob() {
        MainActivity bea = chooseVehicle(signIn("bea@tow.example", "bea123"), "NS-201");
        home(bea);
        // A driver with a running job is taken to the job screen on resume, and its booking id is
        // stored.
        assertEquals(ArrivedActivity.class.getName(), waitForStart(bea).getComponent().getClassName());
        assertEquals("1002", session().getBid());

        // Preferences are cleared so the second driver's session starts empty; that driver's job
        // reopens on the invoice screen, with appointment status 11.
        session().clearSharedPrefs();
        MainActivity eli = chooseVehicle(signIn("eli@tow.example", "eli123"), "TT-501");
        home(eli);
        assertEquals(InvoiceActivity1.class.getName(), waitForStart(eli).getComponent().getClassName());
        assertEquals(11, session().getAppointmentStatus());
    }
}
