/*
 * Runs the code-check step of password recovery for the number passed in the "NUMBER" extra. The
 * code is split across five text fields, and focus moves forward as each one is filled.
 * mVerifyPhone joins the fields into one code and posts it with the number. On errFlag "0" it
 * opens ForgotpassNewPassActivity with the same number under "MOBILE" and closes this screen;
 * otherwise it shows the server message and clears the fields. The resend link calls
 * BackgroundFrgtPwd, which asks the server for a new code, and both requests share the one
 * progress dialog made in onCreate.
 */
package com.app.youtowdriver;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.utility.AppConstants;
import com.app.utility.OkHttp3Connection;
import com.app.utility.Utility;

import org.json.JSONObject;

public class ForgotPassOtpActivity extends Activity {
    /**
     * The five entry fields, read in order 1 to 5 when the code is built; each one's watcher hands
     * focus to the next field.
     */
    private EditText stup2text1, stup2text2, stup2text3, stup2text4, stup2text5;
    /**
     * Number being checked, taken from the "NUMBER" extra in intialize and sent unchanged in both
     * requests and in the next screen's extra; getStringExtra gives null when the extra is absent.
     */
    private String mobileNumber = "";
    /**
     * Progress dialog created once in onCreate and reused by both requests, so it must exist
     * before intialize wires any listener that can start a request.
     */
    private ProgressDialog dialogL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before setContentView, because Android rejects window
        // features requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup_step2);
        // Built before intialize because the submit, resend and last-field listeners all use it.
        dialogL = Utility.GetProcessDialog(this);
        intialize();
    }

    private void intialize() {
        mobileNumber = getIntent().getStringExtra("NUMBER");
        Utility.printLog("number in otp " + mobileNumber);
        TextView tvDescription = (TextView) findViewById(R.id.tvForgotPassOtp);

        Button submit = (Button) findViewById(R.id.btnSetupDetailNext);
        stup2text1 = (EditText) findViewById(R.id.stup2text1);
        stup2text2 = (EditText) findViewById(R.id.stup2text2);
        stup2text3 = (EditText) findViewById(R.id.stup2text3);
        stup2text4 = (EditText) findViewById(R.id.stup2text4);
        stup2text5 = (EditText) findViewById(R.id.stup2text5);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVerifyPhone();
            }
        });


        // Focus chaining: once this field is non-empty, focus jumps to the next field; deleting
        // text leaves focus in place because the length check fails on empty text.
        stup2text1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) stup2text2.requestFocus();

            }
        });
        stup2text2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) stup2text3.requestFocus();
            }
        });
        stup2text3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) stup2text4.requestFocus();
            }
        });
        stup2text4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) stup2text5.requestFocus();
            }
        });
        stup2text5.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // count is the number of characters just inserted, so typing one character starts
            // verification, while deleting (count 0) or pasting several at once does not;
            // mVerifyPhone reads all five fields as they stand at that moment.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Verify as soon as the last digit is entered
                if (count == 1) {
                    mVerifyPhone();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }


        });

        // Lato is applied to the labels, fields and button, and Oswald Light only to the back
        // label.
        Typeface latoRegular = Typeface.createFromAsset(getAssets(), "fonts/Lato-Regular.ttf");
        Typeface oswalLight = Typeface.createFromAsset(getAssets(), "fonts/Oswald-Light.ttf");
        TextView tv_id_text = (TextView) findViewById(R.id.tv_id_text);
        tv_id_text.setTypeface(latoRegular);
        TextView tv_to_change = (TextView) findViewById(R.id.tv_to_change);
        tv_to_change.setTypeface(latoRegular);
        TextView tvBackBtn = (TextView) findViewById(R.id.tvBackBtn);
        tvBackBtn.setTypeface(oswalLight);
        TextView tv_resent_otp = (TextView) findViewById(R.id.tv_resent_otp);
        tv_resent_otp.setTypeface(latoRegular);
        // Resend checks connectivity first and only then calls BackgroundFrgtPwd; with no network
        // it shows a toast and sends nothing.
        tv_resent_otp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utility.isNetworkAvailable(ForgotPassOtpActivity.this))
                    BackgroundFrgtPwd();
                else
                    Toast.makeText(ForgotPassOtpActivity.this, getResources().getString(R.string.network_network_msg), Toast.LENGTH_SHORT).show();
            }
        });
        LinearLayout llBackBtnJobDtl = (LinearLayout) findViewById(R.id.llBackBtnJobDtl);
        llBackBtnJobDtl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // overridePendingTransition is set before finish so the closing screen uses these
                // enter and exit animations.
                overridePendingTransition(R.anim.open_main, R.anim.close_next);
                finish();
            }
        });

        tvDescription.setText(getResources().getString(R.string.ft_oct)+" "+mobileNumber);
        tvDescription.setTypeface(latoRegular);
        submit.setTypeface(latoRegular);

        stup2text1.setTypeface(latoRegular);
        stup2text2.setTypeface(latoRegular);
        stup2text3.setTypeface(latoRegular);
        stup2text5.setTypeface(latoRegular);
        stup2text4.setTypeface(latoRegular);
    }


    /**
     * Builds ent_code by joining the five fields in order, e.g. fields holding "4", "8", "0", "1",
     * "7" give "48017"; empty fields add nothing, so a partly filled code is sent as a shorter
     * string. The network call returns at once, and the reply is handled in onSuccess or onError,
     * each of which closes the shared dialog first.
     */
    public void mVerifyPhone() {
        // A cancelable dialog can be closed with the back key while the request is still running.
        dialogL.setCancelable(true);
        dialogL.setMessage(getResources().getString(R.string.progress_loading));
        if (dialogL != null) {
            dialogL.show();
        }
        try {
            JSONObject object = new JSONObject();
            object.put("ent_phone", mobileNumber);
            object.put("ent_register", "1");
            object.put("ent_user_type", AppConstants.getUserType.value);
            object.put("ent_code", stup2text1.getText().toString()+stup2text2.getText().toString()+stup2text3.getText().toString()+stup2text4.getText().toString()+stup2text5.getText().toString());
            Utility.printLog("Verify with code   "+object.toString());

            OkHttp3Connection.doOkHttp3Connection("https://services.roadside.example/services.php/verifyPhone",
                    OkHttp3Connection.Request_type.POST, object, new OkHttp3Connection.OkHttp3RequestCallback() {

                        @Override
                        public void onSuccess(String result) {
                            Utility.printLog("Verify with code   "+result);
                            if (dialogL != null) {
                                dialogL.dismiss();
                            }

                            // A null result skips all handling, so the screen stays as it is once
                            // the dialog is closed.
                            if (null != result) {

                                try {
                                    JSONObject jsonObject = new JSONObject(result);

                                    // getString throws when either key is missing; the catch below
                                    // turns that into the generic error alert.
                                    String errFlag = jsonObject.getString("errFlag");
                                    String errMsg1 = jsonObject.getString("errMsg");

                                    // Only the string "0" counts as success; any other flag, e.g.
                                    // "1", shows errMsg and resets the entry.
                                    if (errFlag.equals("0")) {


                                        // The same number travels on under "MOBILE", which
                                        // ForgotpassNewPassActivity reads, and finish removes this
                                        // screen so back does not return to it.
                                        Intent mResetPassNewPass = new Intent(ForgotPassOtpActivity.this, ForgotpassNewPassActivity.class);
                                        mResetPassNewPass.putExtra("MOBILE",mobileNumber);
                                        startActivity(mResetPassNewPass);
                                        finish();

                                    } else {

                                        Utility.ShowAlert(errMsg1, ForgotPassOtpActivity.this);
                                        // Clearing fires each field's watcher, but the new text
                                        // has length 0, so neither a focus jump nor a verification
                                        // from the last field occurs; focus then returns to the
                                        // first field for a fresh entry.
                                        stup2text1.setText(null);
                                        stup2text2.setText(null);
                                        stup2text3.setText(null);
                                        stup2text4.setText(null);
                                        stup2text5.setText(null);
                                        stup2text1.requestFocus();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // Any parse failure, including a reply that is not JSON, ends
                                    // in this generic alert.
                                    Utility.ShowAlert(getResources().getString(R.string.action_something_went_wrong), ForgotPassOtpActivity.this);
                                }

                            }

                        }

                        @Override
                        public void onError(String error) {

                            // The dialog is closed before the toast so the failure message is not
                            // hidden behind it.
                            if (dialogL != null) {
                                dialogL.dismiss();
                                dialogL.cancel();
                            }

                            Toast.makeText(ForgotPassOtpActivity.this, getResources().getString(R.string.error_failed_load) + getResources().getString(R.string.error_network_error), Toast.LENGTH_SHORT).show();
                            Utility.printLog("SignIn loginRequest onError JSON DATA Error" + error);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server to send a new code to mobileNumber, stamped with the current GMT time from
     * Utility. The user stays on this screen in every case: errFlag "0" shows a success alert, any
     * other flag shows the server message, and a reply that cannot be parsed shows the generic
     * error.
     */
    private void BackgroundFrgtPwd() {
        dialogL.setCancelable(true);
        dialogL.setMessage(getResources().getString(R.string.progress_applying_for_signup_with_background));
        if (dialogL != null) {
            dialogL.show();
        }
        try {
            JSONObject object = new JSONObject();
            object.put("ent_date_time", Utility.getCurrentGmtTime());
            object.put("ent_mobile", mobileNumber);
            object.put("ent_user_type", AppConstants.getUserType.value);


            OkHttp3Connection.doOkHttp3Connection("https://services.roadside.example/services.php/ForgotPasswordWithOtp",
                    OkHttp3Connection.Request_type.POST, object, new OkHttp3Connection.OkHttp3RequestCallback() {

                        @Override
                        public void onSuccess(String result) {

                            // The dialog is closed before the result is read, so it goes away even
                            // when the reply is null.
                            if (dialogL != null) {
                                dialogL.dismiss();
                                dialogL.cancel();
                            }

                            if (null != result) {

                                try {
                                    JSONObject jsonObject = new JSONObject(result);

                                    String errFlag = jsonObject.getString("errFlag");
                                    String errMsg1 = jsonObject.getString("errMsg");

                                    if (errFlag.equals("0")) {

                                        Utility.ShowAlert(getResources().getString(R.string.msg_success_error_new), ForgotPassOtpActivity.this);
                                    } else {
                                        Utility.ShowAlert(errMsg1, ForgotPassOtpActivity.this);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Utility.ShowAlert(getResources().getString(R.string.action_something_went_wrong), ForgotPassOtpActivity.this);
                                }

                            }

                        }

                        @Override
                        public void onError(String error) {

                            if (dialogL != null) {
                                dialogL.dismiss();
                                dialogL.cancel();
                            }

                            Toast.makeText(ForgotPassOtpActivity.this, getResources().getString(R.string.error_failed_load) + getResources().getString(R.string.error_network_error), Toast.LENGTH_SHORT).show();
                            Utility.printLog("SignIn loginRequest onError JSON DATA Error" + error);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
