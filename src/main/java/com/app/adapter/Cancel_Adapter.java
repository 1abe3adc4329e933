/*
 * Lists cancellation reasons as radio buttons, lets the driver select one, and sends the cancel
 * request for a booking. Each bound radio button is added to the buttons list. resetAll unchecks
 * all of them, so only one stays checked, and mSelectedItem keeps the chosen position.
 * submitOnClick turns that position into a reason string and calls abortAppointment. That method
 * shows a progress dialog, posts the booking and session details as JSON, and reports the outcome
 * through CancellationCallback.
 */
package com.app.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.app.utility.CancellationCallback;
import com.app.utility.OkHttp3Connection;
import com.app.utility.SessionManager;
import com.app.utility.Utility;
import com.app.youtowdriver.R;

import java.util.ArrayList;

import org.json.JSONObject;

 public class Cancel_Adapter extends RecyclerView.Adapter
{
    private Context mcontext;
    private ProgressDialog mdialog;
    private CancellationCallback callback;
    private ArrayList<String> cancelReasonsList;
    /**
     * Every radio button passed to onBindViewHolder is added here; resetAll and submitOnClick walk
     * this list.
     */
    ArrayList<RadioButton> buttons;
    /**
     * Adapter position of the checked reason, or -1 when none is chosen; onBindViewHolder uses it
     * to restore the checked state.
     */
    public int mSelectedItem = -1;
    private SessionManager sessionManager;

    public Cancel_Adapter(Context context, ArrayList<String> cancelReasonsList,
                          CancellationCallback callback) {


        mcontext = context;
        this.cancelReasonsList = cancelReasonsList;
        this.sessionManager = new SessionManager(context);
        buttons = new ArrayList<>();
        // The context is cast to Activity here, so the adapter must be built with an Activity
        // context or construction throws ClassCastException.
        mdialog = Utility.GetProcessDialog((Activity) mcontext);
        this.callback = callback;

    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view= LayoutInflater.from(mcontext).inflate(R.layout.cancel_adapter_layout,parent,false);
        return new ViewHldr(view) ;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        if (holder instanceof ViewHldr) {
            final ViewHldr hldr = (ViewHldr) holder;
            hldr.mText.setText(cancelReasonsList.get(position));
            buttons.add(hldr.mRadio);
            // Detaching the listener first keeps the state restore on the next line from running
            // the selection logic.
            hldr.mRadio.setOnCheckedChangeListener(null);
            hldr.mRadio.setChecked(position == mSelectedItem);
            hldr.mRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Only a change to checked matters; the unchecks made by resetAll reach this
                    // listener with b false and do nothing.
                    if (b) {
                        resetAll();
                        hldr.mRadio.setChecked(true);
                        // The position is read from the holder at event time, so it stays correct
                        // after the view is rebound to another row.
                        mSelectedItem = hldr.getAdapterPosition();
                    }
                }
            });
            // Tapping anywhere on the row unchecks all buttons, then checks this one, which fires
            // the listener above and updates mSelectedItem.
            hldr.linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    resetAll();
                    hldr.mRadio.setChecked(true);
                }
            });
        }
    }


    private void resetAll() {
        for (int i = 0; i < buttons.size(); i++){
            buttons.get(i).setChecked(false);
        }
    }

    @Override
    public int getItemCount() {
        Utility.printLog("size of list in adapetr "+cancelReasonsList.size());
        return cancelReasonsList.size();
    }

    public class ViewHldr extends RecyclerView.ViewHolder
    {
        RadioButton mRadio;
        TextView mText;
        LinearLayout linearLayout;

        public ViewHldr(View inflate)
        {
            super(inflate);
            mText=inflate.findViewById(R.id.text);
            mRadio=inflate.findViewById(R.id.radio);
            linearLayout = inflate.findViewById(R.id.ll_cancel);

        }

    }

    /**
     * Sends nothing when no radio button is checked or the reason stays empty.
     */
    public void submitOnClick(String bid,String sid)
    {
        String reason = "";
        for (int i = 0; i < buttons.size(); i++) {
            if (buttons.get(i).isChecked()) {
                try {
                    // mSelectedItem picks the reason; with four reasons and mSelectedItem 2 this
                    // is the third entry. At -1 the lookup throws, the exception is caught, and
                    // reason stays "".
                    reason = cancelReasonsList.get(mSelectedItem);
                }
                catch(IndexOutOfBoundsException e){e.printStackTrace();}
            }
        }
        if (!reason.equals(""))
            abortAppointment(reason,bid,sid);
    }

    /**
     * The progress dialog is made non-cancelable until the request finishes, and both callbacks
     * dismiss it before notifying the caller.
     */
    public void abortAppointment(final String reason, String bid, String sid) {
        mdialog.setMessage(mcontext.getResources().getString(R.string.progress_loader_loading_text));
        mdialog.show();
        mdialog.setCancelable(false);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ent_sess_token", sessionManager.getSessionToken());
            jsonObject.put("ent_dev_id", sessionManager.getDeviceId());
            jsonObject.put("ent_booking_id", bid);
            jsonObject.put("ent_cityid", sessionManager.getCityId());
            jsonObject.put("ent_sid", sid);
            // The reason text itself is sent as the cancel type.
            jsonObject.put("ent_cancel_type", reason);
            jsonObject.put("ent_date_time", Utility.getCurrentGmtTime());
            Utility.printLog("JobDetailActivity Cancel request for booking " + bid);
        } catch (Exception e) {
            e.printStackTrace();

        }

        OkHttp3Connection.doOkHttp3Connection("https://api.roadside.example/services.php/abortJourney",
                OkHttp3Connection.Request_type.POST, jsonObject, new OkHttp3Connection.OkHttp3RequestCallback() {
                    @Override
                    public void onSuccess(String result) {
                        // The session's appointment status is set to 4 before the caller is told
                        // of success.
                        sessionManager.setAppointmentStatus(4);
                        if (mdialog != null) {
                            mdialog.dismiss();
                            mdialog.cancel();
                        }
                        // The reason is returned with the server response so the caller knows
                        // which reason was sent.
                        callback.onSuccessResult(result,reason);
                    }

                    @Override
                    public void onError(String error) {
                        if (mdialog != null) {
                            mdialog.dismiss();
                            mdialog.cancel();
                        }
                        callback.onErrorResult(error);
                        Utility.printLog("JobDetailActivity Cancel Error" + error);
                    }
                });
    }
}
