/*
 * Loads the driver's appointments from the server each time its view is created and lists them
 * grouped by day in a LinearLayout. onCreate prepares the session and the progress dialog.
 * onCreateView checks the network and calls getMasterAppointments, which posts the session token,
 * device id and current GMT time. The reply goes to appointmentsHandler, which branches on
 * errFlag: 0 rebuilds the rows, 1 goes to Utility.apiErrorResponseHandler, and any other value
 * shows errMsg in a toast.
 */
package com.app.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.adapter.MyBookingsLVA;
import com.app.pojo.AptListPojo;
import com.app.utility.MyAlertDialogs;
import com.app.utility.OkHttp3Connection;
import com.app.utility.SessionManager;
import com.app.utility.Utility;
import com.app.youtowdriver.R;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class MyBookingsFrag extends Fragment
{
    /**
     * Created once in onCreate and reused for each request, with its message and cancelable state
     * set before each show.
     */
    private ProgressDialog mDialog;
    private SessionManager sessionManager;
    private LinearLayout ll_bookings;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        sessionManager = new SessionManager(getActivity());
        mDialog = Utility.GetProcessDialog(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_my_bookings, container, false);
        ll_bookings = (LinearLayout) view.findViewById(R.id.ll_bookings);

        // Without a network only an alert is shown; the list stays as it was and no retry is
        // scheduled here.
        if (Utility.isNetworkAvailable(getActivity()))
            getMasterAppointments();
        else
        {
            MyAlertDialogs myAlertDialogs = new MyAlertDialogs();
            myAlertDialogs.adNotificationAlert(getActivity(), getString(R.string.networkAlert),
                    getString(R.string.checkNetConnection), false);
        }
        return view;
    }

    private void getMasterAppointments()
    {
        mDialog.setMessage(getResources().getString(R.string.wait_progress_msg));
        mDialog.setCancelable(false);
        // Not cancelable, so the screen stays blocked until onSuccess or onError dismisses the
        // dialog.
        mDialog.show();

        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("ent_sess_token", sessionManager.getSessionToken());
            jsonObject.put("ent_dev_id", sessionManager.getDeviceId());
            jsonObject.put("ent_date_time", Utility.getCurrentGmtTime());
            Utility.printLog("MyBookingsFrag Request getMasterAppointments");
            OkHttp3Connection.doOkHttp3Connection("https://services.driverapp.example/services.php/getMasterAppointments", OkHttp3Connection.Request_type.POST, jsonObject, new OkHttp3Connection.OkHttp3RequestCallback()
            {
                @Override
                public void onSuccess(String result)
                {
                    if (mDialog != null)
                    {
                        mDialog.dismiss();
                        mDialog.cancel();
                    }
                    Utility.printLog("MyBookingsFrag Response = " + result);
                    appointmentsHandler(result);
                }

                @Override
                public void onError(String error)
                {
                    if (mDialog != null)
                    {
                        mDialog.dismiss();
                        mDialog.cancel();
                    }
                    // A failed request is only logged; the rows already shown stay.
                    Utility.printLog("MyBookingsFrag Error" + error);
                }
            });
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    private void appointmentsHandler(String result)
    {
        try
        {
            JSONObject jsnResponse = new JSONObject(result);
            // getInt also accepts numeric strings such as "0". A missing key or a non-numeric
            // value throws and ends in the catch below, which only logs.
            int errFlag = jsnResponse.getInt("errFlag");
            int errNum = jsnResponse.getInt("errNum");
            String errMsg = jsnResponse.getString("errMsg");

            if (errFlag == 0)
            {
                // Gson maps each element of data to an AptListPojo that gives a date header and
                // that day's appointments.
                AptListPojo[] days = new Gson().fromJson(jsnResponse.getJSONArray("data").toString(), AptListPojo[].class);
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                // Cleared first so a second reply replaces the rows instead of appending to them.
                ll_bookings.removeAllViews();
                for (AptListPojo day : days)
                {
                    TextView tv_day = (TextView) inflater.inflate(R.layout.row_booking_day, ll_bookings, false);
                    tv_day.setText(day.getDate());
                    ll_bookings.addView(tv_day);

                    // The adapter is used only as a row factory: getView with a null convertView
                    // builds a fresh view per appointment, and every row is added at once with no
                    // recycling. Example: two days with 3 and 1 appointments give 6 children in
                    // order: header, 3 rows, header, 1 row.
                    MyBookingsLVA adapter = new MyBookingsLVA(getActivity(), R.layout.row_my_bookings, day.getAppt());
                    for (int i = 0; i < adapter.getCount(); i++)
                        ll_bookings.addView(adapter.getView(i, null, ll_bookings));
                }
            } else if (errFlag == 1)
            {
                Utility.apiErrorResponseHandler(getActivity(), errNum, errMsg);
            } else
            {
                Toast.makeText(getActivity(), errMsg, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e)
        {
            // Rows added before a failure stay in the layout.
            Utility.printLog("MyBookingsFrag appointmentsHandler exception : " + e);
        }
    }
}
