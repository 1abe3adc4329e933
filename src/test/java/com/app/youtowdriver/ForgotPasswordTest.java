/*
 * Drives the forgot-password flow through Robolectric activities against the test backend: the
 * login screen's link opens the request screen, a submitted email or phone leads to the code
 * screen, and a correct code opens the new-password screen. Each test starts from openFromLogin,
 * then checks the outcome through the alert helper or ShadowDialog, and reads issued codes and
 * stored driver records through server.backend(). The success test briefly serves replies from a
 * stub made by replying and then sets the app.server system property back to server.port(), so the
 * retry that follows reaches the real backend again. The flag test covers the country picker
 * dialog fragment on the same screen.
 */
package com.app.youtowdriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.utility.SessionManager;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The forgot-password path from the login screen, with the country picker on its flag. */
public class ForgotPasswordTest extends AppTest {

    /**
     * Places the phone at fixed coordinates before LoginActivity is built, then clicks the
     * forgot-password link; next hands back the ForgotPwdActivity that this click started, so
     * callers get a live screen rather than an intent.
     */
    private static ForgotPwdActivity openFromLogin() {
        phone(37.7749, -122.4194);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_forg_pwd).performClick();
        return next(login, ForgotPwdActivity.class);
    }

    /**
     * Fills the one email-or-phone field and presses submit; the request and any dialog it causes
     * come afterwards, so callers wait for the outcome with next or alert.
     */
    private static void submit(ForgotPwdActivity screen, String emailOrPhone) {
        ((EditText) screen.findViewById(R.id.etEmailPhoneForgotPass)).setText(emailOrPhone);
        screen.findViewById(R.id.btnForgotPassSubmit).performClick();
    }

    /**
     * Blocks until the newest alert is showing, is not a ProgressDialog and carries exactly this
     * message, then dismisses it so the next call must find a fresh one. The ProgressDialog check
     * matters because ProgressDialog is itself an AlertDialog and can be the latest one while a
     * request runs.
     */
    private static AlertDialog alert(String message) {
        waitUntil(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && !(d instanceof ProgressDialog) && d.isShowing() && message.equals(shadowOf(d).getMessage().toString());
        });
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        d.dismiss();
        return d;
    }

    /**
     * Puts one character of code into each of the five digit boxes in order; code needs at least
     * five characters or substring throws.
     */
    private static void type(android.app.Activity otp, String code) {
        int[] ids = {R.id.stup2text1, R.id.stup2text2, R.id.stup2text3, R.id.stup2text4, R.id.stup2text5};
        for (int i = 0; i < 5; i++) ((EditText) otp.findViewById(ids[i])).setText(code.substring(i, i + 1));
    }

    @Test
    public void newPasswordThroughTheCodeReplacesTheOldOne() throws IOException {
        ForgotPwdActivity screen = openFromLogin();
        submit(screen, "alex@tow.example");
        ForgotPassOtpActivity otp = next(screen, ForgotPassOtpActivity.class);
        String first = server.backend().lastOtp("alex@tow.example");
        assertNotNull(first);

        // Picks a code certain to differ from the issued one: 00000, unless that is the issued
        // code, in which case 11111.
        String wrong = first.equals("00000") ? "11111" : "00000";
        type(otp, wrong);
        alert("The code is not valid.");
        // After a refused code all five boxes must be cleared, ready for a new entry.
        for (int id : new int[]{R.id.stup2text1, R.id.stup2text2, R.id.stup2text3, R.id.stup2text4, R.id.stup2text5}) {
            assertEquals("", ((EditText) otp.findViewById(id)).getText().toString());
        }

        // The second code is read from the backend only after the resend's success alert, so it is
        // the newly issued one and not the first.
        otp.findViewById(R.id.tv_resent_otp).performClick();
        alert(otp.getString(R.string.msg_success_error_new));
        String second = server.backend().lastOtp("alex@tow.example");
        type(otp, second);
        ForgotpassNewPassActivity newPass = next(otp, ForgotpassNewPassActivity.class);

        ((TextView) newPass.findViewById(R.id.et_new_pwd)).setText("fresh42");
        ((TextView) newPass.findViewById(R.id.et_new_pwd_confm)).setText("fresh43");
        // Entries fresh42 and fresh43 differ, so the screen refuses them itself and the stored
        // password stays the original.
        newPass.findViewById(R.id.btnForgotPassNewSubmit).performClick();
        alert(newPass.getString(R.string.pass_nt_same));
        assertEquals("alex123", server.backend().driver("alex@tow.example").get("password"));

        ((TextView) newPass.findViewById(R.id.et_new_pwd_confm)).setText("fresh42");
        // With the stub answering an empty body, matching passwords get the generic error;
        // app.server is pointed back at the real backend before the stub stops, so the third click
        // succeeds.
        HttpServer bad = replying("");
        newPass.findViewById(R.id.btnForgotPassNewSubmit).performClick();
        alert(newPass.getString(R.string.action_something_went_wrong));
        System.setProperty("app.server", "127.0.0.1:" + server.port());
        bad.stop(0);
        newPass.findViewById(R.id.btnForgotPassNewSubmit).performClick();
        // The screen finishing is the only sign of success this step checks.
        waitUntil(newPass::isFinishing);

        // A fresh login proves the change: the old password is refused, and the new one reaches
        // vehicle selection with the session marked as logged in.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_email)).setText("alex@tow.example");
        ((EditText) login.findViewById(R.id.et_your_password)).setText("alex123");
        login.findViewById(R.id.bn_login_btn).performClick();
        alert("The password is wrong.");
        ((EditText) login.findViewById(R.id.et_your_password)).setText("fresh42");
        login.findViewById(R.id.bn_login_btn).performClick();
        next(login, SelectVehicle.class);
        assertTrue(new SessionManager(RuntimeEnvironment.getApplication()).getIsDriverLoggedIn());
    }

    @Test
    public void unknownAccountIsRefusedWithTheServersMessage() {
        ForgotPwdActivity screen = openFromLogin();
        submit(screen, "nobody@tow.example");
        // An unknown account is answered with a custom dialog, recognised by its tv_start_manual
        // view, not an AlertDialog; its text is the server's message.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_start_manual) != null);
        Dialog refused = ShadowDialog.getLatestDialog();
        assertEquals("We could not find an account with these details.",
                ((TextView) refused.findViewById(R.id.tv_start_manual)).getText().toString());
        // Its yes button closes the request screen without starting any other activity.
        refused.findViewById(R.id.tv_yes).performClick();
        assertTrue(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());

        ForgotPwdActivity again = openFromLogin();
        submit(again, "not an address");
        // Input that is neither an email nor a phone is refused on the screen, and no code has
        // been issued for the seeded account during this test.
        alert(again.getString(R.string.alert_valid_email_phone));
        assertNull(server.backend().lastOtp("alex@tow.example"));
    }

    @Test
    public void flagOpensTheCountryPicker() {
        ForgotPwdActivity screen = openFromLogin();
        screen.findViewById(R.id.rl_flag_signup).performClick();
        // The picker is a DialogFragment found by its COUNTRY_CODE_PICKER tag, and its list fills
        // after opening, hence the waits before reading rows.
        waitUntil(() -> screen.getSupportFragmentManager().findFragmentByTag("COUNTRY_CODE_PICKER") != null);
        Dialog picker = ((android.support.v4.app.DialogFragment) screen.getSupportFragmentManager()
                .findFragmentByTag("COUNTRY_CODE_PICKER")).getDialog();
        ListView countries = picker.findViewById(R.id.lv_country_picker);
        waitUntil(() -> countries.getAdapter() != null && countries.getAdapter().getCount() > 0);
        // Keeps the index of the last row whose text contains the quoted GB code, or -1 when none
        // does.
        int uk = -1;
        for (int i = 0; i < countries.getAdapter().getCount(); i++) {
            if (countries.getAdapter().getItem(i).toString().contains("\"GB\"")) uk = i;
        }
        countries.performItemClick(null, uk, uk);
        waitUntil(() -> !picker.isShowing());
        // Choosing the row sets both the dialing code and the flag drawable on the request screen.
        assertEquals("+44", ((TextView) screen.findViewById(R.id.tv_country_code_signup)).getText().toString());
        ImageView flag = screen.findViewById(R.id.iv_flag_signup);
        assertEquals(R.drawable.flag_gb, shadowOf(flag.getBackground()).getCreatedFromResId());
    }
}
