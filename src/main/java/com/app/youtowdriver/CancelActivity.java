/*
 * Lets the driver cancel a booking by picking a reason from a list fetched from the server.
 * onCreate reads the "sid" and "bid" extras and builds the CancellationCallback; initLayoutId
 * wires the list, the submit button and the background, then starts getCancelationReasons, which
 * creates Cancel_Adapter with the reasons and the callback. Submit hands bid and sid to the
 * adapter. A success reported through the callback reaches mAbortJourneyHandler, which on errFlag
 * 0 publishes the canceled status through MyPubnub and shows a dialog leading to the main screen.
 * Touching the transparent background closes the activity.
 */
package com.app.youtowdriver;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.app.adapter.Cancel_Adapter;
import com.app.pojo.AppointmentDetailData;
import com.app.pojo.CancelResponsePojo;
import com.app.pojo.CancellationReasons;
import com.app.utility.AppConstants;
import com.app.utility.CancellationCallback;
import com.app.utility.MyAlertDialogs;
import com.app.utility.MyPubnub;
import com.app.utility.OkHttp3Connection;
import com.app.utility.SessionManager;
import com.app.utility.Utility;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONObject;

public class CancelActivity extends Activity {
    private RecyclerView reasons_list;
    /**
     * Null until the reasons request returns errFlag "0"; the submit handler checks for this.
     */
    private Cancel_Adapter cancel_adapter;
    private CancellationCallback callback;
    private AppointmentDetailData appointmentDetailData;
    private String sid="",bid="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel);
        Intent intent = getIntent();
        // Requires extras on the intent; if getExtras() returns null, this line throws.
        appointmentDetailData = (AppointmentDetailData) intent.getExtras().getSerializable("APPOINTMENT");
        try {
            this.getActionBar().hide();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        // Either is null if its extra is absent; both are passed unchanged to the adapter when
        // submit is pressed.
        sid = getIntent().getStringExtra("sid");
        bid = getIntent().getStringExtra("bid");

        // Handed to the adapter when the reasons load; a success is passed on to
        // mAbortJourneyHandler with the response text and the chosen reason.
        callback = new CancellationCallback() {
            @Override
            public void onSuccessResult(String result, String reason) {
                mAbortJourneyHandler(result, reason);
            }

            @Override
            public void onErrorResult(String error) {

            }
        };
        initLayoutId();
    }


    private void initLayoutId()   {
        final RelativeLayout transperant_layout = (RelativeLayout) findViewById(R.id.transperant_layout);
        reasons_list = (RecyclerView) findViewById(R.id.reasons_list);
        Button submit = (Button) findViewById(R.id.submit);

        // use a linear layout manager
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        reasons_list.setLayoutManager(mLayoutManager);
        reasons_list.setItemAnimator(new DefaultItemAnimator());

        //GetCancelationReasons
        getCancelationReasons();

        // Returns false, so the touch is not consumed; finish() runs for each event that reaches
        // this listener, since the id always matches transperant_layout.
        transperant_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int touchevent = v.getId();

                switch (touchevent) {
                    case R.id.transperant_layout:
                        finish();
                        break;

                    default:
                        break;
                }
                return false;
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pressing submit before the reasons load, or after a failed load, does nothing.
                if (cancel_adapter != null) {
                    cancel_adapter.submitOnClick(bid,sid);
                }
            }
        });
    }
    private void getCancelationReasons(){
        final ProgressDialog mdialog = Utility.GetProcessDialog(this);
        mdialog.setMessage(getResources().getString(R.string.progress_loading));
        mdialog.show();
        // Made non-cancelable so back cannot dismiss it while the request is pending; both
        // callbacks dismiss it.
        mdialog.setCancelable(false);
        JSONObject jsObj = new JSONObject();
        try {
            // The request body carries the language flag "0" and the user type from AppConstants.
            jsObj.put("ent_lan", "0");
            jsObj.put("ent_user_type", AppConstants.getUserType.value);
            Utility.printLog("JobDetailActivity Cancel request =  " + jsObj);
        }catch (Exception e){
            e.printStackTrace();
        }
        OkHttp3Connection.doOkHttp3Connection("https://api.roadside.example/services.php/getCancellationReson", OkHttp3Connection.Request_type.POST, jsObj, new OkHttp3Connection.OkHttp3RequestCallback() {
            @Override
            public void onSuccess(String result) {
                if (mdialog!=null){mdialog.dismiss();mdialog.cancel();}
                Utility.printLog("JobDetailActivity Cancel response =  " + result);
                try {
                    Gson gson = new Gson();
                    CancellationReasons cancel_pojo = gson.fromJson(result, CancellationReasons.class);
                    // Only errFlag "0" fills the list; any other flag leaves it empty with no
                    // message, while a malformed response lands in the catch and shows a toast.
                    if (cancel_pojo.getErrFlag().equals("0")) {
                        ArrayList<String> cancel_reasonsList = new ArrayList<String>();
                        cancel_reasonsList.addAll(cancel_pojo.getGetdata());
                        cancel_adapter = new Cancel_Adapter(CancelActivity.this, cancel_reasonsList, callback);
                        reasons_list.setAdapter(cancel_adapter);
                    }
                } catch (Exception e) {
                    Toast.makeText(CancelActivity.this, getString(R.string.action_something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(String error) {
                if (mdialog!=null){mdialog.dismiss();mdialog.cancel();}
                Utility.printLog("JobDetailActivity Cancel Error" + error);
                Toast.makeText(CancelActivity.this, getString(R.string.error_failed_load) + " " + getString(R.string.error_network_error), Toast.LENGTH_SHORT).show();
            }
        });
    }
    private void mAbortJourneyHandler(String result, String reason){
        Gson gson = new Gson();
        Utility.printLog( "JobDetailActivity Cancel Response = "+result);
        try {
            CancelResponsePojo cancelResponse = gson.fromJson(result, CancelResponsePojo.class);
            // Both flags are parsed as integers; a missing or non-numeric value throws and is
            // reported by the generic toast in the catch.
            int errFlag = Integer.parseInt(cancelResponse.getErrFlag());
            int errNum = Integer.parseInt(cancelResponse.getErrNum());
            String errMsg = cancelResponse.getErrMsg();
            if (errFlag == 0) {
                SessionManager sessionManager = new SessionManager(getApplicationContext());
                Utility.printLog( "publishOnPubnub cancel parms getdt :  " + sessionManager.getDt());
                // Publishes the status for the booking id, channel and dt stored in
                // SessionManager, not for the bid extra this screen received.
                MyPubnub.getInstance(getApplicationContext()).publishOrderStatus(sessionManager.getBid1(), sessionManager.getChn(), sessionManager.getDt(), AppConstants.getAptStatus_Canceled.value);
                MyAlertDialogs myAlertDialogs = new MyAlertDialogs();
                myAlertDialogs.adMoveToMainActivity(this, getString(R.string.success), cancelResponse.getErrMsg());
            } else if (errFlag == 1) {
                // errFlag 1 goes to the shared API error handler with the error number; any other
                // non-zero flag only shows the server message.
                Utility.apiErrorResponseHandler(this,errNum,errMsg);
            } else {
                Toast.makeText(this, errMsg, Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.action_something_went_wrong), Toast.LENGTH_SHORT).show();
        }
    }
}
