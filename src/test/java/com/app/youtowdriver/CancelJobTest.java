/*
 * Tests the cancel screen reached from a running job. Reasons load into a list, and submitting
 * with none chosen changes nothing. A chosen reason updates the booking, publishes a cancel on the
 * customer's channel and returns the driver, off duty, to the main screen. The second test opens
 * the screen while a server set up by replying("") answers with an empty body, and expects the
 * generic error toast.
 */
package com.app.youtowdriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Cancelling a job from its screen: reasons, abortJourney, the cancel published, back home. */
public class CancelJobTest extends JobTestBase {

    @Test
    public void chosenReasonCancelsTheJob() {
        ArrivedActivity job = job("bea@tow.example", "bea123", "NS-201");
        job.findViewById(R.id.tv_cancel).performClick();
        CancelActivity cancel = next(job, CancelActivity.class);
        RecyclerView list = cancel.findViewById(R.id.reasons_list);
        waitUntil(() -> list.getAdapter() != null);
        // The list is measured and laid out by hand so its four reason rows exist as children.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals(4, list.getChildCount());
        assertEquals("Vehicle breakdown", ((TextView) list.getChildAt(1).findViewById(R.id.text)).getText().toString());
        // With no reason chosen, submitting leaves the booking at status "6" and nothing is
        // published on the customer's channel.
        cancel.findViewById(R.id.submit).performClick();
        waitUntil(() -> true);
        assertEquals("6", server.backend().booking("1002").get("status"));
        assertTrue(server.relay().messages("c_202").isEmpty());
        list.getChildAt(1).performClick();
        cancel.findViewById(R.id.submit).performClick();
        // Waits for the progress dialog to be replaced by the result alert before reading the
        // backend.
        waitUntil(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
        assertEquals("5", server.backend().booking("1002").get("status"));
        assertEquals("Vehicle breakdown", server.backend().booking("1002").get("cancelReason"));
        // The published cancel message carries "a" set to "5", the same value the booking status
        // takes.
        assertTrue(server.relay().messages("c_202").get(0).contains("\"a\":\"5\""));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        MainActivity main = next(cancel, MainActivity.class);
        android.view.View off = main.findViewById(R.id.off_lay);
        // Back on the main screen the off-duty layout shows.
        waitUntil(() -> off.getVisibility() == android.view.View.VISIBLE);
    }

    @Test
    public void unreadableReasonsAreReported() throws IOException {
        HttpServer bad = replying("");
        CancelActivity cancel = Robolectric.buildActivity(CancelActivity.class, new Intent().putExtra("bid", "1002")).setup().get();
        waitUntil(() -> cancel.getString(R.string.action_something_went_wrong).equals(ShadowToast.getTextOfLatestToast()));
        // Stops the replying server at once, with no grace period.
        bad.stop(0);
    }
}
