package com.app.youtowdriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.app.utility.LocationService;
import com.app.utility.PopupActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A booking request over PubNub, from the home tab on duty to the popup and the driver's answer. */
public class BookingRequestTest extends JobTestBase {

    @Test
    public void acceptedRequestLeadsToTheJobScreen() {
        MainActivity main = onDuty("alex@tow.example", "alex123", "TT-101");
        PopupActivity popup = offer(main, "1001", "alex@tow.example");
        assertEquals("1001", ((TextView) popup.findViewById(R.id.tv_bid)).getText().toString());
        assertEquals("1200 Market St, San Francisco, CA 94102", ((TextView) popup.findViewById(R.id.tvPick_up_address)).getText().toString());
        assertEquals("Jump start", ((TextView) popup.findViewById(R.id.tv_service)).getText().toString());
        popup.findViewById(R.id.btnAccept).performClick();
        MainActivity home = next(popup, MainActivity.class);
        ArrivedActivity job = next(home, ArrivedActivity.class);
        assertEquals("6", server.backend().booking("1001").get("status"));
        assertTrue(((TextView) job.findViewById(R.id.tv_job_id)).getText().toString().endsWith("1001"));
    }
}
