/*
 * Drives the job screen, ArrivedActivity, through the JobTestBase helpers. Each test signs in a
 * driver who has a running job, takes the screen the home tab opens, clicks its views and reads
 * back the intents it starts, the map's markers and the shown texts. Intents come from
 * Robolectric's getNextStartedActivity, which removes each one from the queue, so a check sees
 * only what the latest clicks started.
 */
package com.app.youtowdriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.List;

/** The job screen's map, its call, SMS and navigation buttons, and the towing timer. */
public class JobScreenTest extends JobTestBase {

    /**
     * Clicks the view with this id and returns the intent that click started, or null if it
     * started none.
     */
    private static Intent started(ArrivedActivity job, int id) {
        job.findViewById(id).performClick();
        return shadowOf(job).getNextStartedActivity();
    }

    @Test
    public void mapAndContactButtonsUseTheJobsData() {
        ArrivedActivity job = job("carl@tow.example", "carl123", "TW-301");
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) job.getSupportFragmentManager().findFragmentById(R.id.job_detaila_gmap)).getMapAsync(m -> map[0] = m);
        // The map is passed out through a one-slot array because the lambda may only write to an
        // effectively final variable. The wait ends once the screen has placed both markers; the
        // second is the drop position that the navigation buttons also use.
        waitUntil(() -> map[0] != null && map[0].getMarkers().size() == 2);
        List<Marker> markers = map[0].getMarkers();
        assertEquals(37.7749, markers.get(0).getPosition().latitude, 1e-6);
        assertEquals(37.7609, markers.get(1).getPosition().latitude, 1e-6);
        assertEquals(-122.4350, markers.get(1).getPosition().longitude, 1e-6);

        job.findViewById(R.id.iv_phone).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> true);
        // The call first opens a confirmation dialog, and the dial intent with the customer's
        // number as a tel: URI comes only after its positive button is pressed.
        assertEquals("tel:+15550203", shadowOf(job).getNextStartedActivity().getDataString());
        assertEquals("+15550203", started(job, R.id.iv_textmsg).getStringExtra("address"));
        // Google Maps gets the drop with six decimals (37.7609 becomes 37.760900), while Waze gets
        // Java's plain number text, so -122.4350 appears as -122.435.
        assertTrue(started(job, R.id.rl_navGMap).getDataString().endsWith("daddr=37.760900,-122.435000"));
        assertEquals("waze://?ll=37.7609,-122.435&navigate=yes", started(job, R.id.rl_navWaze).getDataString());

        // the customer cancels through a push, which carries neither a drop position nor a PubNub message
        job.sendBroadcast(new Intent("com.driver.push").putExtra("action", "10").putExtra("payload", "The customer cancelled."));
        waitUntil(() -> true);
        assertEquals("The customer cancelled.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void towingTimerGoesOnAfterTheScreenIsReopened() {
        ActivityController<ArrivedActivity> screen = jobScreen("carl@tow.example", "carl123", "TW-301");
        ArrivedActivity job = screen.get();
        View timer = job.findViewById(R.id.rl_timer), tow = job.findViewById(R.id.iv_towing);
        assertEquals(View.GONE, timer.getVisibility());
        JobProgressTest.slide(job, 1f);
        // The first full slide moves booking 1003 to status 7 on the server and hides the tow
        // icon; only the second slide shows the timer and the drop address.
        waitUntil(() -> "7".equals(server.backend().booking("1003").get("status")) && tow.getVisibility() == View.GONE);
        JobProgressTest.slide(job, 1f);
        waitUntil(() -> timer.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, job.findViewById(R.id.ll_address).getVisibility());
        assertEquals(View.GONE, tow.getVisibility());
        assertEquals("Mission Garage, 2400 Mission St, San Francisco, CA 94110", text(job, R.id.tv_passengerfulladdress));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        String before = text(job, R.id.tv_timer);
        // The timer text is compared as a string, which sorts like time because every field has
        // two digits: after 3 seconds, 00 : 00 : 03 sorts after 00 : 00 : 02.
        assertTrue(before, before.compareTo("00 : 00 : 02") >= 0);

        // Built from the first screen's intent, so the new screen loads the same job.
        ActivityController<ArrivedActivity> again = Robolectric.buildActivity(ArrivedActivity.class, job.getIntent());
        int listening = GpsStatusShadow.listeners.size();
        screen.pause();
        assertEquals(listening - 1, GpsStatusShadow.listeners.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ArrivedActivity reopened = again.setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String shown = text(reopened, R.id.tv_timer);
        // If the reopened timer had started again from zero, it would read about 00 : 00 : 01,
        // which sorts before the earlier text and fails here.
        assertTrue(shown, shown.compareTo(before) > 0);
    }

    @Test
    public void manualBookingTakesItsDropFromThePlacePicker() {
        ArrivedActivity job = job("dana@tow.example", "dana123", "MB-401");
        assertEquals(View.GONE, job.findViewById(R.id.rl_mapview).getVisibility());
        assertEquals(View.GONE, job.findViewById(R.id.iv_phone).getVisibility());
        // A booking without a drop hides the map and the phone button and shows -Not Set- until a
        // place is picked.
        assertEquals("-Not Set-", text(job, R.id.tv_passengerfulladdress));
        Intent picker = started(job, R.id.ll_address);
        assertEquals(PlaceAutocomplete.ACTION_PICK_PLACE, picker.getAction());
        shadowOf(job).receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putExtra(PlaceAutocomplete.EXTRA_ADDRESS, "Pier 39, San Francisco, CA 94133")
                .putExtra(PlaceAutocomplete.EXTRA_LATITUDE, 37.8087).putExtra(PlaceAutocomplete.EXTRA_LONGITUDE, -122.4098));
        assertEquals("Pier 39, San Francisco, CA 94133", text(job, R.id.tv_passengerfulladdress));
        // The picked place's position then feeds the Google Maps route the same way a booking's
        // stored drop does.
        assertTrue(started(job, R.id.rl_navGMap).getDataString().endsWith("daddr=37.808700,-122.409800"));
    }
}
