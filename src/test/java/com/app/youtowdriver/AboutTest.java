/*
 * Signs in, picks a vehicle and opens About from the More tab. It checks the version text and that
 * each link starts a VIEW intent with the expected address. It then checks that the legal screen
 * loads the terms and privacy pages in a WebView with matching titles. Finally it removes the
 * network and checks that a link then shows the no-internet alert and starts nothing.
 */
package com.app.youtowdriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;

import com.app.utility.WebViewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The about screen from the More tab, and the legal pages. */
public class AboutTest extends AppTest {

    /**
     * Clicks a view and returns the address of the VIEW intent it started; the test fails if
     * nothing started or the action differs.
     */
    private static String viewed(AboutActivity about, int clicked) {
        about.findViewById(clicked).performClick();
        Intent i = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        return i.getDataString();
    }

    /**
     * Clicks a legal button, starts the WebViewActivity it opened, and checks both its title text
     * and the URL its WebView loaded last.
     */
    private static void page(TermandCondtion legal, int clicked, String url, int title) {
        legal.findViewById(clicked).performClick();
        WebViewActivity web = next(legal, WebViewActivity.class);
        assertEquals(legal.getString(title), text(web, R.id.id_text));
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void aboutLinksAndLegalPages() {
        MainActivity main = chooseVehicle(signIn("alex@tow.example", "alex123"), "TT-102");
        // Opens the More tab and clicks its About row through HistoryAndProfileTest's helper.
        HistoryAndProfileTest.tab(main, R.id.rl_more, R.id.rl_more_about).performClick();
        AboutActivity about = next(main, AboutActivity.class);
        assertEquals("Version 1.4", text(about, R.id.tv_app_version));
        assertEquals("http://company.example/", viewed(about, R.id.urltextview));
        // The rating link targets this app's own package in the store.
        assertEquals("market://details?id=" + about.getPackageName(), viewed(about, R.id.appratelayout));
        assertEquals("https://www.facebook.com/examplepage/", viewed(about, R.id.likeusonfacelayout));

        about.findViewById(R.id.legallayout).performClick();
        TermandCondtion legal = next(about, TermandCondtion.class);
        page(legal, R.id.termsbutton, "https://superadmin.driverapp.example/drv_terms_of_use.php", R.string.terms_and_conditions);
        page(legal, R.id.policybutton, "https://superadmin.driverapp.example/drv_privacy_policy.php", R.string.privacy_policy);

        // offline, the links say so instead of leaving the app
        shadowOf((ConnectivityManager) about.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Same link as before; with no active network, nothing may start and the alert must carry
        // the no-internet text.
        about.findViewById(R.id.urltextview).performClick();
        assertNull(shadowOf(about).getNextStartedActivity());
        assertEquals(about.getString(R.string.no_internet), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
