/*
 * Covers the invoice screen for a job waiting to be invoiced: once the driver signs in and chooses
 * the vehicle, MainActivity starts InvoiceActivity1 directly. The tests edit services, add and
 * remove photos through the camera or gallery and crop round trip, set a misc charge and pay type,
 * submit, and then go through the cash dialog, checking the booking record and relay messages the
 * test backend keeps after each step. Failures are made by pointing the app.server system property
 * at port 1 or at a stub from replying, and each test sets it back to server.port() before
 * continuing. A third test reaches the invoice from a manual job finished on ArrivedActivity.
 */
package com.app.youtowdriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpServer;

import eu.janmuller.android.simplecropimage.CropImage;

/** Eli's job 1005 waits for its invoice; the home tab routes him to it. */
public class InvoiceJobTest extends AppTest {

    /** A picture as the camera or the gallery gives it. */
    static void writePicture(File file) throws Exception {
        // Creates parent folders first, since the camera's output path may name a folder not yet
        // made; the image itself is a blank 80 by 60 PNG.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Plus, then camera or gallery, then the crop screen, each result handed back as Android does; returns the cropped file. */
    static File addPhoto(Activity screen, int plus, boolean camera) throws Exception {
        // The plus opens a chooser dialog whose first button picks the camera and whose second
        // picks the gallery.
        screen.findViewById(plus).performClick();
        ShadowDialog.getLatestDialog().findViewById(camera ? R.id.tv_btn_1 : R.id.tv_btn_2).performClick();
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        Intent given = new Intent();
        // The camera writes to the file the app named in EXTRA_OUTPUT and returns an empty intent,
        // while the gallery returns the picked file's Uri as data.
        if (camera) {
            writePicture(new File(((Uri) asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        } else {
            File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.png");
            writePicture(picked);
            given.setData(Uri.fromFile(picked));
        }
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, given);
        Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(CropImage.class.getName(), crop.getComponent().getClassName());
        // The crop screen is built from the app's own intent and must set RESULT_OK during
        // onCreate; its result intent goes back to the invoice screen, and its IMAGE_PATH extra
        // names the cropped file this method returns.
        CropImage cropper = Robolectric.buildActivity(CropImage.class, crop).create().get();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        return new File(shadowOf(cropper).getResultIntent().getStringExtra(CropImage.IMAGE_PATH));
    }

    private boolean stored(File photo) {
        try {
            // A photo counts as stored when the test server answers 200 for its name under the
            // bucket's ServiceImage path; any connection error counts as not stored, so waitUntil
            // can keep polling.
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/example-bucket/ServiceImage/" + photo.getName()).openConnection();
            return c.getResponseCode() == 200;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Scans every shown dialog rather than only the latest, so the cash dialog, recognised by its
     * amount field, is found even when another dialog opened after it.
     */
    private Dialog cashDialog() {
        waitUntil(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(R.id.et_amount) != null) return true;
            return false;
        });
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(R.id.et_amount) != null) return d;
        return null;
    }

    /**
     * Signing in and choosing the plate lands on MainActivity, which forwards straight to the
     * invoice for the waiting job.
     */
    private static InvoiceActivity1 invoiceScreen(String email, String password, String plate) {
        return next(chooseVehicle(signIn(email, password), plate), InvoiceActivity1.class);
    }

    @Test
    public void invoiceWithServicesPhotosAndCashClosesTheJob() throws Exception {
        InvoiceActivity1 inv = invoiceScreen("eli@tow.example", "eli123", "TT-501");
        assertTrue(text(inv, R.id.tv_job_id).endsWith("1005"));
        assertEquals("1200 Market St, San Francisco, CA 94102", text(inv, R.id.tv_pic_loc));
        assertEquals("Broadway Auto Repair, 2100 Broadway, Oakland, CA 94612", text(inv, R.id.tv_drop_loc));
        assertEquals("$ 144.1", text(inv, R.id.tv_total_fee));
        assertEquals("$ 115.28", text(inv, R.id.tv_driver_earnings));
        assertEquals("$ 50", text(inv, R.id.tv_base_fee));
        assertEquals(View.GONE, inv.findViewById(R.id.ll_airport_fee).getVisibility());
        assertEquals(View.GONE, inv.findViewById(R.id.ll_discount_fee).getVisibility());
        assertEquals(1, laidOut(inv.findViewById(R.id.rv_services)).getAdapter().getItemCount());

        // services: the booked one is checked; adding tyre change sends addServices and the total follows
        inv.findViewById(R.id.tv_add_remove_services).performClick();
        // Three service rows; the booked one starts checked, and checking the second sends
        // services 1 and 2 and raises the total from 144.1 to 179.1.
        Dialog services = ShadowDialog.getLatestDialog();
        RecyclerView rows = laidOut(services.findViewById(R.id.rv_vehicle_service));
        assertEquals(3, rows.getChildCount());
        assertTrue(((CheckBox) rows.getChildAt(0).findViewById(R.id.cb_invoice_service)).isChecked());
        assertFalse(((CheckBox) rows.getChildAt(1).findViewById(R.id.cb_invoice_service)).isChecked());
        ((CheckBox) rows.getChildAt(1).findViewById(R.id.cb_invoice_service)).setChecked(true);
        services.findViewById(R.id.tv_service_submit).performClick();
        waitUntil(() -> text(inv, R.id.tv_total_fee).equals("$ 179.1"));
        assertEquals(List.of("1", "2"), server.backend().booking("1005").get("services"));
        assertEquals(2, laidOut(inv.findViewById(R.id.rv_services)).getAdapter().getItemCount());

        // photos: two at most; the plus hides at two and comes back after a confirmed removal
        File first = addPhoto(inv, R.id.rl_plus, true);
        File second = addPhoto(inv, R.id.rl_plus, false);
        assertEquals(View.GONE, inv.findViewById(R.id.rl_plus).getVisibility());
        RecyclerView photos = laidOut(inv.findViewById(R.id.rv_license));
        assertEquals(2, photos.getAdapter().getItemCount());
        waitUntil(() -> stored(first) && stored(second));
        // Tapping a photo asks for confirmation: no keeps both, yes removes the first and brings
        // the plus back.
        photos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_licence).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_no).performClick();
        assertEquals(2, photos.getAdapter().getItemCount());
        photos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_licence).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        assertEquals(1, laidOut(photos).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, inv.findViewById(R.id.rl_plus).getVisibility());
        // a photo whose upload fails (the network is down) can be removed too
        System.setProperty("app.server", "127.0.0.1:1");
        addPhoto(inv, R.id.rl_plus, false);
        System.setProperty("app.server", "127.0.0.1:" + server.port());
        laidOut(photos).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_licence).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        assertEquals(1, laidOut(photos).getAdapter().getItemCount());

        // misc charge (a lone point counts as nothing) and pay type
        ((TextView) inv.findViewById(R.id.et_misc_charge)).setText(".");
        assertEquals("$ 179.1", text(inv, R.id.tv_total_fee));
        ((TextView) inv.findViewById(R.id.et_misc_charge)).setText("10");
        assertEquals("$ 189.1", text(inv, R.id.tv_total_fee));
        ImageView payType = inv.findViewById(R.id.iv_pay_type);
        assertEquals(R.drawable.invoice_card_icon, shadowOf(payType.getDrawable()).getCreatedFromResId());
        inv.findViewById(R.id.tv_change_pay_type).performClick();
        // The pay-type dialog's negative button switches the icon from card to insurance; the test
        // waits for the change.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitUntil(() -> shadowOf(payType.getDrawable()).getCreatedFromResId() == R.drawable.invoice_insurance_icon);

        // submit, then the cash collection with its limits, then the rating closes the job
        ((RatingBar) inv.findViewById(R.id.rating_bar_diloge)).setRating(4);
        // Submitting with a 4-star rating puts the booking at 12 and keeps only the one photo
        // still listed, the gallery one.
        inv.findViewById(R.id.btn_submit).performClick();
        Dialog cash = cashDialog();
        Map<String, Object> job = server.backend().booking("1005");
        assertEquals("12", job.get("status"));
        assertEquals(1, ((List<?>) job.get("images")).size());
        assertTrue(((List<?>) job.get("images")).get(0).toString().endsWith("ServiceImage/" + second.getName()));
        // The cash dialog adds the 4.5 last due to the trip amount: 189.1 + 4.5 = 193.60.
        assertEquals("$ 189.1", text(cash, R.id.tv_tripAmount));
        assertEquals("$ 4.5", text(cash, R.id.tv_sumLastDue));
        assertEquals("$ 193.60", text(cash, R.id.tv_total));

        // Empty and lone-point entries both fail the minimum check.
        for (String typed : new String[]{"", "."}) {
            ((TextView) cash.findViewById(R.id.et_amount)).setText(typed);
            cash.findViewById(R.id.submit_amount).performClick();
            assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith(inv.getString(R.string.min_payment_spec)));
        }
        ((TextView) cash.findViewById(R.id.et_amount)).setText("200");
        cash.findViewById(R.id.submit_amount).performClick();
        assertEquals(inv.getString(R.string.max_payment_spec) + " 193.6 $", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(cash.isShowing());
        assertNull(server.backend().booking("1005").get("cash"));

        ((TextView) cash.findViewById(R.id.et_amount)).setText("190");
        cash.findViewById(R.id.submit_amount).performClick();
        waitUntil(() -> "9".equals(server.backend().booking("1005").get("status")));
        job = server.backend().booking("1005");
        assertEquals("190", job.get("cash").toString().replaceAll("\\.0+$", ""));
        assertEquals("4", job.get("rating").toString().replaceAll("\\.0+$", ""));
        // The status change is also relayed on the c_205 channel, as a message with a 9 and the
        // job id.
        waitUntil(() -> server.relay().messages("c_205").stream().anyMatch(m -> m.contains("\"a\":\"9\"") && m.contains("1005")));
        assertTrue(inv.isFinishing());
    }

    @Test
    public void reopenedAppAtCashStepShowsTheCollectionAgain() throws Exception {
        InvoiceActivity1 inv = invoiceScreen("eli@tow.example", "eli123", "TT-501");
        // the network fails, then a reply comes without an invoice: the wait ends each time and the driver submits again
        System.setProperty("app.server", "127.0.0.1:1");
        inv.findViewById(R.id.btn_submit).performClick();
        Dialog wait = ShadowDialog.getLatestDialog();
        waitUntil(() -> !wait.isShowing());
        HttpServer empty = replying("{}");
        inv.findViewById(R.id.btn_submit).performClick();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(inv.getString(R.string.action_something_went_wrong), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        empty.stop(0);
        System.setProperty("app.server", "127.0.0.1:" + server.port());
        inv.findViewById(R.id.btn_submit).performClick();
        // Dismissing the cash dialog leaves the booking at 12, the state a reopened app must
        // resume from.
        cashDialog().dismiss();
        assertEquals("12", server.backend().booking("1005").get("status"));

        // the driver opens the app again: the home tab routes the job at 12 back to the invoice, which asks for the cash
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        InvoiceActivity1 again = next(main, InvoiceActivity1.class);
        Dialog cash = cashDialog();
        assertEquals("$ 148.60", text(cash, R.id.tv_total));
        ((TextView) cash.findViewById(R.id.et_amount)).setText("148.6");
        cash.findViewById(R.id.submit_amount).performClick();
        waitUntil(() -> "9".equals(server.backend().booking("1005").get("status")) && again.isFinishing());
    }

    @Test
    public void manualJobWaitsForTheDriversCashEntry() {
        // Sliding this job to the end on ArrivedActivity leads through MainActivity to the invoice
        // for booking 1004.
        ArrivedActivity job = JobTestBase.job("dana@tow.example", "dana123", "MB-401");
        JobProgressTest.slide(job, 1f);
        InvoiceActivity1 inv = next(next(job, MainActivity.class), InvoiceActivity1.class);
        inv.findViewById(R.id.btn_submit).performClick();
        Dialog cash = cashDialog();
        long shown = System.currentTimeMillis();
        // Waits up to two seconds for the screen to finish by itself; the booking still at 12
        // afterwards shows it waits for the driver's entry.
        waitUntil(() -> inv.isFinishing() || System.currentTimeMillis() - shown > 2000);
        assertEquals("12", server.backend().booking("1004").get("status"));
        ((TextView) cash.findViewById(R.id.et_amount)).setText("1");
        cash.findViewById(R.id.submit_amount).performClick();
        waitUntil(() -> "9".equals(server.backend().booking("1004").get("status")) && inv.isFinishing());
        // a manual booking collects its minimum amount, whatever is typed
        assertEquals(session().getInvoice().getMininumAmtToCollect(), server.backend().booking("1004").get("cash"));
    }
}
