/*
 * Exercises sign-up and sign-in from the splash screen, login with its input checks and failures,
 * and logout from the vehicle screen, each against the test server's backend and the stored
 * SessionManager. Tests click real views, then read the recorded intents, the latest toast or
 * alert dialog, the session and the driver's record on the server. The session outlives each
 * activity, which is why a later SplashActivity or LoginActivity can skip ahead or prefill its
 * fields.
 */
package com.app.youtowdriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.app.utility.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The start with its sign-up link, the login, the logout from the vehicle screen. */
public class LoginJobsTest extends AppTest {

    @Test
    public void splashFetchesTheSignUpLinkAndOpensLoginOrLink() throws java.io.IOException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash screen fetches the sign-up address in the background and stores it in the
        // session; the wait ends when it arrives.
        waitUntil(() -> !session().getRegURL().isEmpty());
        assertEquals("https://signup.roadside.example/driver", session().getRegURL());
        splash.findViewById(R.id.tvSignUp).performClick();
        Intent link = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://signup.roadside.example/driver", link.getDataString());

        // replying starts a second HttpServer that answers with an empty body. The app is pointed
        // back at the main test server only after the check below, so this tap's fetch meets the
        // empty reply, and after 1.5 seconds the address is still empty.
        com.sun.net.httpserver.HttpServer bad = replying("");
        session().setRegURL("");
        splash.findViewById(R.id.tvSignUp).performClick();
        long t = System.currentTimeMillis() + 1500;
        waitUntil(() -> System.currentTimeMillis() > t);
        assertTrue(session().getRegURL().isEmpty());
        System.setProperty("app.server", "127.0.0.1:" + server.port());
        bad.stop(0);
        splash.findViewById(R.id.tvSignUp).performClick();
        // With no address stored, the tap opens no link right away but starts a new fetch, and the
        // next wait sees that fetch completed.
        assertNull(shadowOf(splash).getNextStartedActivity());
        waitUntil(() -> !session().getRegURL().isEmpty());

        splash.findViewById(R.id.tvSignIn).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void storedSessionSkipsTheSplash() {
        // Only the stored flags decide here: logged in without a vehicle leads to LoginActivity,
        // and logged in with a vehicle goes straight to MainActivity.
        session().setIsDriverLoggedIn(true);
        SplashActivity noVehicle = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), shadowOf(noVehicle).getNextStartedActivity().getComponent().getClassName());
        session().setIsDriverVehicleSet(true);
        SplashActivity withVehicle = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(withVehicle).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginStoresTheSessionAndIsSkippedAfterwards() {
        signIn("alex@tow.example", "alex123");
        SessionManager s = session();
        // The session keeps the token the backend issued to this driver, and the backend records
        // the device id that was sent with the login.
        assertEquals(server.backend().driver("alex@tow.example").get("token"), s.getSessionToken());
        assertTrue(s.getIsDriverLoggedIn());
        assertEquals("d_1", s.getDriverChannel());
        assertEquals("dl_1", s.getListenerChannel());
        assertEquals("server_location", s.getServerChannel());
        assertEquals("pub-c-stub", s.getPUBKEY());
        assertEquals("sub-c-stub", s.getSUBKEY());
        assertEquals(1, s.getMID());
        assertEquals("https://portal.roadside.example/driver/1", s.getDashBoardLink());
        assertEquals("356938035643809", server.backend().driver("alex@tow.example").get("devId"));

        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With the session stored, a new LoginActivity forwards to vehicle selection and finishes
        // itself.
        assertEquals(SelectVehicle.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void loginRefusesMissingInputAndWrongPassword() {
        phone(37.7749, -122.4194);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText email = login.findViewById(R.id.et_email), password = login.findViewById(R.id.et_your_password);
        // The checks run in order (email present, email valid, password present), each with its
        // own toast; the backend gaining no devId shows that none of these presses reached the
        // server.
        login.findViewById(R.id.bn_login_btn).performClick();
        assertEquals(login.getString(R.string.enter_email_address), ShadowToast.getTextOfLatestToast());
        email.setText("alex");
        password.setText("alex123");
        login.findViewById(R.id.bn_login_btn).performClick();
        assertEquals(login.getString(R.string.pls_enter_valid_email), ShadowToast.getTextOfLatestToast());
        email.setText("alex@tow.example");
        password.setText("");
        login.findViewById(R.id.bn_login_btn).performClick();
        assertEquals(login.getString(R.string.enter_your_password), ShadowToast.getTextOfLatestToast());
        assertFalse(server.backend().driver("alex@tow.example").containsKey("devId"));

        password.setText("wrong");
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) login.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        // The active network is saved so it can be restored below; with no network, the press
        // stops at the no-connection toast before any request is made.
        shadowOf(cm).setActiveNetworkInfo(null);
        login.findViewById(R.id.bn_login_btn).performClick();
        assertEquals(login.getString(R.string.no_intent), ShadowToast.getTextOfLatestToast());
        assertFalse(server.backend().driver("alex@tow.example").containsKey("devId"));
        shadowOf(cm).setActiveNetworkInfo(network);
        login.findViewById(R.id.bn_login_btn).performClick();
        // ProgressDialog extends AlertDialog, so the second test is needed to pass over the
        // progress dialog and wait for the failure dialog.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof AlertDialog
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
        AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(login.getString(R.string.login_fail), shadowOf(failed).getTitle().toString());
        assertEquals("The password is wrong.", shadowOf(failed).getMessage().toString());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(session().getIsDriverLoggedIn());
    }

    @Test
    public void logoutClearsTheSessionAndPrefillsTheName() {
        SelectVehicle vehicles = signIn("alex@tow.example", "alex123");
        vehicles.findViewById(R.id.tv_logout).performClick();
        // Logout is confirmed here with the dialog's negative button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Intent splash = waitForStart(vehicles);
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertTrue(vehicles.isFinishing());
        assertFalse(session().getIsDriverLoggedIn());
        assertEquals("", session().getSessionToken());
        assertNull(server.backend().driver("alex@tow.example").get("token"));
        // Logout clears the token both in the session and on the server, and stamps loggedOutAt in
        // a yyyy-MM-dd HH:mm:ss shape.
        assertTrue(((String) server.backend().driver("alex@tow.example").get("loggedOutAt")).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

        // The splash intent that logout started is reused, so the flow continues as the app
        // launched it.
        SplashActivity start = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
        start.findViewById(R.id.tvSignIn).performClick();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
        assertNull(shadowOf(login).getNextStartedActivity());
        // Being logged out, the new login screen forwards nowhere and shows the last email in its
        // field.
        assertEquals("alex@tow.example", ((TextView) login.findViewById(R.id.et_email)).getText().toString());
    }
}
