/*
 * Shows a read-only fare receipt for a finished booking, filled entirely from an AptDtlsPojo
 * passed in the launching intent under "APT". onCreate binds views through initLayout and fills in
 * the booking id, pickup and drop times and places, distance and duration. It then writes every
 * fee in the currency format chosen by SessionManager. A second pass shows each fee row only when
 * its value is non-empty and not the string "0", and rewrites its text through money(), so that
 * later pass decides what is displayed. Extra services are listed through RVAShowServiceInInvoice,
 * and the done button closes the screen.
 */
package com.app.youtowdriver;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.adapter.RVAShowServiceInInvoice;
import com.app.pojo.AptDtlsPojo;
import com.app.utility.SessionManager;
import com.app.utility.Utility;

public class BookingReceiptAct1 extends Activity {

    /**
     * Supplies the currency type, currency symbol and distance unit for every formatted value; it
     * is created in onCreate before any text is written.
     */
    private SessionManager sessionManager;

    private TextView tv_job_id, tv_system_cal_fare, tv_pick_time, tv_pic_loc, tv_drop_time, tv_drop_loc;
    private TextView tv_distacne, tv_duration,  tv_waiting_fee,tv_driver_earnings;
    private TextView tv_base_fee,tv_distance_fee,tv_credit_used_fee;
    private TextView  tv_discount_fee,  tv_total_fee,tv_wait_fee;
    private TextView title_airport_fee;
    private TextView tv_airport_fee;
    private LinearLayout ll_airport_fee,ll_misc_charge,ll_discount_fee;
    private TextView tv_misc_charge;
    private TextView tv_sub_total;
    private LinearLayout rl_sub_total_amount;
    private LinearLayout ll_base_fare;
    private LinearLayout ll_DistanceFee;
    private LinearLayout ll_waiting_fee;
    private LinearLayout ll_wait_fee;
    private LinearLayout ll_tip_fee;
    private TextView tvTip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_collect_detail);

        sessionManager = new SessionManager(this);

        try {
            // getActionBar() returns null when the theme has no action bar; the resulting
            // exception is caught so the screen still opens.
            getActionBar().hide();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Must run after setContentView, since it looks up views in the inflated layout, and
        // before the setText calls below, which use the fields it assigns.
        initLayout();

        // The caller must put an AptDtlsPojo under the "APT" key; if the intent has no extras,
        // getExtras() returns null and this line throws NullPointerException.
        AptDtlsPojo aptDtlsPojoItem = (AptDtlsPojo) getIntent().getExtras().getSerializable("APT");


        tv_job_id.setText(getResources().getString(R.string.booking_dot3) + " " + aptDtlsPojoItem.getBid());
        // Times are read with the 24-hour pattern "yyyy-MM-dd HH:mm:ss" and written with "hh:mm
        // a", so by those patterns a time of 14:05:00 reads 02:05 PM.
        tv_pick_time.setText(Utility.changeDateTimeFormate(aptDtlsPojoItem.getApntTime(), "yyyy-MM-dd HH:mm:ss", "hh:mm a"));
        tv_pic_loc.setText(aptDtlsPojoItem.getAddrLine1());
        tv_pic_loc.setText(aptDtlsPojoItem.getAddrLine1());


        tv_drop_time.setText(Utility.changeDateTimeFormate(aptDtlsPojoItem.getDropTime(), "yyyy-MM-dd HH:mm:ss", "hh:mm a"));
        tv_drop_loc.setText(aptDtlsPojoItem.getDropLine1());

        LinearLayout ll_distance = (LinearLayout) findViewById(R.id.ll_distance);
        View view_divider1 = findViewById(R.id.view_divider1);

        // The distance row is hidden whatever the towing status is. The divider is hidden only
        // when the towing status is not "0" and there are no updated services; with status "0" it
        // stays visible.
        if (aptDtlsPojoItem.getTowingStatus().equals("0")) {
            ll_distance.setVisibility(View.GONE);
        } else {
            ll_distance.setVisibility(View.GONE);
            if (aptDtlsPojoItem.getUpdatedservices().size() == 0) {
                view_divider1.setVisibility(View.GONE);
            }
        }


        tv_distacne.setText(aptDtlsPojoItem.getDistance()+ " " + sessionManager.getDistanceType());
        // The text is the totaltime string followed by "( ", the duration and " )"; for example, a
        // duration of "35" ends in "( 35 )".
        tv_duration.setText(getResources().getString(R.string.totaltime) + "( " + aptDtlsPojoItem.getDuration() + " "+")");


        // Currency type "1" puts the symbol right before the amount with no space ("$12"); any
        // other type puts it after ("12$"). The checks further down replace most of these texts
        // with money()'s spaced form, so only the system-calculated fare and the total keep this
        // form.
        if (sessionManager.getCurrencyType().equals("1")) {

            tv_system_cal_fare.setText(sessionManager.getCurrencySymbol() + aptDtlsPojoItem.getAmount());
            tv_base_fee.setText(sessionManager.getCurrencySymbol() + aptDtlsPojoItem.getBase_fare());
            tv_distance_fee.setText(sessionManager.getCurrencySymbol() + aptDtlsPojoItem.getDistanceFee());
            tv_wait_fee.setText(sessionManager.getCurrencySymbol() + aptDtlsPojoItem.getTimeFee());
            tv_discount_fee.setText(sessionManager.getCurrencySymbol() + aptDtlsPojoItem.getDiscountVal());
            tv_total_fee.setText(sessionManager.getCurrencySymbol() + aptDtlsPojoItem.getAmount());
            tv_waiting_fee.setText(sessionManager.getCurrencySymbol() +aptDtlsPojoItem.getWaitingTimeFee());
        } else {
            tv_system_cal_fare.setText(aptDtlsPojoItem.getAmount() + sessionManager.getCurrencySymbol());
            tv_base_fee.setText(aptDtlsPojoItem.getBase_fare() + sessionManager.getCurrencySymbol());
            tv_distance_fee.setText(aptDtlsPojoItem.getDistanceFee() + sessionManager.getCurrencySymbol());
            tv_wait_fee.setText(aptDtlsPojoItem.getTimeFee() + sessionManager.getCurrencySymbol());
            tv_discount_fee.setText(aptDtlsPojoItem.getDiscountVal() + sessionManager.getCurrencySymbol());
            tv_total_fee.setText(aptDtlsPojoItem.getAmount() + sessionManager.getCurrencySymbol());
            tv_waiting_fee.setText(aptDtlsPojoItem.getWaitingTimeFee() + sessionManager.getCurrencySymbol());

        }

        // These four row containers are looked up here rather than in initLayout; they are only
        // used by the visibility checks further down, which must run after this.
        ll_base_fare = (LinearLayout) findViewById(R.id.ll_base_fare);
        ll_DistanceFee = (LinearLayout) findViewById(R.id.ll_DistanceFee);
        ll_waiting_fee = (LinearLayout) findViewById(R.id.ll_waiting_fee);
        ll_wait_fee = (LinearLayout) findViewById(R.id.ll_wait_fee);

        TextView tv_done = (TextView) findViewById(R.id.tv_done);
        tv_done.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sets the animation pair for leaving, then finishes this activity, so the
                // activity beneath it in the back stack returns.
                overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
                finish();

            }
        });


        // A fee counts as present only when it is non-empty and not exactly "0"; a value such as
        // "0.00" still shows the row, and a null getter result would throw on isEmpty(). The
        // airport row's title from getExtraChargeTitle() is set only here.
        if (!aptDtlsPojoItem.getAirport_fee().isEmpty() && !"0".equals(aptDtlsPojoItem.getAirport_fee())){
            if (sessionManager.getCurrencyType().equals("1")) {
                tv_airport_fee.setText(sessionManager.getCurrencySymbol() + aptDtlsPojoItem.getAirport_fee());
            } else {
                tv_airport_fee.setText(aptDtlsPojoItem.getAirport_fee() + sessionManager.getCurrencySymbol());
            }
            title_airport_fee.setText(aptDtlsPojoItem.getExtraChargeTitle());
            ll_airport_fee.setVisibility(View.VISIBLE);
        }else {
            ll_airport_fee.setVisibility(View.GONE);
        }

        ll_tip_fee = (LinearLayout) findViewById(R.id.ll_tip_fee);
        tvTip=(TextView)findViewById(R.id.tv_ameex_tip) ;
        // The tip uses the same presence rule; its row and text are set again below through
        // money().
        if (!aptDtlsPojoItem.getTip_amount().isEmpty() && !"0".equals(aptDtlsPojoItem.getTip_amount())){

            ll_tip_fee.setVisibility(View.VISIBLE);
            if (sessionManager.getCurrencyType().equals("1")){
                tvTip.setText(sessionManager.getCurrencySymbol()+aptDtlsPojoItem.getTip_amount());
            }else{
                tvTip.setText(aptDtlsPojoItem.getTip_amount()+sessionManager.getCurrencySymbol());
            }
        }else {
            ll_tip_fee.setVisibility(View.GONE);
        }

        RecyclerView rv_services=(RecyclerView)findViewById(R.id.rv_services);

        // The adapter is attached only when there are updated services; with an empty list the
        // RecyclerView is hidden instead.
        if (aptDtlsPojoItem.getUpdatedservices().size() > 0){
            RVAShowServiceInInvoice rvaShowServiceInInvoice=new RVAShowServiceInInvoice(this,aptDtlsPojoItem.getUpdatedservices());
            rv_services.setLayoutManager(new LinearLayoutManager(this));
            rv_services.setAdapter(rvaShowServiceInInvoice);
            rvaShowServiceInInvoice.notifyDataSetChanged();
        }else {
            rv_services.setVisibility(View.GONE);
        }


        // For example, a subtotal of "40" with type "1" and symbol "$" shows "$ 40"; a subtotal of
        // "0" or an empty one hides the row.
        if (!aptDtlsPojoItem.getSubtotal().isEmpty() && !"0".equals(aptDtlsPojoItem.getSubtotal())){
            rl_sub_total_amount.setVisibility(View.VISIBLE);
            tv_sub_total.setText(money(aptDtlsPojoItem.getSubtotal()));
        }else {
            rl_sub_total_amount.setVisibility(View.GONE);
        }

        // When a misc charge exists, the layout's admin-fee label and editable misc-charge field
        // are hidden, and the read-only tv_misc_charge shows the amount in their place.
        if (!aptDtlsPojoItem.getMisc_charge().isEmpty() && !"0".equals(aptDtlsPojoItem.getMisc_charge())){

            TextView tv_admin_fee = (TextView)findViewById(R.id.tv_admin_fee);
            tv_admin_fee.setVisibility(View.GONE);

            EditText et_misc_charge = (EditText) findViewById(R.id.et_misc_charge);
            et_misc_charge.setVisibility(View.GONE);

            tv_misc_charge.setVisibility(View.VISIBLE);

            ll_misc_charge.setVisibility(View.VISIBLE);

            tv_misc_charge.setText(money(aptDtlsPojoItem.getMisc_charge()));
        }else {
            ll_misc_charge.setVisibility(View.GONE);
        }
        // From here each fee row is checked again with the same rule: its text is overwritten in
        // money()'s spaced form, or the row is hidden if the value is "0" or empty. Airport fee
        // and tip repeat the checks made above with the same visibility result.
        if (!aptDtlsPojoItem.getDiscountVal().isEmpty() && !"0".equals(aptDtlsPojoItem.getDiscountVal())){
            ll_discount_fee.setVisibility(View.VISIBLE);
            tv_discount_fee.setText(money(aptDtlsPojoItem.getDiscountVal()));
        }else {
            ll_discount_fee.setVisibility(View.GONE);
        }
        if (!aptDtlsPojoItem.getAirport_fee().isEmpty() && !"0".equals(aptDtlsPojoItem.getAirport_fee())){
            ll_airport_fee.setVisibility(View.VISIBLE);
            tv_airport_fee.setText(money(aptDtlsPojoItem.getAirport_fee()));
        }else {
            ll_airport_fee.setVisibility(View.GONE);
        }
        if (!aptDtlsPojoItem.getTip_amount().isEmpty() && !"0".equals(aptDtlsPojoItem.getTip_amount())){
            ll_tip_fee.setVisibility(View.VISIBLE);
            tvTip.setText(money(aptDtlsPojoItem.getTip_amount()));
        }else {
            ll_tip_fee.setVisibility(View.GONE);
        }
        if (!aptDtlsPojoItem.getBase_fare().isEmpty() && !"0".equals(aptDtlsPojoItem.getBase_fare())){
            ll_base_fare.setVisibility(View.VISIBLE);
            tv_base_fee.setText(money(aptDtlsPojoItem.getBase_fare()));
        }else {
            ll_base_fare.setVisibility(View.GONE);
        }
        if (!aptDtlsPojoItem.getDistanceFee().isEmpty() && !"0".equals(aptDtlsPojoItem.getDistanceFee())){
            ll_DistanceFee.setVisibility(View.VISIBLE);
            tv_distance_fee.setText(money(aptDtlsPojoItem.getDistanceFee()));
        }else {
            ll_DistanceFee.setVisibility(View.GONE);
        }
        if (!aptDtlsPojoItem.getWaitingTimeFee().isEmpty() && !"0".equals(aptDtlsPojoItem.getWaitingTimeFee())){
            ll_waiting_fee.setVisibility(View.VISIBLE);
            tv_waiting_fee.setText(money(aptDtlsPojoItem.getWaitingTimeFee()));
        }else {
            ll_waiting_fee.setVisibility(View.GONE);
        }
        if (!aptDtlsPojoItem.getTimeFee().isEmpty() && !"0".equals(aptDtlsPojoItem.getTimeFee())){
            ll_wait_fee.setVisibility(View.VISIBLE);
            tv_wait_fee.setText(money(aptDtlsPojoItem.getTimeFee()));
        }else {
            ll_wait_fee.setVisibility(View.GONE);
        }
        // Driver earnings are shown with no presence check; an empty value gives just the symbol
        // and a space.
        tv_driver_earnings.setText(money(aptDtlsPojoItem.getMas_earning()));
    }







    // the amount with the currency symbol before it (currency type "1") or after it
    private String money(String amount) {
        // With symbol "$" and amount "12.50" this returns "$ 12.50" for type "1" and "12.50 $"
        // otherwise; unlike the texts written earlier in onCreate, it adds a space.
        return sessionManager.getCurrencyType().equals("1") ? sessionManager.getCurrencySymbol() + " " + amount : amount + " " + sessionManager.getCurrencySymbol();
    }

    /**
     * Hides the add/remove-services control, the image section and the licence list, which the
     * receipt does not use, then assigns the text and row fields that onCreate reads. An id
     * missing from the inflated layout would leave its field null and fail at its first use.
     */
    private void initLayout() {

        TextView tv_add_remove_services = (TextView) findViewById(R.id.tv_add_remove_services);
        tv_add_remove_services.setVisibility(View.GONE);

        LinearLayout ll_img = (LinearLayout) findViewById(R.id.ll_img);
        ll_img.setVisibility(View.GONE);

        RecyclerView rv_signup_licence = (RecyclerView) findViewById(R.id.rv_signup_licence);
        rv_signup_licence.setVisibility(View.GONE);

        tv_job_id = (TextView) findViewById(R.id.tv_job_id);
        tv_system_cal_fare = (TextView) findViewById(R.id.tv_system_cal_fare);
        tv_pick_time = (TextView) findViewById(R.id.tv_pick_time);
        tv_pic_loc = (TextView) findViewById(R.id.tv_pic_loc);
        tv_drop_time = (TextView) findViewById(R.id.tv_drop_time);
        tv_drop_loc = (TextView) findViewById(R.id.tv_drop_loc);
        tv_distacne = (TextView) findViewById(R.id.tv_distacne);
        tv_duration = (TextView) findViewById(R.id.tv_duration);

        tv_waiting_fee = (TextView) findViewById(R.id.tv_waiting_fee);
        tv_driver_earnings = (TextView) findViewById(R.id.tv_driver_earnings);

        tv_base_fee=(TextView)findViewById(R.id.tv_base_fee);
        tv_distance_fee=(TextView)findViewById(R.id.tv_distance_fee);
        tv_wait_fee=(TextView)findViewById(R.id.tv_wait_fee);
        tv_airport_fee=(TextView)findViewById(R.id.tv_airport_fee);
        tv_credit_used_fee=(TextView)findViewById(R.id.tv_credit_used_fee);
        tv_discount_fee=(TextView)findViewById(R.id.tv_discount_fee);
        tv_total_fee=(TextView)findViewById(R.id.tv_total_fee);
        title_airport_fee=(TextView)findViewById(R.id.title_airport_fee);
        ll_airport_fee = (LinearLayout)findViewById(R.id.ll_airport_fee);
        tv_sub_total=(TextView)findViewById(R.id.tv_sub_total);
        tv_misc_charge=(TextView)findViewById(R.id.tv_misc_charge);
        rl_sub_total_amount=(LinearLayout)findViewById(R.id.rl_sub_total_amount);
        ll_misc_charge = (LinearLayout)findViewById(R.id.ll_misc_charge);
        ll_discount_fee = (LinearLayout)findViewById(R.id.ll_discount_fee);
    }
}
