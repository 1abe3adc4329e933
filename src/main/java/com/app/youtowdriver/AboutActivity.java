/*
 * Builds the about screen: it sets a Hind font on the header and row labels, shows a fixed version
 * label, and gives each row a click handler. The website, store-rating and social-page rows first
 * call Utility.isNetworkAvailable and show a no-internet alert instead of starting an outside app
 * when the device is offline. The legal row opens TermandCondtion with a slide-in animation and
 * does no network check. The header back area finishes the activity with the shared slide-out
 * animation.
 */
package com.app.youtowdriver;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.utility.Utility;

public class AboutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        try {
            // getActionBar() returns null when the theme has no action bar, so the catch lets
            // onCreate go on to build the layout in that case.
            getActionBar().hide();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        initLayout();

    }

    private void initLayout() {

        Typeface hindRegular = Typeface.createFromAsset(getAssets(), "fonts/Hind-Regular_0.ttf");
        Typeface.createFromAsset(getAssets(), "fonts/Hind-Medium_0.ttf");

        TextView tv_header = (TextView) findViewById(R.id.tv_header);
        tv_header.setTypeface(hindRegular);

        TextView tv_app_url = (TextView) findViewById(R.id.urltextview);
        tv_app_url.setTypeface(hindRegular);

        TextView leagatextviewlayout = (TextView) findViewById(R.id.legaltextviewlayout);
        leagatextviewlayout.setTypeface(hindRegular);

        TextView appratetextview = (TextView) findViewById(R.id.appratetextview);
        appratetextview.setTypeface(hindRegular);

        TextView likeusonfacebooktextview = (TextView) findViewById(R.id.likeusonfacebooktextview);
        likeusonfacebooktextview.setTypeface(hindRegular);

        TextView tv_app_version = (TextView) findViewById(R.id.tv_app_version);
        tv_app_version.setText("Version 1.4");

        LinearLayout llBackBtnJobDtl = (LinearLayout) findViewById(R.id.ll_backbtn_header);
        llBackBtnJobDtl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Closes with the same slide-out animation pair that the other screens' back
                // buttons use.
                overridePendingTransition(R.anim.pull_out_to_left, R.anim.coming_out_from_left);
                finish();
            }
        });

        tv_app_url.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When offline, the tap shows an alert and no browser intent is started.
                if (Utility.isNetworkAvailable(AboutActivity.this)) {
                    String url = "http://company.example/";
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                } else {
                    Utility.showAlertDialog(
                            getString(R.string.info),
                            getString(R.string.no_internet),
                            AboutActivity.this);
                }
            }
        });

        RelativeLayout rl_app_rate = (RelativeLayout) findViewById(R.id.appratelayout);
        rl_app_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utility.isNetworkAvailable(AboutActivity.this)) {
                    // The market: URI targets an installed store app and is built from this app's
                    // own package name, so the listing always matches the running build.
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        // When no activity handles market: URIs, ActivityNotFoundException sends
                        // the user to the same listing on the Play Store website.
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                    }
                } else {
                    Utility.showAlertDialog(
                            getString(R.string.info),
                            getString(R.string.no_internet),
                            AboutActivity.this);
                }
            }
        });

        RelativeLayout rl_like_us_facebook = (RelativeLayout) findViewById(R.id.likeusonfacelayout);
        rl_like_us_facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utility.isNetworkAvailable(AboutActivity.this)) {
                    String facebookUrl = "https://www.facebook.com/examplepage/";
                    try {
                        // getPackageInfo throws when the Facebook app is not installed, which
                        // sends control to the catch below. If it is installed and its version
                        // code is at or above the threshold, the page is opened through the app's
                        // facewebmodal deep link that wraps the web URL. Older versions receive
                        // the plain web URL, which any viewer can open.
                        if (AboutActivity.this.getPackageManager().getPackageInfo("com.facebook.katana", 0).versionCode >= 3002850) {
                            final Uri uri = Uri.parse("fb://facewebmodal/f?href=" + facebookUrl);
                            AboutActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                        } else {
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(facebookUrl));
                            startActivity(i);
                        }
                    } catch (Exception e) {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(facebookUrl));
                        startActivity(i);

                    }
                } else {
                    Utility.showAlertDialog(
                            getString(R.string.info),
                            getString(R.string.no_internet),
                            AboutActivity.this);
                }
            }
        });

        RelativeLayout rl_legal = (RelativeLayout) findViewById(R.id.legallayout);
        rl_legal.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // No connectivity check here, so the legal screen opens offline too. The slide-in
                // from the right pairs with the slide-out used by back buttons.
                Intent privacyPolicyIntent = new Intent(AboutActivity.this, TermandCondtion.class);
                startActivity(privacyPolicyIntent);
                overridePendingTransition(R.anim.pull_in_from_right,
                        R.anim.push_out_to_left);
            }
        });
    }

}
