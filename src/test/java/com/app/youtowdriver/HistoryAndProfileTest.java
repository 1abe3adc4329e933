/*
 * Checks the main screen's History, Portal and More tabs and the profile screen, for a driver who
 * has signed in and then chosen a vehicle through chooseVehicle. The tab helper clicks a tab and
 * waits until a view inside it exists, since tab content appears only after the click. profile
 * reaches ProfileActivity through the More tab and waits for the email field to fill, taking that
 * as the sign the profile data has arrived. Each test compares screen text with what the test
 * backend serves for that driver and vehicle, and the two vehicles differ in whether an insurance
 * number is shown.
 */
package com.app.youtowdriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;

/** The History, Portal and More tabs of the main screen and the profile. */
public class HistoryAndProfileTest extends AppTest {

    /**
     * Clicks the tab, waits until the inside view is in the hierarchy and returns it.
     */
    static View tab(MainActivity main, int tab, int inside) {
        main.findViewById(tab).performClick();
        waitUntil(() -> main.findViewById(inside) != null);
        return main.findViewById(inside);
    }

    private static ProfileActivity profile(MainActivity main) {
        tab(main, R.id.rl_more, R.id.rl_more_profile).performClick();
        ProfileActivity profile = next(main, ProfileActivity.class);
        // An empty email field means the profile reply has not been shown yet.
        waitUntil(() -> text(profile, R.id.tv_email).length() > 0);
        return profile;
    }

    @Test
    public void historyOpensTheReceiptAndProfileShowsInsurance() {
        MainActivity main = chooseVehicle(signIn("alex@tow.example", "alex123"), "TT-101");
        LinearLayout days = (LinearLayout) tab(main, R.id.rl_history, R.id.ll_bookings);
        // Four children: date headers at indexes 0 and 2, each followed by a booking row.
        waitUntil(() -> days.getChildCount() == 4);
        assertEquals("2024-05-20", ((TextView) days.getChildAt(0)).getText().toString());
        assertEquals("2024-05-18", ((TextView) days.getChildAt(2)).getText().toString());
        View row = days.getChildAt(1);
        assertEquals("Sam Carter", ((TextView) row.findViewById(R.id.tv_passenger_name)).getText().toString());
        assertEquals("Pier 39, San Francisco, CA 94133", ((TextView) row.findViewById(R.id.tv_pick_up)).getText().toString());
        // Compared upper-cased so the case of the AM or PM marker does not matter.
        assertEquals("02:05 PM", ((TextView) row.findViewById(R.id.tv_time)).getText().toString().toUpperCase());
        assertEquals("$ 119.9", ((TextView) row.findViewById(R.id.tv_amount)).getText().toString());
        assertEquals(main.getString(R.string.label_completed_status), ((TextView) row.findViewById(R.id.tv_status)).getText().toString());

        // Tapping the row opens the receipt for that booking, where base fare is the only optional
        // fee row visible and one service is listed.
        row.findViewById(R.id.rl_booking_cell).performClick();
        BookingReceiptAct1 receipt = next(main, BookingReceiptAct1.class);
        assertTrue(text(receipt, R.id.tv_job_id).endsWith("900"));
        assertEquals("$119.9", text(receipt, R.id.tv_total_fee));
        assertEquals("$ 10", text(receipt, R.id.tv_misc_charge));
        assertEquals(View.VISIBLE, receipt.findViewById(R.id.ll_base_fare).getVisibility());
        assertEquals(View.GONE, receipt.findViewById(R.id.ll_airport_fee).getVisibility());
        assertEquals(View.GONE, receipt.findViewById(R.id.ll_tip_fee).getVisibility());
        assertEquals(View.GONE, receipt.findViewById(R.id.ll_discount_fee).getVisibility());
        assertEquals(1, laidOut(receipt.findViewById(R.id.rv_services)).getAdapter().getItemCount());
        receipt.findViewById(R.id.tv_done).performClick();
        assertTrue(receipt.isFinishing());

        // The first vehicle's profile shows its plate and an insurance number, with the insurance
        // row visible.
        ProfileActivity profile = profile(main);
        assertEquals("Alex", text(profile, R.id.tv_fname));
        assertEquals("alex@tow.example", text(profile, R.id.tv_email));
        assertEquals("+15550101", text(profile, R.id.tv_moble_number));
        assertEquals("TT-101", text(profile, R.id.tv_lic_plate_no));
        assertEquals("INS-4411", text(profile, R.id.tv_insurance_no));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.ll_insurance).getVisibility());
    }

    @Test
    public void portalLoadsTheDashboardAndProfileHidesMissingInsurance() {
        MainActivity main = chooseVehicle(signIn("alex@tow.example", "alex123"), "TT-102");
        WebView portal = (WebView) tab(main, R.id.rl_portal, R.id.wv_portal);
        // The portal tab loads a per-driver dashboard page into its WebView.
        assertEquals("https://portal.roadside.example/driver/1", shadowOf(portal).getLastLoadedUrl());

        // Bank and about entries only start activities; the test checks each intent's target class
        // without running it.
        tab(main, R.id.rl_more, R.id.rl_more_bank).performClick();
        assertEquals(BankListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.rl_more_about).performClick();
        assertEquals(AboutActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        ProfileActivity profile = profile(main);
        assertEquals("TT-102", text(profile, R.id.tv_lic_plate_no));
        // For the second vehicle no insurance is shown, so its row is gone.
        assertEquals(View.GONE, profile.findViewById(R.id.ll_insurance).getVisibility());
    }
}
