/*
 * Entry screen for drivers who are not logged in, offering sign-in and sign-up. onCreate starts
 * crash reporting and saves any launch "payload" extra in SessionManager. It also sends a POST
 * whose reply supplies the sign-up URL, which is stored in SessionManager. Sign-in opens
 * LoginActivity, and sign-up opens the stored URL in a browser. A receiver registered in
 * initLayout and unregistered in onDestroy shows the saved message when a matching push broadcast
 * arrives. onResume sends logged-in drivers straight on and closes this screen.
 */
package com.app.youtowdriver;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.pojo.GetLanguagesPojo;
import com.app.utility.MyAlertDialogs;
import com.app.utility.OkHttp3Connection;
import com.app.utility.SessionManager;
import com.app.utility.Utility;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;

import io.fabric.sdk.android.Fabric;

import org.json.JSONObject;

public class SplashActivity extends Activity
{
  

    /**
     * The wait loop in onResume sleeps in 100 ms steps and adds 100 each time, so 1000 allows at
     * most ten sleeps.
     */
    protected int _splashTime = 1000; // time to display the splash screen in ms

    // Set the boolean to true while the splash screen is up

    protected boolean _active = true;

   
    private LinearLayout llSignInSignUp;
    private TextView tvSignIn,tvSignUp;
    
    /**
     * Created and registered in initLayout and unregistered in onDestroy, so it only listens while
     * this activity exists.
     */
    private BroadcastReceiver receiver;
	private IntentFilter filter;
	
	/**
	 * Shared store for the sign-up URL, the pending notification message and the login and vehicle
	 * flags read by onResume.
	 */
	private SessionManager sessionManager;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Crash reporting is started before any layout or network setup runs.
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.splash_screen_layout);
        

        sessionManager = new SessionManager(this);
        
        // The request only writes to sessionManager, so it can start before the views are looked
        // up.
        mGetAllLanguages();

        initLayout();

        // Extras exist only when the launch intent carried them, for example from a notification;
        // a missing "payload" key stores null.
        Bundle extras = getIntent().getExtras();
 		if (extras != null) {
 			// get the message in this.
 			String msg = extras.getString("payload");
 			Utility.printLog("PKkkkkkk payload "
 					+ msg);
 			
 			sessionManager.setNotificationMessage(msg);
 		}
    }

    private void initLayout() {

    	Typeface latoRegular = Typeface.createFromAsset(getAssets(), "fonts/Lato-Regular.ttf");


        llSignInSignUp=(LinearLayout)findViewById(R.id.llSignInSignUp);

        tvSignIn=(TextView)findViewById(R.id.tvSignIn);
        tvSignIn.setTypeface(latoRegular);
        tvSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	Intent in = new Intent(SplashActivity.this, LoginActivity.class);
                startActivity(in);
                overridePendingTransition(R.anim.fade_in,
                        R.anim.fade_out);
            }
        });

        tvSignUp=(TextView)findViewById(R.id.tvSignUp);
       
        tvSignUp.setTypeface(latoRegular);
        tvSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	
            	// An empty URL means the fetch has not stored one yet, so the tap only asks again
            	// and the driver must tap once more after the reply arrives.
            	if(!sessionManager.getRegURL().equals("")){
            		// Hit URL 
            		
		        	Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(sessionManager.getRegURL()));
		        	startActivity(browserIntent);
		         	overridePendingTransition(R.anim.fade_in,
				            R.anim.fade_out);
            	}
            	else{
            		// Again get the URL
            		mGetAllLanguages();
            	}
               
            }
        });
        
        
        // Only broadcasts sent with the "com.driver.push" action reach the receiver below.
        filter = new IntentFilter();
		filter.addAction("com.driver.push");

		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {

				try {

					// Only the "420" action is handled and other actions are ignored; an intent
					// without extras throws here and is caught below.
					String action = intent.getExtras().getString("action");

					
					
					
					if ("420".equals( action)) {

						NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
						// Clears this app's posted notifications before the same message is shown
						// as a dialog.
						nMgr.cancelAll();
						
						MyAlertDialogs alertDialogs = new MyAlertDialogs();
						alertDialogs.mShowNotification(sessionManager.getNotificationMessage(), SplashActivity.this);
						
						// Clearing the stored message keeps a later broadcast from showing it
						// again.
						sessionManager.setNotificationMessage("");
					}

				
				} catch (Exception e) {

					e.printStackTrace();
				}

			}
		};

		if (receiver != null) {
			registerReceiver(receiver, filter);
		}

               
    }

    @Override
    protected void onResume() {
    	super.onResume();
    	// A logged-in driver with a vehicle goes to MainActivity, and one without a vehicle goes
    	// to LoginActivity. finish() takes this screen out of the back stack. A driver who is not
    	// logged in stays here with the two buttons.
    	if (sessionManager.getIsDriverLoggedIn()) {
    		
    		if(sessionManager.getIsDriverVehicleSet()){
    			
    			Intent in = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(in);
                overridePendingTransition(R.anim.fade_in,
                        R.anim.fade_out);
                finish();

    		}else{
    			
    			Intent in = new Intent(SplashActivity.this, LoginActivity.class);
                startActivity(in);
                overridePendingTransition(R.anim.fade_in,
                        R.anim.fade_out);
                finish();
    		}
            
		
		} else {

			Thread splashTread = null;
    		try {
    			splashTread = new Thread() {

    				@Override
    				public void run() {

    					try {

    						int waited = 0;

    						// The loop ends once _splashTime ms have been counted or as soon as
    						// _active becomes false; while _active is false no time is added.
    						while (_active && (waited < _splashTime)) {

    							sleep(100);

    							if (_active) {
    								waited += 100;
    							}
    						}
    					} catch (InterruptedException e) {

    						e.printStackTrace();
    					} finally {

    						try {
    							runOnUiThread(new Runnable() {

    								@Override
    								public void run() {

    								}
    							});

    						} catch (Exception ex) {
    							ex.printStackTrace();
    						}

    					}
    				}
    			};

    			splashTread.start();

    		} catch (Exception e) {

    			e.printStackTrace();
    		}

		}
    }

	

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with the registerReceiver call in initLayout.
        if (receiver != null) {
			unregisterReceiver(receiver);
		}
    }


	/**
	 * Sends an empty JSON body by POST. On success it parses the reply with Gson into
	 * GetLanguagesPojo and stores its driver sign-up value as the registration URL. A parse
	 * failure is only logged and onError does nothing, so the previously stored URL stays in
	 * place.
	 */
	public void mGetAllLanguages(){
		String REQUEST_URL = "https://services.driverapp.example/services.php/getLangueages";
		
		JSONObject jsonObject = new JSONObject();
		
		OkHttp3Connection.doOkHttp3Connection(REQUEST_URL, OkHttp3Connection.Request_type.POST, jsonObject, new OkHttp3Connection.OkHttp3RequestCallback() {
			
			@Override
			public void onSuccess(String result) {
				Utility.printLog("the response is : "+result);
				
				
				try {
					Gson gson = new Gson();
					GetLanguagesPojo obj = gson.fromJson(result,GetLanguagesPojo.class );
					
					sessionManager.setRegURL(obj.getDriverSignup());
					Utility.printLog("the response regurl is : "+sessionManager.getRegURL());

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String error) {
				
			}
		});

		
    }
    
}
