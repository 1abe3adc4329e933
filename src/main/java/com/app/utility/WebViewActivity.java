/*
 * Shows a web page inside the app, taking the URL and the header title from the launching intent's
 * "web_url" and "TITLE" extras. A loading dialog that the user cannot dismiss is shown before the
 * views are set up, and the WebViewClient closes it once a page finishes loading. Links tapped in
 * the page load into the same WebView. Leaving through the header back area or the device back key
 * finishes the activity with the same slide-out animation pair.
 */
package com.app.utility;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.youtowdriver.R;

public class WebViewActivity extends Activity {

    /**
     * Static fields: each onCreate overwrites them, and they keep the last URL and title after the
     * activity is gone.
     */
    public static String webUrl = "";
    public static String title = "";
    public WebView webView;
    private ProgressDialog mDialog;
    public LinearLayout llBackBtnJobDtl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        /**
         * Calling Action bar hide
         */
        getActionBar().hide();

        mDialog = Utility.GetProcessDialog(WebViewActivity.this);
        mDialog.setMessage(getResources().getString(R.string.lblLoading));
        // Because the dialog is not cancelable, the back key cannot close it; the only code that
        // dismisses it is onPageFinished.
        mDialog.setCancelable(false);
        mDialog.show();

        /**
         * Typface
         */
        Typeface latoRegular = Typeface.createFromAsset(getAssets(), "fonts/Lato-Regular.ttf");
        Typeface oswalLight = Typeface.createFromAsset(getAssets(), "fonts/Oswald-Light.ttf");

        TextView tvBackBtn = (TextView) findViewById(R.id.tv_backbutton);
        tvBackBtn.setTypeface(oswalLight);

        llBackBtnJobDtl = (LinearLayout)findViewById(R.id.ll_backbtn_header);
        llBackBtnJobDtl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                WebViewActivity.this.finish();
                // Set right after finish() so the exit plays the slide-out pair instead of the
                // default transition.
                overridePendingTransition(R.anim.pull_out_to_left,
                        R.anim.coming_out_from_left);
            }
        });

        Utility.printLog("%%% Web URL %%%" + getIntent().getStringExtra("web_url"));

        webUrl = getIntent().getStringExtra("web_url");
        title = getIntent().getStringExtra("TITLE");

        TextView tv_id_text = (TextView) findViewById(R.id.id_text);
        tv_id_text.setTypeface(latoRegular);
        tv_id_text.setText(title);

        webView = (WebView) findViewById(R.id.webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps every navigation in this WebView
                // instead of handing it to an outside browser.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The isShowing check makes later page finishes, such as redirects or followed
                // links, do nothing after the first dismiss.
                if (mDialog.isShowing())
                    mDialog.dismiss();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }
        });

        webView.loadUrl(webUrl);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Uses the same exit animation as the header back button, so both ways out look alike.
        overridePendingTransition(R.anim.pull_out_to_left, R.anim.coming_out_from_left);
    }
}
