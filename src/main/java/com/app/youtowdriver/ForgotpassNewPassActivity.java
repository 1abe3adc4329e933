/*
 * Finishes password recovery by taking a new password twice and posting it with the number from
 * the "MOBILE" extra. The submit handler checks that the first field is not empty and that both
 * fields match exactly before submitPass runs. submitPass sends the confirm field's text with the
 * number and user type. It closes the screen on errFlag "0" and otherwise shows the server's or a
 * generic message.
 */
package com.app.youtowdriver;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.utility.AppConstants;
import com.app.utility.OkHttp3Connection;
import com.app.utility.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotpassNewPassActivity extends Activity {
    /**
     * Created once in intialize and made non-cancelable for each request, so the user cannot
     * dismiss it while the update is pending.
     */
    private ProgressDialog mdialog;
    private TextView etConfirmPass;
    private Button submit;
    private String mobileNumber = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resetpassword_enter_pass_);
        intialize();
    }

    private void intialize() {
        Typeface latoRegular = Typeface.createFromAsset(getAssets(), "fonts/Lato-Regular.ttf");
        Typeface oswalLight = Typeface.createFromAsset(getAssets(), "fonts/Oswald-Light.ttf");
        TextView tv_id_text = (TextView) findViewById(R.id.tv_id_text);
        tv_id_text.setTypeface(latoRegular);
        TextView tvBackBtn = (TextView) findViewById(R.id.tvBackBtn);
        tvBackBtn.setTypeface(oswalLight);
        LinearLayout llBackBtnJobDtl = (LinearLayout) findViewById(R.id.llBackBtnJobDtl);
        llBackBtnJobDtl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                overridePendingTransition(R.anim.open_main, R.anim.close_next);
                finish();
            }
        });
        // Set by ForgotPassOtpActivity and sent as ent_mobile; getStringExtra gives null when the
        // extra is absent.
        mobileNumber = getIntent().getStringExtra("MOBILE");
        TextView tvHeader = (TextView) findViewById(R.id.tv_forgot_pass_des);
        final TextView etPass = (TextView) findViewById(R.id.et_new_pwd);
        etConfirmPass = (TextView) findViewById(R.id.et_new_pwd_confm);
        submit = (Button) findViewById(R.id.btnForgotPassNewSubmit);
        mdialog = Utility.GetProcessDialog(this);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptiness is checked first, then exact equality, so "abc" against "abd" gives
                // the mismatch alert; spaces count as characters in both checks.
                if (!etPass.getText().toString().isEmpty()) {
                    if (etPass.getText().toString().equals(etConfirmPass.getText().toString())) {
                        submitPass();
                    } else {
                        Utility.ShowAlert(getResources().getString(R.string.pass_nt_same), ForgotpassNewPassActivity.this);
                    }
                } else {
                    Utility.ShowAlert(getResources().getString(R.string.enter_pass_str), ForgotpassNewPassActivity.this);

                }
            }
        });

        tvHeader.setTypeface(latoRegular);
        etPass.setTypeface(latoRegular);
        etConfirmPass.setTypeface(latoRegular);
        submit.setTypeface(latoRegular);

    }

    private void submitPass() {
        mdialog.setMessage(getResources().getString(R.string.progress_loading));
        mdialog.show();
        // Non-cancelable after showing, so the back key cannot hide the dialog before onSuccess or
        // onError closes it.
        mdialog.setCancelable(false);
        try {
            JSONObject object = new JSONObject();
            object.put("ent_mobile", mobileNumber);
            // The confirm field is sent; the submit check has already made it equal to the first
            // field.
            object.put("ent_pass", etConfirmPass.getText().toString());
            object.put("ent_user_type", AppConstants.getUserType.value);

            OkHttp3Connection.doOkHttp3Connection("https://services.roadside.example/services.php/updatePasswordForUser", OkHttp3Connection.Request_type.POST, object, new OkHttp3Connection.OkHttp3RequestCallback() {
                @Override
                public void onSuccess(String result) {
                    Utility.printLog("updatePasswordForUser Result " + result);

                    // Starting both as null means a parse failure leaves errFlag null, and the
                    // check below then shows the generic message set in the catch.
                    String errFlag = null, errMsg = null;
                    // The dialog is closed only if it is still showing, before the reply is read.
                    if (mdialog != null && mdialog.isShowing()) {
                        mdialog.dismiss();
                        mdialog.cancel();
                    }

                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        errFlag = jsonObject.getString("errFlag");
                        errMsg = jsonObject.getString("errMsg");


                    } catch (JSONException e) {
                        e.printStackTrace();
                        errMsg = getResources().getString(R.string.action_something_went_wrong);
                    }

                    // Putting the literal first keeps the comparison from throwing when errFlag is
                    // null after a parse failure.
                    if ("0".equals(errFlag)) {
                        finish();
                    } else {
                        Utility.ShowAlert(errMsg, ForgotpassNewPassActivity.this);
                    }
                }

                @Override
                public void onError(String error) {
                    if (mdialog != null && mdialog.isShowing()) {
                        mdialog.dismiss();
                        mdialog.cancel();
                    }
                    Toast.makeText(ForgotpassNewPassActivity.this, getResources().getString(R.string.error_failed_load) + " " + getResources().getString(R.string.error_network_error), Toast.LENGTH_SHORT).show();
                    Utility.printLog("SignIn loginRequest onError JSON DATA Error" + error);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
