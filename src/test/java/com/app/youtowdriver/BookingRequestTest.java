/*
 * Tests booking offers on top of JobTestBase: a driver goes on duty, an offer arrives, and the
 * popup's accept, reject and timeout paths are checked against the backend's booking record.
 * acceptedJob() is the shared setup for the tests that need a running job. It checks the popup's
 * fields, accepts, and follows the started activities from popup to main screen to job screen. The
 * customer-message test reuses that job and acknowledges each alert through answer().
 */
package com.app.youtowdriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.app.utility.PopupActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowKeyguardManager;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.List;
import java.util.Map;

/** A booking request over PubNub, from the home tab on duty to the popup and the driver's answer; the customer's messages. */
public class BookingRequestTest extends JobTestBase {

    private ArrivedActivity acceptedJob() {
        MainActivity main = onDuty("alex@tow.example", "alex123", "TT-101");
        // Offers booking 1001 to the signed-in driver and hands back the popup, whose booking id,
        // pickup address and service are checked before accepting.
        ActivityController<PopupActivity> popup = offer(main, "1001", "alex@tow.example");
        assertEquals("1001", text(popup.get(), R.id.tv_bid));
        assertEquals("1200 Market St, San Francisco, CA 94102", text(popup.get(), R.id.tvPick_up_address));
        assertEquals("Jump start", text(popup.get(), R.id.tv_service));
        popup.get().findViewById(R.id.btnAccept).performClick();
        // Accepting returns to the main screen first, which then opens the job screen; the popup
        // itself must also close.
        MainActivity home = next(popup.get(), MainActivity.class);
        closes(popup);
        return next(home, ArrivedActivity.class);
    }

    @Test
    public void acceptedRequestLeadsToTheJobScreen() {
        ArrivedActivity job = acceptedJob();
        assertEquals("6", server.backend().booking("1001").get("status"));
        assertTrue(text(job, R.id.tv_job_id).endsWith("1001"));
        job.findViewById(R.id.iv_towing).performClick();
        // The towing choice asks for confirmation; only after its yes does the timer show and the
        // backend store towing as "1".
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        waitUntil(() -> job.findViewById(R.id.rl_timer).getVisibility() == View.VISIBLE);
        assertEquals("1", server.backend().booking("1001").get("towing"));
    }

    @Test
    public void rejectedOrExpiredRequestClosesAndARepeatedPingIsNotFetched() {
        MainActivity main = onDuty("alex@tow.example", "alex123", "TT-101");
        android.app.KeyguardManager keyguard = main.getSystemService(android.app.KeyguardManager.class);
        // Restricted input mode is set before the popup opens; after the rejection the test
        // expects the keyguard lock to be enabled.
        shadowOf(keyguard).setinRestrictedInputMode(true);
        ActivityController<PopupActivity> popup = offer(main, "1001", "alex@tow.example");
        // The first offer's ping id is kept so a repeat of the same offer can later be shown not
        // to be fetched.
        Object ping = server.backend().booking("1001").get("pingId");
        popup.get().findViewById(R.id.btnReject).performClick();
        closes(popup);
        assertTrue(((ShadowKeyguardManager.ShadowKeyguardLock) Shadow.extract(keyguard.newKeyguardLock("test"))).isEnabled());
        Map<String, Object> rejected = server.backend().booking("1001");
        assertEquals("1", rejected.get("status"));
        assertEquals(List.of("1"), rejected.get("rejectedBy"));

        // 1001 is offered again on the backend only, and then 1006 through the helper; the popup
        // that opens is for 1006 and 1001 keeps its ping id.
        server.backend().offer("1001", "alex@tow.example");
        ActivityController<PopupActivity> second = offer(main, "1006", "alex@tow.example");
        assertEquals("1006", text(second.get(), R.id.tv_bid));
        assertEquals(ping, server.backend().booking("1001").get("pingId"));
        assertEquals(View.GONE, second.get().findViewById(R.id.ll_model_service).getVisibility());
        // Advances the main looper a second at a time, for up to 31 seconds, until the unanswered
        // popup finishes by itself; the backend then shows status "1", as for a rejection.
        for (int s = 0; s <= 30 && !second.get().isFinishing(); s++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        closes(second);
        assertEquals("1", server.backend().booking("1006").get("status"));
        // A popup started without an offer intent finishes at once.
        assertTrue(Robolectric.buildActivity(PopupActivity.class).setup().get().isFinishing());
    }

    @Test
    public void customerMessagesReachTheJobScreen() {
        ArrivedActivity job = acceptedJob();
        server.backend().customerDrop("1001", "Pier 39, San Francisco, CA 94133", 37.8087, -122.4098);
        answer(job.getString(R.string.dropof_loc1));
        assertEquals("Pier 39, San Francisco, CA 94133", text(job, R.id.tv_passengerfulladdress));
        server.backend().customerCancel("1001");
        answer(job.getString(R.string.bookingCancelledByCust));
        // Once the customer's cancel is acknowledged, the job screen gives way to the main screen.
        next(job, MainActivity.class);
    }

    /** Waits for the alert with this message and presses its OK. */
    private static void answer(String message) {
        waitUntil(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            // Matching the exact message, not just any showing alert, keeps the drop-off alert
            // from being taken for the cancel alert that comes after it.
            return d != null && d.isShowing() && message.equals(shadowOf(d).getMessage().toString());
        });
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> true);
    }
}
