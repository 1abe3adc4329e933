/*
 * Lists the driver's saved bank accounts and links to BankDetailsActivity for adding one. Every
 * onStart posts the session token and device id from SessionManager to the getDriverBankData
 * service through OkHttp3Connection, with a progress dialog that cannot be cancelled covering each
 * request. The response is parsed with Gson into GetDriverBankData, and its errFlag decides the
 * result. A value of 0 fills the RecyclerView through a new BankDetailsAdapter, 1 shows the server
 * message in an alert, and any other value shows it as a toast.
 */
package com.app.youtowdriver;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.adapter.BankDetailsAdapter;
import com.app.pojo.BankDetailsResponse;
import com.app.pojo.GetDriverBankData;
import com.app.utility.OkHttp3Connection;
import com.app.utility.SessionManager;
import com.app.utility.Utility;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BankListActivity extends Activity {

    /**
     * Created once in onCreate and reused by every fetch: driver_bank_data shows it, and both
     * request callbacks dismiss it.
     */
    private ProgressDialog pDialog;
    SessionManager sessionManager;
    private ArrayList<BankDetailsResponse> filteredBankDetailsResponse = new ArrayList<BankDetailsResponse>();
    private RecyclerView rv_bank_detail_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_list);

        sessionManager = new SessionManager(BankListActivity.this);

        pDialog = Utility.GetProcessDialog(BankListActivity.this);

        /**
         * Calling action bar to hide
         */
        try {
            getActionBar().hide();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        initLayout();

    }

    @Override
    protected void onStart() {
        super.onStart();

        // Fetching in onStart rather than onCreate refetches the list each time the screen becomes
        // visible again, so an account added in BankDetailsActivity shows up on return.
        driver_bank_data();
    }

    private void initLayout() {
        /**
         * Typeface
         */
        Typeface latoRegular = Typeface.createFromAsset(getAssets(), "fonts/Lato-Regular.ttf");
        Typeface oswalLight = Typeface.createFromAsset(getAssets(), "fonts/Oswald-Light.ttf");

        TextView tv_header = (TextView) findViewById(R.id.tv_header);
        tv_header.setTypeface(latoRegular);

        TextView tvAdd = (TextView) findViewById(R.id.tv_add);
        tvAdd.setTypeface(oswalLight);

        LinearLayout llBackBtnJobDtl = (LinearLayout) findViewById(R.id.ll_backbtn_header);
        /**
         * Back button click
         */
        llBackBtnJobDtl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                overridePendingTransition(R.anim.pull_out_to_left, R.anim.coming_out_from_left);
                finish();
                return;
            }
        });

        LinearLayout ll_tvadd = (LinearLayout)findViewById(R.id.ll_tvadd);
        ll_tvadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Passes an "add" extra of "1"; how BankDetailsActivity reads it is up to that
                // screen.
                Intent intent = new Intent(getApplicationContext(), BankDetailsActivity.class);

                intent.putExtra("add","1");

                startActivity(intent);

                overridePendingTransition(R.anim.pull_in_from_right,
                        R.anim.push_out_to_left);
            }
        });
    }

    private void driver_bank_data() {
        // When offline, no request is sent, the list keeps whatever it showed before, and an alert
        // explains why.
        if (Utility.isNetworkAvailable(BankListActivity.this)) {
            pDialog.setMessage(getResources().getString(R.string.msg_loading));
            pDialog.setCancelable(false);
            pDialog.show();

            JSONObject jsonObj = new JSONObject(); // parent object
            try {
                // The request body carries only these two values from the stored session, under
                // the ent_ keys the service reads.
                jsonObj.put("ent_sess_token", sessionManager.getSessionToken());
                jsonObj.put("ent_dev_id", sessionManager.getDeviceId());

                /** the request holds the session token, so only the device id is logged **/
                Utility.printLog("bank details request:  ent_dev_id=" + sessionManager.getDeviceId());

                OkHttp3Connection.doOkHttp3Connection("https://services.company.example/services.php/getDriverBankData",
                        OkHttp3Connection.Request_type.POST, jsonObj, new OkHttp3Connection.OkHttp3RequestCallback() {
                    @Override
                    public void onSuccess(String result) {
                        // Closed before the result is handled, on both success and error, so the
                        // dialog never outlives its request.
                        if (pDialog != null) {
                            pDialog.dismiss();
                            pDialog.cancel();
                        }

                        Utility.printLog("bank details response: " + result);
                        GetDriverBankDataResponseHandler(result);
                    }

                    @Override
                    public void onError(String error) {

                        if (pDialog != null) {
                            pDialog.dismiss();
                            pDialog.cancel();
                        }
                        // A network failure only shows a toast; the current list stays on screen
                        // unchanged.
                        Toast.makeText(
                                BankListActivity.this,
                                getResources().getString(R.string.action_sorry)
                                        + " "
                                        + getResources().getString(
                                        R.string.error_network),
                                Toast.LENGTH_SHORT).show();
                        Utility.printLog("bank details response error :" + error);
                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Utility.showAlertDialog(getResources().getString(R.string.action_sorry),
                    getResources().getString(R.string.no_internet),
                    BankListActivity.this);
        }
    }

    private void GetDriverBankDataResponseHandler(String result) {
        // A null or empty body is ignored without any message, leaving the list as it was.
        if(result != null && !"".equals(result)) {
            Gson gson = new Gson();
            try {

                GetDriverBankData getDriverBankData = gson.fromJson(result, GetDriverBankData.class);
                // errFlag arrives as a string. Integer.parseInt throws NumberFormatException when
                // the value is null or not numeric, and the catch at the end only logs that.
                int errFlag = Integer.parseInt(getDriverBankData.getErrFlag());
                // errNum is parsed only as a check; its value is not kept. A non-numeric errNum
                // still aborts through the catch, even when errFlag is 0, so the list is not
                // filled.
                Integer.parseInt(getDriverBankData.getErrNum());
                String errMsg = getDriverBankData.getErrMsg();

                if (errFlag == 0) {

                    ArrayList<BankDetailsResponse>  bankDetailsResponse = getDriverBankData.getBankDetailsResponse();


                    // Each successful fetch builds a new adapter from the response list and
                    // replaces the earlier one, so the list shows the latest server data.
                    BankDetailsAdapter bankDetailsAdapter = new BankDetailsAdapter(BankListActivity.this, bankDetailsResponse);

                    // Looked up here rather than in initLayout, so every successful fetch sets a
                    // fresh LinearLayoutManager on the RecyclerView.
                    rv_bank_detail_list = (RecyclerView) findViewById(R.id.rv_bank_detail_list);
                    rv_bank_detail_list.setLayoutManager(new LinearLayoutManager(BankListActivity.this));
                    rv_bank_detail_list.setNestedScrollingEnabled(true);
                    rv_bank_detail_list.setAdapter(bankDetailsAdapter);
                    bankDetailsAdapter.notifyDataSetChanged();


                } else if (errFlag == 1) {

                    // errFlag 1 shows the server's message in a blocking alert titled with the
                    // info string.
                    Utility.showAlertDialog(getResources().getString(
                            R.string.info), errMsg, BankListActivity.this);

                }else {
                    // Any errFlag other than 0 or 1 shows the server's message as a short toast
                    // instead.
                    Toast.makeText(BankListActivity.this, errMsg, Toast.LENGTH_SHORT).show();

                }
            } catch (Exception e) {
                // Catches Gson parse errors and the parseInt failures alike; the user sees
                // nothing, and only a log line is written.
                Utility.printLog("GetDriverBankDataResponseHandler exception : " + e);
            }
        }
    }

}
