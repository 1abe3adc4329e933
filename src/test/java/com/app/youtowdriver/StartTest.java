/*
 * Starts the app the way the launcher would, checking that the application is an
 * ApplicationController and that the manifest's launcher activity is the splash screen showing its
 * sign-in and sign-up labels.
 */
package com.app.youtowdriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.utility.ApplicationController;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The start: the application from the manifest and its launcher activity, as Android starts them. */
public class StartTest extends AppTest {

    @Override
    public void startServer() {
        // The test server is started only when no app.server property already names one, and
        // stopServer below skips the stop when there is no server.
        if (System.getProperty("app.server") == null) super.startServer();
    }

    @Override
    public void stopServer() {
        if (server != null) super.stopServer();
    }

    @Test
    public void startsToTheSplashScreen() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ApplicationController);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher class is read from the manifest's launch intent, so a change of launcher
        // activity in the manifest fails this test.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(launcher, launch).setup().get();
        List<String> texts = new ArrayList<>();
        collectTexts(screen.getWindow().getDecorView(), texts);
        System.out.println("On screen: " + screen.getClass().getSimpleName() + " " + texts);
        assertEquals(SplashActivity.class, screen.getClass());
        assertTrue(texts.contains(((TextView) screen.findViewById(R.id.tvSignIn)).getText().toString()));
        assertTrue(texts.contains(((TextView) screen.findViewById(R.id.tvSignUp)).getText().toString()));
    }

    private static void collectTexts(View view, List<String> texts) {
        // A hidden view ends the walk for its whole subtree, so a label inside a GONE layout is
        // left out even when the label itself is VISIBLE.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
