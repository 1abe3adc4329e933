package com.app.youtowdriver;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.app.utility.LocationService;
import com.app.utility.PopupActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

/** Steps shared by the booking and job tests: the phone's sounds, going on duty, offers, the job screen. */
public abstract class JobTestBase extends AppTest {

    /** What the phone gives: every sound of the app can be played; a minute long, as Robolectric's looping
     *  playback floods the main looper once a looping sound reaches its end. */
    @Before
    public void sounds() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /** Waits for a service of this type to be started and starts it as Android would. */
    protected static <T extends android.app.Service> T service(Class<T> type) {
        Intent[] svc = new Intent[1];
        waitUntil(() -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (i != null && type.getName().equals(i.getComponent().getClassName())) svc[0] = i;
            return svc[0] != null;
        });
        ServiceController<T> started = Robolectric.buildService(type, svc[0]).create().startCommand(0, 1);
        running.add(started);
        return started.get();
    }

    private static final List<ServiceController<?>> running = new ArrayList<>();

    /** The test's end closes the app: its services stop (the listener leaves its channel) as Android would stop them. */
    @After
    public void stopServices() {
        running.forEach(ServiceController::destroy);
        running.clear();
    }

    /** Signs in, chooses the vehicle and goes on duty from the home tab; the listener service runs. */
    protected static MainActivity onDuty(String email, String password, String plate) {
        MainActivity main = chooseVehicle(signIn(email, password), plate);
        View off = main.findViewById(R.id.off_lay);
        waitUntil(() -> off.getVisibility() == View.VISIBLE);
        off.performClick();
        service(LocationService.class);
        return main;
    }

    /** Offers the booking (again each second, until the listener is subscribed) until the popup opens. */
    protected ActivityController<PopupActivity> offer(MainActivity main, String bid, String email) {
        long[] at = {0};
        Intent[] popup = new Intent[1];
        waitUntil(() -> {
            if (System.currentTimeMillis() - at[0] > 1000) {
                server.backend().offer(bid, email);
                at[0] = System.currentTimeMillis();
            }
            Intent i = shadowOf(main).getNextStartedActivity();
            if (i != null && PopupActivity.class.getName().equals(i.getComponent().getClassName())) popup[0] = i;
            return popup[0] != null;
        });
        return Robolectric.buildActivity(PopupActivity.class, popup[0]).setup();
    }

    /** Waits for the popup to finish, then pauses, stops and destroys it as Android would. */
    protected static void closes(ActivityController<PopupActivity> popup) {
        waitUntil(popup.get()::isFinishing);
        popup.pause().stop().destroy();
    }

    /** A driver with a running job signs in; the home tab's status call opens the job screen. */
    protected static ArrivedActivity job(String email, String password, String plate) {
        return jobScreen(email, password, plate).get();
    }

    protected static ActivityController<ArrivedActivity> jobScreen(String email, String password, String plate) {
        return Robolectric.buildActivity(ArrivedActivity.class, waitForStart(chooseVehicle(signIn(email, password), plate))).setup();
    }
}
