/*
 * Starts password recovery by taking an email address or phone number, checking its form, and
 * posting it to the forgot-password service. onClick routes three views: the flag row opens a
 * country picker, the back row finishes, and submit validates the input and calls
 * BackgroundFrgtPwd. On errFlag "0" the typed value goes to ForgotPassOtpActivity as "NUMBER" and
 * this screen finishes. Error number "61" opens a confirm dialog whose button closes the screen,
 * and other errors show the server message. The country picker changes only the shown dial code
 * and flag and the two number fields; the request is built from the typed text alone.
 */
package com.app.youtowdriver;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.country_picker.CountryPicker;
import com.app.country_picker.CountryPickerListener;
import com.app.utility.AppConstants;
import com.app.utility.OkHttp3Connection;
import com.app.utility.Utility;

import java.lang.reflect.Field;
import java.util.Locale;

import org.json.JSONObject;

public class ForgotPwdActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Single input that may hold either an email address or a phone number; both are sent under
     * the same key.
     */
    private EditText email;
    /**
     * Field text with one leading '0' dropped, e.g. "0412" gives "412", set in intialize and again
     * after a country pick; fullMobileNumber is a plain copy. The request built in
     * BackgroundFrgtPwd uses neither of them.
     */
    String mobileNumberWithoutZero, fullMobileNumber;
    private TextView countryCode;
    private ImageView flag;
    ProgressDialog dialogL;
    /**
     * Created in onCreate and reused by ConformDialog, which sets its content on each call.
     */
    private Dialog ConfirmDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog asks for a title-less window before any content is set on it, as that feature
        // has to be requested first.
        ConfirmDialog = new Dialog(ForgotPwdActivity.this);
        ConfirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_pass);
        intialize();
    }


    private void intialize() {
        Typeface latoRegular = Typeface.createFromAsset(getAssets(), "fonts/Lato-Regular.ttf");
        Typeface oswalLight = Typeface.createFromAsset(getAssets(), "fonts/Oswald-Light.ttf");
        TextView tv_id_text = (TextView) findViewById(R.id.tv_id_text);
        tv_id_text.setTypeface(latoRegular);
        LinearLayout llBackBtnJobDtl = (LinearLayout) findViewById(R.id.llBackBtnJobDtl);
        llBackBtnJobDtl.setOnClickListener(this);

        email = (EditText) findViewById(R.id.etEmailPhoneForgotPass);
        Button submit = (Button) findViewById(R.id.btnForgotPassSubmit);
        TextView tvHeader2 = (TextView) findViewById(R.id.tvHeader2);
        RelativeLayout flagLayout = (RelativeLayout) findViewById(R.id.rl_flag_signup);
        flagLayout.setOnClickListener(this);
        countryCode = (TextView) findViewById(R.id.tv_country_code_signup);
        flag = (ImageView) findViewById(R.id.iv_flag_signup);
        // Reads the field once during setup; when it is empty, both number fields keep their null
        // starting value.
        if (email.getText().toString().length() > 0) {
            if (email.getText().toString().charAt(0) == '0') {
                mobileNumberWithoutZero = email.getText().toString().substring(1);
            } else {
                mobileNumberWithoutZero = email.getText().toString();
            }
        }
        fullMobileNumber = mobileNumberWithoutZero;

        tvHeader2.setTypeface(latoRegular);
        submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; the three ids match the views given this listener
        // in intialize.
        switch (v.getId()) {
            case R.id.rl_flag_signup:
                showDialoagforcountrypicker();
                break;
            case R.id.llBackBtnJobDtl:
                overridePendingTransition(R.anim.open_main, R.anim.close_next);
                finish();
                break;

            case R.id.btnForgotPassSubmit:
                // All spaces are removed before validation and sending, e.g. "04 1234 5678"
                // becomes "0412345678".
                String email_or_mob = email.getText().toString().replace(" ", "");
                // matches("") is true only for an empty string, so this rejects input that was
                // blank or made only of spaces.
                if (!email_or_mob.matches("")) {
                    // The value passes if Android's built-in email pattern or phone pattern
                    // accepts it; either kind then goes to the server unchanged.
                    if (Patterns.EMAIL_ADDRESS.matcher(email_or_mob).matches() || Patterns.PHONE.matcher(email_or_mob).matches()) {
                        if (Utility.isNetworkAvailable(ForgotPwdActivity.this))
                            BackgroundFrgtPwd(email_or_mob);
                        else
                            Utility.ShowAlert(getResources().getString(R.string.network_network_msg), ForgotPwdActivity.this);
                    } else
                        Utility.ShowAlert(getResources().getString(R.string.alert_valid_email_phone), ForgotPwdActivity.this);
                } else {
                    Utility.ShowAlert(getResources().getString(R.string.alert_valid_email_phone), ForgotPwdActivity.this);
                }
                break;
        }

    }

    private void showDialoagforcountrypicker() {
        final CountryPicker picker = CountryPicker.newInstance(getResources().getString(R.string.select_country));
        picker.show(getSupportFragmentManager(), "COUNTRY_CODE_PICKER");
        picker.setListener(new CountryPickerListener() {
            @Override
            public void onSelectCountry(String name, String code, String dialCode) {
                countryCode.setText(dialCode);
                // Builds a resource name from the country code, e.g. "AU" gives "flag_au";
                // Locale.ENGLISH keeps the lowercasing stable on devices set to locales such as
                // Turkish.
                String drawableName = "flag_" + code.toLowerCase(Locale.ENGLISH);
                flag.setBackgroundResource(getResId(drawableName));

                // Recomputes the stripped number from the current field text; with an empty field,
                // the earlier value is kept.
                if (email.getText().toString().length() > 0) {
                    if (email.getText().toString().charAt(0) == '0') {
                        mobileNumberWithoutZero = email.getText().toString().substring(1);
                    } else {
                        mobileNumberWithoutZero = email.getText().toString();
                    }
                }
                fullMobileNumber = mobileNumberWithoutZero;

                picker.dismiss();
            }
        });
    }

    /**
     * Sends the validated value with the current GMT time and the user type, and routes the reply
     * to the code screen, the confirm dialog or an alert.
     */
    private void BackgroundFrgtPwd(final String email_or_mob) {
        // A new progress dialog is created on each call and replaces the one stored in dialogL.
        dialogL = Utility.GetProcessDialog(ForgotPwdActivity.this);
        dialogL.setCancelable(true);
        dialogL.setMessage(getResources().getString(R.string.progress_loading));
        if (dialogL != null) {
            dialogL.show();
        }
        try {
            JSONObject object = new JSONObject();
            object.put("ent_date_time", Utility.getCurrentGmtTime());
            object.put("ent_mobile", email_or_mob);
            object.put("ent_user_type", AppConstants.getUserType.value);

            Utility.printLog("forgotpass req : " + object.toString());

            OkHttp3Connection.doOkHttp3Connection("https://services.roadside.example/services.php/ForgotPasswordWithOtp",
                    OkHttp3Connection.Request_type.POST, object, new OkHttp3Connection.OkHttp3RequestCallback() {

                        @Override
                        public void onSuccess(String result) {
                            Utility.printLog("forgotpass res : " + result);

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

                                        Intent mOtpIntent = new Intent(ForgotPwdActivity.this,ForgotPassOtpActivity.class);
                                        // The value passed on may be an email address, since the
                                        // same string is used whatever the input was.
                                        mOtpIntent.putExtra("NUMBER",email_or_mob);
                                        startActivity(mOtpIntent);
                                        finish();
                                    } else {
                                        // getString("errNum") throws if the key is missing, which
                                        // lands in the catch below.
                                        if (jsonObject.getString("errNum").equals("61"))
                                            ConformDialog(errMsg1);
                                        else
                                            Utility.ShowAlert(errMsg1, ForgotPwdActivity.this);
                                    }
                                } catch (Exception e) {
                                    // Parse failures here are only printed to the stack trace; no
                                    // alert follows.
                                    e.printStackTrace();
                                }

                            }

                        }

                        @Override
                        public void onError(String error) {

                            if (dialogL != null) {
                                dialogL.dismiss();
                                dialogL.cancel();
                            }

                            Toast.makeText(ForgotPwdActivity.this, getResources().getString(R.string.error_failed_load) + " " + getResources().getString(R.string.error_network_error), Toast.LENGTH_SHORT).show();
                            Utility.printLog("SignIn loginRequest onError JSON DATA Error" + error);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // finish runs first, then the transition override sets the animation for leaving this
        // screen.
        finish();
        overridePendingTransition(R.anim.open_next, R.anim.close_main);
    }

    /**
     * Looks up a drawable id by field name through reflection on R.drawable, so "flag_au" returns
     * the value of R.drawable.flag_au. A missing name or a failed read is logged, and -1 is
     * returned.
     */
    public static int getResId(String drawableName) {
        int i = -1;
        try {
            Class<R.drawable> res = R.drawable.class;
            Field field = res.getField(drawableName);
            i = field.getInt(null);
        } catch (Exception e) {
            Log.e("CountryCodePicker", "Failure to get drawable id.", e);
        }
        return i;
    }

    public void ConformDialog(String msg) {
        // The layout is set again on each call, so views are looked up fresh from the dialog
        // before the message and listener are attached.
        ConfirmDialog.setContentView(R.layout.dialog_start_popup);
        ConfirmDialog.setCanceledOnTouchOutside(false);
        // A ColorDrawable made with no color is transparent, so only the layout's own background
        // shows.
        ConfirmDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        ConfirmDialog.show();
        TextView tv_start_manual = (TextView) ConfirmDialog.findViewById(R.id.tv_start_manual);
        tv_start_manual.setText(msg);
        TextView tv_yes = (TextView) ConfirmDialog.findViewById(R.id.tv_yes);
        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming closes this activity and then the dialog, so the user leaves the
                // recovery screen.
                finish();
                ConfirmDialog.dismiss();
            }
        });
    }
}
