/*
 * Screen with two buttons that open the terms of use and the privacy policy in WebViewActivity,
 * plus a back row that closes it. Both buttons go through the activity's single onClick, which
 * checks for a network connection first and shows an alert instead when offline. startWebActivity
 * passes each page's URL and its localized title to the web screen.
 */
package com.app.youtowdriver;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.utility.Utility;
import com.app.utility.WebViewActivity;

public class TermandCondtion extends FragmentActivity implements View.OnClickListener{
	
	
	
	private TextView termbutton;
	private TextView policybutton;

	 
	 
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.terms_conditions_activity_new);
		
		// The layout supplies its own header and back row, so the platform action bar is hidden.
		getActionBar().hide();
		// Applies the same fade used when leaving, so this screen fades in on arrival.
		overridePendingTransition(R.anim.fade_in,
                R.anim.fade_out);
		initLayout();

	}
	
	// set up the views and their click handlers
	private void initLayout() {
		
		Typeface latoRegular = Typeface.createFromAsset(getAssets(), "fonts/Lato-Regular.ttf");
    	Typeface oswalLight = Typeface.createFromAsset(getAssets(), "fonts/Oswald-Light.ttf");

    	
    	TextView tv_id_text = (TextView) findViewById(R.id.tv_id_text);                      
    	tv_id_text.setTypeface(latoRegular);
    	
    	TextView tvBackBtn = (TextView) findViewById(R.id.tvBackBtn);
    	tvBackBtn.setTypeface(oswalLight);
    	
    	LinearLayout llBackBtnJobDtl = (LinearLayout) findViewById(R.id.llBackBtnJobDtl);
        // The back row just finishes this activity, returning to whichever screen opened it.
        llBackBtnJobDtl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
               
                finish();
               
            }
        });
    
		termbutton=(TextView) findViewById(R.id.termsbutton);
		termbutton.setTypeface(latoRegular);
		// Both buttons use the activity's onClick, which tells them apart by view id.
		termbutton.setOnClickListener(this);
		
		
		policybutton=(TextView) findViewById(R.id.policybutton);
		policybutton.setTypeface(latoRegular);
		policybutton.setOnClickListener(this);
		
	}

    
   

	@Override
	public void onClick(View view) {
		
		
		
		
		// When offline the alert is shown and no page is opened, whichever button was tapped.
		if(!Utility.isNetworkAvailable(this)){
			Utility.showAlertDialog(getResources().getString(R.string.alert), getResources().getString(R.string.no_network)	, TermandCondtion.this);
		}else{
			// Only the two button ids open a page, and any other view that uses this listener
			// falls to default and does nothing.
			switch (view.getId()) {
			case R.id.termsbutton:
				
				if (Utility.isNetworkAvailable(TermandCondtion.this)) {
					startWebActivity("https://superadmin.driverapp.example/drv_terms_of_use.php", getResources().getString(R.string.terms_and_conditions));
				} else {
					Utility.showAlertDialog(getResources().getString(R.string.alert), getResources().getString(R.string.no_network)	, TermandCondtion.this);
				}
				break;
				
			case R.id.policybutton:
				
				if (Utility.isNetworkAvailable(TermandCondtion.this)) {
					startWebActivity("https://superadmin.driverapp.example/drv_privacy_policy.php", getResources().getString(R.string.privacy_policy));
				} else {
					Utility.showAlertDialog(getResources().getString(R.string.alert), getResources().getString(R.string.no_network)	, TermandCondtion.this);
				}
					
				break;

			default:
				break;
			}
		}
	}
	
	
	/**
	 * Opens WebViewActivity with the link under "web_url" and the header text under "TITLE".
	 * Another document button only needs a new case in onClick that calls this.
	 */
	private void startWebActivity(String link, String title) {

		Intent in = new Intent(TermandCondtion.this, WebViewActivity.class);
		in.putExtra("web_url", link);
		in.putExtra("TITLE", title);
		startActivity(in);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	@Override
	protected void onStop() {
		super.onStop();
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
	}
	
	


}
