/*
 * Drives the bank-account screens against the test server. The test opens the account list from
 * the More tab and fills the add form one field at a time to reach each validation message. It
 * then adds a holder photo, saves, sets a default and deletes. The list controller lives in a
 * field so the helpers can reach the live list. back() cycles that controller after each child
 * screen closes so the list loads again. banks() reads what the backend stored, so each step is
 * checked both on screen and on the server, and each step builds on the state the one before left.
 */
package com.app.youtowdriver;

import static com.app.youtowdriver.InvoiceJobTest.addPhoto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** The bank accounts, reached from the More tab. */
public class BankAccountsTest extends AppTest {

    /**
     * Set by the test once the More tab starts the list; every helper below reads it, so none of
     * them may run before that.
     */
    private ActivityController<BankListActivity> list;

    /**
     * Polls until the adapter holds exactly count items, then returns the list after laidOut so
     * its rows can be read with getChildAt.
     */
    private RecyclerView rows(int count) {
        waitUntil(() -> {
            RecyclerView rv = list.get().findViewById(R.id.rv_bank_detail_list);
            return rv.getAdapter() != null && rv.getAdapter().getItemCount() == count;
        });
        return laidOut(list.get().findViewById(R.id.rv_bank_detail_list));
    }

    /** The driver comes back to the list from the screen he opened. */
    private RecyclerView back(BankDetailsActivity from, int count) {
        // The child screen finishes itself after a successful action; waiting for that first keeps
        // the list lifecycle below from running while the child is still on top.
        waitUntil(from::isFinishing);
        RecyclerView rv = list.get().findViewById(R.id.rv_bank_detail_list);
        // The adapter now shown is kept so the wait below can tell when a new one replaces it;
        // counting items alone would pass on stale data when the count does not change, as when
        // setting a default leaves 2 rows before and after.
        RecyclerView.Adapter<?> shown = rv.getAdapter();
        // Replays the lifecycle the list goes through when the screen above it closes; the test
        // expects a fresh adapter to follow.
        list.pause().stop().restart().resume();
        waitUntil(() -> rv.getAdapter() != shown);
        return rows(count);
    }

    /**
     * The same activity class serves as both the add form and the detail screen of an existing
     * account, depending on what was clicked.
     */
    private BankDetailsActivity open(View clicked) {
        clicked.performClick();
        return next(list.get(), BankDetailsActivity.class);
    }

    /**
     * The backend keeps the driver's banks as a list of maps, hence the unchecked cast; index 0 is
     * the account present at sign-in and index 1 the one the test adds.
     */
    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> banks() {
        return (List<Map<String, Object>>) server.backend().driver("alex@tow.example").get("banks");
    }

    private static void type(BankDetailsActivity form, int id, String value) {
        ((TextView) form.findViewById(id)).setText(value);
    }

    /**
     * Used only for the form's own checks, whose toast is already there after the click; server
     * replies are awaited separately.
     */
    private static void save(BankDetailsActivity form, int message) {
        form.findViewById(R.id.tv_done_add_vehicle).performClick();
        assertEquals(form.getString(message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void listAddViewSetDefaultAndDelete() throws Exception {
        MainActivity main = chooseVehicle(signIn("alex@tow.example", "alex123"), "TT-102");
        HistoryAndProfileTest.tab(main, R.id.rl_more, R.id.rl_more_bank).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        // The tab click only records the intent, so the list activity is built from that intent,
        // keeping whatever extras the app put on it.
        list = Robolectric.buildActivity(BankListActivity.class, started).setup();
        View row = rows(1).getChildAt(0);
        // Rows show the holder name with a leading space and only the last four digits of the
        // number behind five asterisks.
        assertEquals(" Alex Turner", ((TextView) row.findViewById(R.id.tv_holder_name_1)).getText().toString());
        assertEquals(" *****6789", ((TextView) row.findViewById(R.id.tv_acc_num_1)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_default).getVisibility());

        // the form's checks, each missing field in turn
        BankDetailsActivity form = open(list.get().findViewById(R.id.ll_tvadd));
        // Filling just the city switches the message to the holder-name check, so the all-fields
        // message appears only while the form is wholly empty.
        save(form, R.string.Allfieldsaremandatory);
        type(form, R.id.et_city_add_vehicle, "Oakland");
        save(form, R.string.Pleaseentertheaccountholdername);
        type(form, R.id.et_acc_hold_add_vehicle, "Alex Turner");
        save(form, R.string.Pleaseentertheaccountnumber);
        // The partly alphabetic "12ab" passes the form's own checks and goes to the server, which
        // rejects it further down.
        type(form, R.id.et_acc_no_add_vehicle, "12ab");
        save(form, R.string.Pleasechoosethedateofbirth);
        form.findViewById(R.id.et_dob_add_vehicle).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 4 is May and the field then reads
        // 1990-05-12.
        picker.updateDate(1990, 4, 12);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> text(form, R.id.et_dob_add_vehicle).equals("1990-05-12"));
        save(form, R.string.Pleaseentertheaccountpersonalid);
        type(form, R.id.et_pid_add_vehicle, "123-45-6789");
        save(form, R.string.Pleaseentertheaccountroutingnumber);
        type(form, R.id.et_routing_no_add_vehicle, "110000000");
        save(form, R.string.Pleaseenteraddress);
        type(form, R.id.et_address_add_vehicle, "2100 Broadway");
        // The city is cleared again because its check comes after the address check and could not
        // be reached while it was filled.
        type(form, R.id.et_city_add_vehicle, "");
        save(form, R.string.Pleaseentercity);
        type(form, R.id.et_city_add_vehicle, "Oakland");
        save(form, R.string.Pleaseenterstate);
        type(form, R.id.et_state_add_vehicle, "CA");
        save(form, R.string.Pleaseenterthepostalcode);
        type(form, R.id.et_postal_code_add_vehicle, "94612");
        // Nothing has been sent yet, so the server still holds only the account from sign-in.
        assertEquals(1, banks().size());

        // the holder photo through the choice and the crop
        addPhoto(form, R.id.iv_acc_holder_add_vehicle, true);
        assertTrue(((ImageView) form.findViewById(R.id.iv_acc_holder_add_vehicle)).getDrawable() instanceof BitmapDrawable);

        // the server refuses a bad account number and the form stays; a good one is saved
        form.findViewById(R.id.tv_done_add_vehicle).performClick();
        // The refusal comes back later as a toast with the server's own text, so it is polled for
        // instead of checked through save().
        waitUntil(() -> "The account number must have at least four digits.".equals(ShadowToast.getTextOfLatestToast()));
        // The form stays open with its data so the account number can be corrected and saved
        // again.
        assertFalse(form.isFinishing());
        type(form, R.id.et_acc_no_add_vehicle, "000123454321");
        form.findViewById(R.id.tv_done_add_vehicle).performClick();
        RecyclerView accounts = back(form, 2);
        // The backend keeps the birth date in the same year-month-day form the field shows.
        assertEquals("1990-05-12", banks().get(1).get("dob"));
        assertEquals(" *****4321", ((TextView) accounts.getChildAt(1).findViewById(R.id.tv_acc_num_1)).getText().toString());
        // A newly added account is not marked as the default.
        assertEquals(View.GONE, accounts.getChildAt(1).findViewById(R.id.iv_default).getVisibility());

        // view the new one and make it the default
        BankDetailsActivity detail = open(accounts.getChildAt(1).findViewById(R.id.ll_account_data));
        assertEquals("Alex Turner", text(detail, R.id.tv_accholdername_add_vehicle1));
        // The detail screen masks the number the same way as the rows, but without the leading
        // space.
        assertEquals("*****4321", text(detail, R.id.tv_acc_num_add_vehicle1));
        assertEquals("110000000", text(detail, R.id.tv_routing_no_add_vehicle1));
        detail.findViewById(R.id.tv_set_default_acc_add_vehicle).performClick();
        accounts = back(detail, 2);
        // Setting the default stores "1" on the new account and moves the marker off the first
        // row.
        assertEquals("1", banks().get(1).get("default_account"));
        assertEquals(View.VISIBLE, accounts.getChildAt(1).findViewById(R.id.iv_default).getVisibility());
        assertEquals(View.GONE, accounts.getChildAt(0).findViewById(R.id.iv_default).getVisibility());

        // delete the old one: nothing happens until confirmed
        BankDetailsActivity old = open(accounts.getChildAt(0).findViewById(R.id.ll_account_data));
        old.findViewById(R.id.tv_dlt_this_acc_add_vehicle).performClick();
        // The positive button is pressed first and the account count stays at two; the negative
        // button, pressed next, deletes it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> true);
        assertEquals(2, banks().size());
        old.findViewById(R.id.tv_dlt_this_acc_add_vehicle).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        accounts = back(old, 1);
        // The account added earlier is now the only row, at index 0.
        assertEquals(" *****4321", ((TextView) accounts.getChildAt(0).findViewById(R.id.tv_acc_num_1)).getText().toString());
        assertEquals(1, banks().size());
    }
}
