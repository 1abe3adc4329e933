/*
 * Shows the signed-in driver's profile read from the server. onCreate binds the views and fonts in
 * initLayout, creates the session manager and progress dialog, then getProfileDetails posts the
 * session token, device id and GMT time to the profile service. The async success callback passes
 * the raw body to getProfileDetailsHandler, which parses it with Gson into ProfileData, fills the
 * text views and loads a circular photo on success, or reports the error. The progress dialog is
 * shared state: it is shown before the request and dismissed by the error callback and by each
 * branch of the handler.
 */
package com.app.youtowdriver;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.pojo.ProfileData;
import com.app.pojo.ProfileDetailsData;
import com.app.utility.CircleTransformation;
import com.app.utility.MyAlertDialogs;
import com.app.utility.OkHttp3Connection;
import com.app.utility.SessionManager;
import com.app.utility.Utility;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileActivity extends Activity
{
	/**
	 * Supplies the session token and device id for the profile request; it must exist before
	 * getProfileDetails runs.
	 */
	private SessionManager sessionMgr;
	private ImageView ivProfilePic;
	private TextView tv_fname, tv_lname, tv_email, tv_moble_number, tv_vehicle_make, tv_seat_cap, tv_vehicle_type,
			tv_lic_plate_no, tv_insurance_no;
	private String imageUrl = "";
	/**
	 * Row holding the insurance number, shown only when the server returns a non-empty insurance
	 * number.
	 */
	private LinearLayout ll_insurance;

	/**
	 * Shared loading dialog, shown in getProfileDetails and dismissed wherever the request ends.
	 */
	private ProgressDialog mDialog;

	/**
	 * called when activity created
	 * */
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_activity_profile);
		overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);
		try
		{
			// getActionBar returns null when the theme has no action bar; the catch lets setup
			// continue in that case.
			getActionBar().hide();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Views are bound before the request is sent because the response handler writes straight
		// into these fields.
		initLayout();
		sessionMgr = new SessionManager(this);
		mDialog = Utility.GetProcessDialog(this);

		getProfileDetails();
	}

	// setting up title with header view
	private void initLayout()
	{
		Typeface tf_lato_regular = Typeface.createFromAsset(getAssets(), "fonts/Lato-Regular.ttf");
		@SuppressWarnings("unused")
		Typeface oswalLight = Typeface.createFromAsset(getAssets(), "fonts/Oswald-Light.ttf");
		// The medium face goes on the field labels and the news face on the values filled from the
		// server.
		Typeface tf_clanProMedium = Typeface.createFromAsset(getAssets(), "fonts/CLANPRO-MEDIUM.OTF");
		Typeface tf_clanProNew = Typeface.createFromAsset(getAssets(), "fonts/ClanPro-News_0.otf");

		// setting up title
		TextView tv_header = (TextView) findViewById(R.id.tv_header);
		tv_header.setTypeface(tf_lato_regular);
		// setting up font
		ImageView back_btn = (ImageView)findViewById(R.id.imv_back);
		ivProfilePic = (ImageView) findViewById(R.id.ivProfilePic);
		tv_fname = (TextView) findViewById(R.id.tv_fname);
		tv_fname.setTypeface(tf_clanProNew);

		tv_lname = (TextView) findViewById(R.id.tv_lname);
		tv_lname.setTypeface(tf_clanProNew);

		tv_email = (TextView) findViewById(R.id.tv_email);
		tv_email.setTypeface(tf_clanProNew);

		tv_moble_number = (TextView) findViewById(R.id.tv_moble_number);
		tv_moble_number.setTypeface(tf_clanProNew);

		tv_vehicle_make = (TextView) findViewById(R.id.tv_vehicle_make);
		tv_vehicle_make.setTypeface(tf_clanProNew);

		tv_lic_plate_no = (TextView) findViewById(R.id.tv_lic_plate_no);
		tv_lic_plate_no.setTypeface(tf_clanProNew);

		tv_insurance_no = (TextView) findViewById(R.id.tv_insurance_no);
		tv_insurance_no.setTypeface(tf_clanProNew);

		tv_seat_cap = (TextView) findViewById(R.id.tv_seat_cap);
		tv_seat_cap.setTypeface(tf_clanProNew);

		tv_vehicle_type = (TextView) findViewById(R.id.tv_vehicle_type);
		tv_vehicle_type.setTypeface(tf_clanProNew);

		TextView tv_fname_txt = (TextView) findViewById(R.id.tv_fname_txt);
		tv_fname_txt.setTypeface(tf_clanProMedium);

		TextView tv_lname_txt = (TextView) findViewById(R.id.tv_lname_txt);
		tv_lname_txt.setTypeface(tf_clanProMedium);

		TextView tv_email_txt = (TextView) findViewById(R.id.tv_email_txt);
		tv_email_txt.setTypeface(tf_clanProMedium);

		TextView tv_moble_number_txt = (TextView) findViewById(R.id.tv_moble_number_txt);
		tv_moble_number_txt.setTypeface(tf_clanProMedium);

		TextView tv_vehicle_make_txt = (TextView) findViewById(R.id.tv_vehicle_make_txt);
		tv_vehicle_make_txt.setTypeface(tf_clanProMedium);

		TextView tv_vehicle_type_txt = (TextView) findViewById(R.id.tv_vehicle_type_txt);
		tv_vehicle_type_txt.setTypeface(tf_clanProMedium);

		TextView tv_set_cap_txt = (TextView) findViewById(R.id.tv_set_cap_txt);
		tv_set_cap_txt.setTypeface(tf_clanProMedium);

		TextView tv_lic_plate_no_txt = (TextView) findViewById(R.id.tv_lic_plate_no_txt);
		tv_lic_plate_no_txt.setTypeface(tf_clanProMedium);

		TextView tv_insurance_no_txt = (TextView) findViewById(R.id.tv_insurance_no_txt);
		tv_insurance_no_txt.setTypeface(tf_clanProMedium);

		LinearLayout llBackBtnJobDtl = (LinearLayout) findViewById(R.id.llBackBtn);
		// The back row closes the screen with its own exit animation.
		llBackBtnJobDtl.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				overridePendingTransition(R.anim.custom_open_in_anim, R.anim.custom_open_out_anim);
				finish();
			}
		});

		// Insurance
		ll_insurance = (LinearLayout) findViewById(R.id.ll_insurance);
	}

	private void getProfileDetails()
	{
		// When offline no dialog is shown and no request is sent; an alert is shown instead.
		if (Utility.isNetworkAvailable(this))
		{
			// Not cancelable, so the user cannot dismiss it before the response arrives.
			mDialog.setCancelable(false);
			mDialog.setMessage(getResources().getString(R.string.loading));
			mDialog.show();

			JSONObject jsonObj = new JSONObject();
			try
			{
				jsonObj.put("ent_sess_token", sessionMgr.getSessionToken());
				jsonObj.put("ent_dev_id", sessionMgr.getDeviceId());
				jsonObj.put("ent_date_time", Utility.getCurrentGmtTime());
				Utility.printLog("ProfileFrag getAppointmentStatusRequest MainActivity request sent");

				// onSuccess does not dismiss the dialog itself; getProfileDetailsHandler does so
				// after filling the views.
				OkHttp3Connection.doOkHttp3Connection("https://services.driverapp.example/services.php/getMasterProfile",
						OkHttp3Connection.Request_type.POST, jsonObj, new OkHttp3Connection.OkHttp3RequestCallback() {
							@Override
							public void onSuccess(String result) {
								Utility.printLog("ProfileFrag getProfileDetails onSuccess JSON DATA" + result);
								getProfileDetailsHandler(result);
							}

							@Override
							public void onError(String error) {
								if (mDialog != null) {
									mDialog.dismiss();
									mDialog.cancel();
								}
								try {
									// The toast is wrapped so an exception while showing it is
									// only printed.
									Toast.makeText(ProfileActivity.this, error, Toast.LENGTH_SHORT).show();
									Utility.printLog("ProfileFrag getProfileDetails onError JSON DATA Error" + error);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});

			}
			catch (JSONException exp)
			{
				// A JSONException can come only from the put calls above; it is logged and no
				// request is sent.
				Utility.printLog("ArvdAtShopAct updateEditedOrderList onError JSON DATA JSONException" + exp);
			}
		}
		else
		{
			MyAlertDialogs myAlertDialogs = new MyAlertDialogs();
			myAlertDialogs.adNotificationAlert(this, getString(R.string.networkAlert),
					getString(R.string.checkNetConnection), false);
		}
	}

	/**
	 * Turns the raw response body into screen content or an error message, dismissing the dialog
	 * on every path.
	 */
	private void getProfileDetailsHandler(String result)
	{
		// A null or empty body only dismisses the dialog and logs; the fields stay blank.
		if (result != null && !"".equals(result))
		{
			try
			{
				Gson gson = new Gson();
				// Malformed JSON makes Gson throw, which lands in the outer catch and shows the
				// generic error toast.
				ProfileData profileDetailResponse = gson.fromJson(result, ProfileData.class);
				int errFlag = profileDetailResponse.getErrFlag();
				int errNum = profileDetailResponse.getErrNum();
				String errMsg = profileDetailResponse.getErrMsg();
				// Both values must match: errFlag 0 with errNum 5, for example, falls to the last
				// branch and shows errMsg as a toast.
				if (errFlag == 0 && errNum == 21)
				{
					// A response without data makes the calls below throw, which is handled by the
					// outer catch.
					ProfileDetailsData profileDetailsData = profileDetailResponse.getData();
					tv_fname.setText(profileDetailsData.getfName());
					tv_lname.setText(profileDetailsData.getlName());
					tv_email.setText(profileDetailsData.getEmail());
					tv_moble_number.setText(profileDetailsData.getMobile());
					tv_vehicle_make.setText(profileDetailsData.getVehMake());
					tv_lic_plate_no.setText(profileDetailsData.getLicPlateNum());
					tv_insurance_no.setText(profileDetailsData.getVehicleInsuranceNum());
					tv_vehicle_type.setText(profileDetailsData.getVehicleType());
					tv_seat_cap.setText(profileDetailsData.getSeatCapacity());
					// Load image from URL using Picasso Library
					try
					{
						String myUrl = profileDetailsData.getpPic();
							
						// Picasso loads asynchronously, crops to a circle at 150 by 150 and shows
						// the default image until loading ends; any exception while building the
						// request is caught so the dialog and insurance row are still handled.
						Picasso.with(this).load(myUrl)
								.transform(new CircleTransformation())
								.resize(150, 150)
								.placeholder(R.drawable.my_profile_default_image).into(ivProfilePic);

					}
					catch (Exception e)
					{
						e.printStackTrace();
					}

					if (mDialog != null)
					{
						mDialog.dismiss();
						mDialog.cancel();
					}
					// Insurance
					if (!"".equals(profileDetailsData.getVehicleInsuranceNum()))
					{
						ll_insurance.setVisibility(View.VISIBLE);
					}
					else
					{
						ll_insurance.setVisibility(View.GONE);
					}
				}
				else if (errFlag == 1)
				{
					if (mDialog != null)
					{
						mDialog.dismiss();
						mDialog.cancel();
					}
					Utility.apiErrorResponseHandler(this, errNum, errMsg);
				}
				else
				{
					if (mDialog != null)
					{
						mDialog.dismiss();
						mDialog.cancel();
					}
					Toast.makeText(this, errMsg, Toast.LENGTH_SHORT).show();
				}
			}
			catch (Exception e)
			{
				if (mDialog != null)
				{
					mDialog.dismiss();
					mDialog.cancel();
				}
				Utility.printLog("ProfileFrag getAppointmentDetailsHandler exception : " + e);
				Toast.makeText(this, R.string.action_something_went_wrong, Toast.LENGTH_SHORT).show();
			}
		}
		else
		{
			if (mDialog != null)
			{
				mDialog.dismiss();
				mDialog.cancel();
			}
			Utility.printLog("ProfileFrag getAppointmentDetailsHandler rcvdJsonResponse == null or empty");
		}
	}

}
