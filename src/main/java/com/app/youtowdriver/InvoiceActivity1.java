/*
 * Shows a driver's end-of-trip invoice, built from the invoice and booking details that
 * SessionManager holds, and lets the driver change services, add a miscellaneous charge, attach up
 * to two photos and rate the job. Services picked in a dialog are posted to addServices, and the
 * invoice that comes back refreshes the fare rows. Photos go through CropImage and are then
 * uploaded to an S3 bucket, and their URLs are gathered in amazonUploadedimg. Submit posts the
 * images and the misc charge to updateServicesDetails. If the returned minimum to collect is above
 * zero, a cash dialog asks for an amount, which is posted to UpdateCustomerWallet before the
 * rating is sent. A successful rating clears the stored booking and session ids, publishes a
 * completed status through MyPubnub and finishes the activity.
 */
package com.app.youtowdriver;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.adapter.ImageUploadRVA;
import com.app.adapter.RVAInvoiceAddRemoveService;
import com.app.adapter.RVAShowServiceInInvoice;
import com.app.pojo.AppointmentDetailData;
import com.app.pojo.Invoice_towme.AddedInvoicePojo;
import com.app.pojo.Invoice_towme.Invoice;
import com.app.pojo.Invoice_towme.InvoiceServiceslist;
import com.app.pojo.UpdateCustomerWallet;
import com.app.utility.AppConstants;
import com.app.utility.AppPermissionsRunTime;
import com.app.utility.ImageEditUpload;
import com.app.utility.MyPubnub;
import com.app.utility.OkHttp3Connection;
import com.app.utility.SessionManager;
import com.app.utility.Upload_file_AmazonS3;
import com.app.utility.Utility;
import com.app.utility.VariableConstants;
import com.google.gson.Gson;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles every clickable view on the screen through one onClick switch keyed on view id. The
 * progress dialog, the three reusable dialogs and the image lists are fields because the
 * asynchronous network and upload callbacks reach them after the method that started the request
 * has returned.
 */
public class InvoiceActivity1 extends Activity implements View.OnClickListener {
    /**
     * Created once in onCreate and reused each time they are needed; their content views are set
     * later, when they are about to be shown.
     */
    private Dialog ServiceListDialog, ConformDialog;
    /**
     * et_misc_charge and btn_submit are declared as TextView and cast that way in initLayout, so
     * only TextView methods are used on them.
     */
    private TextView tv_system_cal_fare, tv_job_id, tv_pick_time, tv_pic_loc, tv_drop_time,
            tv_drop_loc, tv_distacne, tv_duration, tv_wait_fee, tv_discount_fee,
            tv_driver_earnings, tv_total_fee, tv_add_remove_services, btn_submit, tv_sub_total,
            tv_base_fee, tv_airport_fee, tv_distance_fee, tvTip, tv_waiting_fee,
            title_airport_fee, et_misc_charge, tv_credit_used_fee;
    private SessionManager sessionManager;
    private Invoice invoice;
    private AppointmentDetailData appointmentDetailData;
    private RecyclerView rv_services;
    /**
     * Replaced wholesale by the list that the service adapter passes back, so it can refer to the
     * same list object the adapter holds.
     */
    private ArrayList<InvoiceServiceslist> selectedService;
    private float minAmt;
    private RatingBar ratingbar;
    /**
     * Updated by the rating bar listener and sent as ent_rating_num; it stays 0 if the driver
     * never touches the bar.
     */
    private float ratingvalue = 0;

    /**
     * Shared by every request method. Each call overwrites it with a new progress dialog, and the
     * callbacks dismiss whichever dialog the field holds when the response arrives.
     */
    private ProgressDialog mDialog;


    /**
     * Filled and shown by Amount_to_be_collect and dismissed after the amount is accepted or the
     * wallet update succeeds.
     */
    Dialog cashCollectionDialog;
    /**
     * Copied from the stored invoice in onCreate. getTripamount is read again only in the cash
     * dialog's log line.
     */
    String getTripamount, getMininumAmtToCollect, maxAmtToCollect;

    private Upload_file_AmazonS3 uploadAmazonS3;

    /**
     * "1" shows the card icon and any other value shows the insurance icon; ShowAlertPay flips it
     * between "1" and "2".
     */
    private String payStaus = "1";
    /**
     * Created only on Android 6.0 and above, and used only under the same version check in
     * onClick.
     */
    private ArrayList<AppPermissionsRunTime.MyPermissionConstants> myPermissionConstantsArrayList;
    private RelativeLayout rl_plus;

    private ImageView iv_pay_type;
    private Gson gson;
    /**
     * Number of cropped photos currently attached. It is compared against Licence_image_no to show
     * or hide the add button rl_plus.
     */
    private int imageCount;

    /**
     * Local paths of the cropped photos, in the order they were added. This is the backing list of
     * imageUploadRVA, and the upload callback checks it to decide whether a finished upload still
     * counts.
     */
    private ArrayList<String> imagefile;
    private ImageUploadRVA imageUploadRVA;
    private String takenNewImage;
    private String fileName;
    private String state;
    private String fileType = "image";
    /**
     * Upper limit on attached photos. With 2, the add button hides after the second photo and
     * reappears once either one is removed.
     */
    private int Licence_image_no = 2;
    /**
     * S3 URLs of the uploads that finished while their photo was still attached. They are joined
     * with commas into ent_images on submit.
     */
    private ArrayList<String> amazonUploadedimg;


    /**
     * Invoice total that the misc charge watcher adds to. It is set from the stored invoice in
     * onCreate and again from each addServices response.
     */
    private Double total_amount = 0.0;

    private LinearLayout ll_discount_fee, ll_DistanceFee, ll_base_fare,
            ll_waiting_fee, ll_airport_fee, ll_wait_fee, ll_tip_fee;

    /**
     * Loads the invoice and booking from SessionManager, binds views through initLayout, marks the
     * booking's current service and fills every fare row. It assumes both session objects and
     * their string fields are present, since they are dereferenced and parsed without null checks.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must come before a dialog's content is set, and these dialogs only
        // get their layouts later in EditServiveDialog and Amount_to_be_collect, so the no-title
        // feature is requested here.
        ServiceListDialog = new Dialog(this);
        cashCollectionDialog = new Dialog(this);

        ConformDialog = new Dialog(this);
        cashCollectionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ServiceListDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ConformDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The instance kept in uploadAmazonS3 is not used again in this class; uploadDriverImage
        // fetches its own instance with the same arguments.
        uploadAmazonS3 = Upload_file_AmazonS3.getInstance(this, "YOUR_COGNITO_IDENTITY_POOL_ID");
        setContentView(R.layout.activity_invoice);

        imagefile = new ArrayList<>();
        amazonUploadedimg = new ArrayList<>();
        RecyclerView rv_license = (RecyclerView) findViewById(R.id.rv_license);

        // The third argument turns on reverse layout, so the horizontal photo strip lays items out
        // from the end rather than the start.
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true);

        rv_license.setLayoutManager(layoutManager);

        // The removal callback keeps imagefile, amazonUploadedimg, imageCount and the add button
        // consistent with each other when the driver deletes a photo.
        imageUploadRVA = new ImageUploadRVA(this, imagefile, new ImageUploadRVA.RemoveImage() {
            @Override
            public void ImageRemoved(final int position) {
                // Removes the path and keeps only "/" plus its file name. For example,
                // ".../CropImages/Driver123.png" becomes "/Driver123.png", which is the tail of
                // the S3 URL "…/ServiceImage/Driver123.png" that the upload produced for it.
                final String removed = "/" + new File(imagefile.remove(position)).getName();
                // Drops the uploaded URL for that file so it is not sent with ent_images. If the
                // upload has not finished yet, nothing matches here, and the upload callback later
                // refuses to add it because the path is gone from imagefile.
                amazonUploadedimg.removeIf(url -> url.endsWith(removed));
                imageCount--;
                imageUploadRVA.notifyDataSetChanged();
                // With a limit of 2, going from 2 photos to 1 brings the add button back; it was
                // hidden in onActivityResult when the count reached 2.
                if (imageCount < Licence_image_no)
                    rl_plus.setVisibility(View.VISIBLE);
            }
        });

        rv_license.setAdapter(imageUploadRVA);
        // The list is still empty at this point, so the refresh only makes the adapter draw its
        // initial state.
        imageUploadRVA.notifyDataSetChanged();// to render the list
        gson = new Gson();


        //if running on android 6.0 or greater
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //intialize array to check runtime permission
            myPermissionConstantsArrayList = new ArrayList<>();
            //add permissions to array
            myPermissionConstantsArrayList.add(AppPermissionsRunTime.MyPermissionConstants.PERMISSION_READ_PHONE_STATE);

        }

        // getActionBar returns null when the theme has no action bar, so the resulting
        // NullPointerException is caught and only logged.
        try {
            getActionBar().hide();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        // These session reads must come before initLayout, because initLayout reads
        // appointmentDetailData for the service list size, the payment type and the towing status.
        sessionManager = new SessionManager(this);
        invoice = sessionManager.getInvoice();
        appointmentDetailData = sessionManager.getBookingDetails();
        getTripamount = invoice.getTripamount();
        getMininumAmtToCollect = invoice.getMininumAmtToCollect();
        maxAmtToCollect = invoice.getMax_amountTocallect();
        selectedService = new ArrayList<>();

        initLayout();

        //get the service if picked before.
        ArrayList<InvoiceServiceslist> selctedService = new ArrayList<>();
        // Marks as checked each service whose id matches the booking's stored service and clears
        // the flag on every other one. String.matches treats getService() as a regular expression,
        // which for a plain id means exact whole-string equality.
        for (int i = 0; i < appointmentDetailData.getServiceslist().size(); i++) {
            if (appointmentDetailData.getServiceslist().get(i).getId().matches(appointmentDetailData.getService())) {
                Utility.printLog("app id : " + appointmentDetailData.getServiceslist().get(i).getId());
                appointmentDetailData.getServiceslist().get(i).setCheck(true);
                selctedService.add(appointmentDetailData.getServiceslist().get(i));

            } else {
                appointmentDetailData.getServiceslist().get(i).setCheck(false);
            }
        }
        // When no service matches, rv_services keeps no adapter and the services area shows
        // nothing.
        if (selctedService.size() > 0)
            ShowSelectedService(selctedService);


        // Float.parseFloat throws NumberFormatException if the stored minimum is empty or not
        // numeric, and that would stop onCreate.
        minAmt = Float.parseFloat(getMininumAmtToCollect);
        tv_job_id.setText(getResources().getString(R.string.walk_job_id_hint) + " " + appointmentDetailData.getBid());
        Utility.printLog("min amount to be collect is =" + getMininumAmtToCollect);
        tv_pic_loc.setText(invoice.getPickup());
        tv_drop_loc.setText(invoice.getDorp());


        // Formats the distance to two decimals in the default locale; for example, 3.456 is shown
        // as "3.46" after the distance unit.
        double dis = Double.parseDouble(invoice.getTripDistance());
        String disKM = String.format("%.2f", dis);
        tv_distacne.setText(sessionManager.getDistanceType() + " ( " + disKM + " )");


        // Both branches hide the distance row. Towing status "2" also hides the duration row, and
        // initLayout hides the misc charge, photo and service sections for the same status.
        LinearLayout ll_distance = (LinearLayout) findViewById(R.id.ll_distance);
        if (appointmentDetailData.getTowingStatus().equals("0")) {
            ll_distance.setVisibility(View.GONE);
        } else {

            ll_distance.setVisibility(View.GONE);
            if (appointmentDetailData.getTowingStatus().equals("2")) {
                View ll_duration = findViewById(R.id.ll_duration);
                ll_duration.setVisibility(View.GONE);
            }
        }


        //set amount
        if (sessionManager.getCurrencyType().equals("1")) {
            // Reached only when currency type is "1". With any other type, the fare, subtotal and
            // total views keep their layout text and total_amount stays 0.0, so the misc charge
            // watcher then shows only the typed charge.
            tv_system_cal_fare.setText(sessionManager.getCurrencySymbol() + " " + invoice.getAmount());
            tv_sub_total.setText(sessionManager.getCurrencySymbol() + " " + invoice.getSubtotal());
            tv_total_fee.setText(sessionManager.getCurrencySymbol() + " " + invoice.getAmount());
            total_amount = Double.parseDouble(invoice.getAmount());

        }
        tv_driver_earnings.setText(sessionManager.getCurrencySymbol() + " " + invoice.getMas_earning());


        // Each fee row below follows the same rule: it is shown only when the value is neither
        // empty nor exactly the string "0". A value such as "0.00" still shows the row, and a null
        // value would throw on isEmpty.
        if (!invoice.getDiscountVal().isEmpty() && !"0".equals(invoice.getDiscountVal())) {
            ll_discount_fee.setVisibility(View.VISIBLE);
            tv_discount_fee.setText(sessionManager.getCurrencySymbol() + " " + invoice.getDiscountVal());
        } else {
            ll_discount_fee.setVisibility(View.GONE);
        }


        if (!invoice.getAirportFee().isEmpty() && !"0".equals(invoice.getAirportFee())) {
            ll_airport_fee.setVisibility(View.VISIBLE);
            tv_airport_fee.setText(sessionManager.getCurrencySymbol() + " " + invoice.getAirportFee());
        } else {
            ll_airport_fee.setVisibility(View.GONE);
        }

        if (!invoice.getTip().isEmpty() && !"0".equals(invoice.getTip())) {
            ll_tip_fee.setVisibility(View.VISIBLE);
            tvTip.setText(sessionManager.getCurrencySymbol() + " " + invoice.getTip());
        } else {
            ll_tip_fee.setVisibility(View.GONE);
        }

        if (!invoice.getBaseFare().isEmpty() && !"0".equals(invoice.getBaseFare())) {
            ll_base_fare.setVisibility(View.VISIBLE);
            tv_base_fee.setText(sessionManager.getCurrencySymbol() + " " + invoice.getBaseFare());
        } else {
            ll_base_fare.setVisibility(View.GONE);
        }


        if (!invoice.getTripDistanceFee().isEmpty() && !"0".equals(invoice.getTripDistanceFee())) {
            ll_DistanceFee.setVisibility(View.VISIBLE);
            tv_distance_fee.setText(sessionManager.getCurrencySymbol() + " " + invoice.getTripDistanceFee());
        } else {
            ll_DistanceFee.setVisibility(View.GONE);
        }


        if (!invoice.getWaitingTimeFee().isEmpty() && !"0".equals(invoice.getWaitingTimeFee())) {
            ll_waiting_fee.setVisibility(View.VISIBLE);
            tv_waiting_fee.setText(sessionManager.getCurrencySymbol() + " " + invoice.getWaitingTimeFee());
        } else {
            ll_waiting_fee.setVisibility(View.GONE);
        }

        if (!invoice.getTripTimeFee().isEmpty() && !"0".equals(invoice.getTripTimeFee())) {
            ll_wait_fee.setVisibility(View.VISIBLE);
            tv_wait_fee.setText(sessionManager.getCurrencySymbol() + " " + invoice.getTripTimeFee());
        } else {
            ll_wait_fee.setVisibility(View.GONE);
        }


        // Converts the stored pickup and drop times from "yyyy-MM-dd HH:mm:ss" to a 12-hour clock,
        // so a stored time of 14:05:00 is displayed as "02:05 PM".
        tv_pick_time.setText(Utility.changeDateTimeFormate(sessionManager.getpickuptime(), "yyyy-MM-dd HH:mm:ss", "hh:mm a"));
        tv_drop_time.setText(Utility.changeDateTimeFormate(sessionManager.getdropuptime(), "yyyy-MM-dd HH:mm:ss", "hh:mm a"));

    }

    /**
     * Binds the views and attaches the listeners. It reads appointmentDetailData, so it must run
     * after the booking has been loaded from SessionManager.
     */
    private void initLayout() {
        tv_job_id = (TextView) findViewById(R.id.tv_job_id);
        tv_system_cal_fare = (TextView) findViewById(R.id.tv_system_cal_fare);
        tv_pick_time = (TextView) findViewById(R.id.tv_pick_time);
        tv_pic_loc = (TextView) findViewById(R.id.tv_pic_loc);
        tv_drop_time = (TextView) findViewById(R.id.tv_drop_time);
        tv_drop_loc = (TextView) findViewById(R.id.tv_drop_loc);
        tv_distacne = (TextView) findViewById(R.id.tv_distacne);
        tv_duration = (TextView) findViewById(R.id.tv_duration);
        tv_waiting_fee = (TextView) findViewById(R.id.tv_waiting_fee);

        tv_add_remove_services = (TextView) findViewById(R.id.tv_add_remove_services);
        rv_services = (RecyclerView) findViewById(R.id.rv_services);


        // The add/remove services listener is attached only when the booking has services; onClick
        // checks the same size again before opening the dialog.
        if (appointmentDetailData.getServiceslist().size() > 0) {
            tv_add_remove_services.setOnClickListener(this);
        }
        tv_base_fee = (TextView) findViewById(R.id.tv_base_fee);
        tv_distance_fee = (TextView) findViewById(R.id.tv_distance_fee);
        tv_wait_fee = (TextView) findViewById(R.id.tv_wait_fee);
        tv_airport_fee = (TextView) findViewById(R.id.tv_airport_fee);
        tv_credit_used_fee = (TextView) findViewById(R.id.tv_credit_used_fee);
        tv_discount_fee = (TextView) findViewById(R.id.tv_discount_fee);
        tv_driver_earnings = (TextView) findViewById(R.id.tv_driver_earnings);
        tv_total_fee = (TextView) findViewById(R.id.tv_total_fee);
        tvTip = (TextView) findViewById(R.id.tv_tip);
        title_airport_fee = (TextView) findViewById(R.id.title_airport_fee);


        ll_airport_fee = (LinearLayout) findViewById(R.id.ll_airport_fee);
        ll_tip_fee = (LinearLayout) findViewById(R.id.ll_tip_fee);

        ll_discount_fee = (LinearLayout) findViewById(R.id.ll_discount_fee);

        tv_sub_total = (TextView) findViewById(R.id.tv_sub_total);
        ll_base_fare = (LinearLayout) findViewById(R.id.ll_base_fare);
        ll_DistanceFee = (LinearLayout) findViewById(R.id.ll_DistanceFee);
        ll_waiting_fee = (LinearLayout) findViewById(R.id.ll_Waiting_fee);
        ll_wait_fee = (LinearLayout) findViewById(R.id.ll_wait_fee);
        ratingbar = (RatingBar) findViewById(R.id.rating_bar_diloge);
        ratingbar.setVisibility(View.VISIBLE);
        // Only stores the latest rating; nothing is sent until RatingValue runs.
        ratingbar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                ratingvalue = rating;

            }
        });
        btn_submit = (TextView) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);


        et_misc_charge = (TextView) findViewById(R.id.et_misc_charge);
        // Recomputes the displayed grand total each time the misc charge text changes, leaving
        // total_amount itself unchanged.
        et_misc_charge.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                Double grant_total = 0.0;
                // "\\.?" matches an empty field or a lone ".", and both fall back to the plain
                // total. Otherwise the text is parsed and added; for example, a total of 40.0 and
                // input "12.5" shows "52.5" after the currency symbol.
                if (!et_misc_charge.getText().toString().matches("\\.?"))
                    grant_total = Double.parseDouble(et_misc_charge.getText().toString()) + total_amount;
                else
                    grant_total = total_amount;
                tv_total_fee.setText(sessionManager.getCurrencySymbol() + " " + grant_total);
            }

            public void beforeTextChanged(CharSequence s,
                                          int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s,
                                      int start, int before, int count) {
            }
        });

        // Any view that reaches onClick must have its id handled in the switch there, or the click
        // does nothing.
        TextView tv_change_pay_type = (TextView) findViewById(R.id.tv_change_pay_type);
        tv_change_pay_type.setOnClickListener(this);
        rl_plus = ((RelativeLayout) findViewById(R.id.rl_plus));
        rl_plus.setOnClickListener(this);
        iv_pay_type = (ImageView) findViewById(R.id.iv_pay_type);
        // The initial payment type comes from the booking; afterwards only ShowAlertPay changes
        // it.
        payStaus = appointmentDetailData.getPayMentType();
        if ("1".equals(payStaus))
            iv_pay_type.setImageResource(R.drawable.invoice_card_icon);
        else
            iv_pay_type.setImageResource(R.drawable.invoice_insurance_icon);


        // For towing status "2", the services list, the misc charge field and the photo section
        // are all hidden, so the driver can only rate and submit.
        if (appointmentDetailData.getTowingStatus().matches("2")) {
            LinearLayout ll_misc_charge = (LinearLayout) findViewById(R.id.misc_charge);
            LinearLayout ll_img = (LinearLayout) findViewById(R.id.ll_img);
            tv_add_remove_services.setVisibility(View.GONE);
            ll_misc_charge.setVisibility(View.GONE);
            ll_img.setVisibility(View.GONE);
            rv_services.setVisibility(View.GONE);
        }
    }

    /**
     * Reopens the cash collection dialog when the stored appointment status is 12, so returning to
     * the screen at that stage shows it again, using the first invoice in the booking details.
     */
    @Override
    protected void onResume() {
        Utility.printLog("the invoice is : ");
        super.onResume();

        if (sessionManager.getAppointmentStatus() == 12)
            Amount_to_be_collect(appointmentDetailData.getInvoice().get(0));

    }

    /**
     * Routes clicks on the add-photo button, submit, the services link and the payment-type link;
     * any other id falls through the switch and does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_plus:
                // On Android 6.0 and above, the permission list is rebuilt on each tap so it
                // always requests phone state, camera and both storage permissions together.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    myPermissionConstantsArrayList.clear();
                    myPermissionConstantsArrayList.add(AppPermissionsRunTime.MyPermissionConstants.PERMISSION_READ_PHONE_STATE);
                    myPermissionConstantsArrayList.add(AppPermissionsRunTime.MyPermissionConstants.PERMISSION_CAMERA);
                    myPermissionConstantsArrayList.add(AppPermissionsRunTime.MyPermissionConstants.PERMISSION_WRITE_EXTERNAL_STORAGE);
                    myPermissionConstantsArrayList.add(AppPermissionsRunTime.MyPermissionConstants.PERMISSION_READ_EXTERNAL_STORAGE);
                    // Request code passed to the permission check. If permission is missing,
                    // ImageEditUpload is not started by this tap.
                    int REQUEST_CODE_PERMISSION_MULTIPLE = 123;
                    //check permission
                    if (AppPermissionsRunTime.checkPermission(this, myPermissionConstantsArrayList, REQUEST_CODE_PERMISSION_MULTIPLE)) {
                        //if has permission then move to next step
                        new ImageEditUpload(this);

                    }
                } else {
                    // Below Android 6.0, permissions are granted at install time, so the picker
                    // starts immediately.
                    new ImageEditUpload(this);
                }
                break;
            // Submit does not post the rating directly. UpdateServicesDetails goes first, and its
            // response decides whether cash collection comes before RatingValue.
            case R.id.btn_submit:
                UpdateServicesDetails();
                break;

            case R.id.tv_add_remove_services:
                if (appointmentDetailData.getServiceslist().size() > 0)
                    EditServiveDialog();
                break;

            case R.id.tv_change_pay_type:
                ShowAlertPay(getResources().getString(R.string.alret_pay_type));
                break;
        }
    }

    /**
     * The empty body keeps the back key from leaving the invoice screen.
     */
    @Override
    public void onBackPressed() {
    }


    /**
     * Posts the collected cash to UpdateCustomerWallet. On the expected success response it starts
     * RatingValue and closes the cash dialog.
     */
    public void amountRecieved() {
        mDialog = Utility.GetProcessDialog(InvoiceActivity1.this);
        mDialog.setMessage(getResources().getString(R.string.action_please_wait));
        mDialog.show();
        mDialog.setCancelable(false);


        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ent_sid", sessionManager.getSID());
            // Manual bookings send the invoice's minimum amount. All other bookings send the
            // amount typed into the cash dialog, which the submit handler saved in SessionManager
            // just before calling this method.
            if (appointmentDetailData.getMannualBooking().equals("1"))
                jsonObject.put("ent_amount", invoice.getMininumAmtToCollect());
            else
                jsonObject.put("ent_amount", sessionManager.getAmount());
            // ent_actual_amt is the trip amount that Amount_to_be_collect stored through
            // setApprAmount.
            jsonObject.put("ent_balance_type", "1");
            jsonObject.put("ent_appnt_id", sessionManager.getBid());
            jsonObject.put("ent_actual_amt", sessionManager.getApprAmount());
            jsonObject.put("ent_sess_token", sessionManager.getSessionToken());
            jsonObject.put("ent_dev_id", sessionManager.getDeviceId());
            Utility.printLog("request  of amount  : " + jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The same callback pattern is used by every request in this class: dismiss the shared
        // progress dialog, parse the response, then update the screen or show an error.
        OkHttp3Connection.doOkHttp3Connection("https://backend.example/services.php/UpdateCustomerWallet", OkHttp3Connection.Request_type.POST, jsonObject, new OkHttp3Connection.OkHttp3RequestCallback() {
            @Override
            public void onSuccess(String result) {


                Utility.printLog("response of amount  :" + result);
                Gson gson = new Gson();
                UpdateCustomerWallet updateCustomerWallet = gson.fromJson(result, UpdateCustomerWallet.class);
                // Checked for null because the field is shared; a later request may already have
                // replaced it with its own dialog.
                if (mDialog != null) {
                    mDialog.dismiss();
                    mDialog.cancel();
                }
                try {
                    Utility.printLog("getAppointmentDetails  response " + result);
                    // Success needs errFlag "0" together with errNum "69". Only then is the submit
                    // label reset and the rating request started.
                    if (updateCustomerWallet.getErrFlag().equals("0") && updateCustomerWallet.getErrNum().equals("69")) {
                        btn_submit.setText(getResources().getString(R.string.action_submit));
                        RatingValue();
                        if (cashCollectionDialog != null) {
                            cashCollectionDialog.dismiss();
                            cashCollectionDialog.cancel();
                        }
                    } else if (!updateCustomerWallet.getErrFlag().equals("1")) {
                        ErrorMessage(getResources().getString(R.string.action_message), updateCustomerWallet.getErrMsg(), false);
                    }
                } catch (Exception e) {
                    // Catches failures while reading the parsed response, such as a null field.
                    // The error dialog's OK button then returns to MainActivity.
                    Utility.printLog("getAppointmentDetailException = " + e);
                    ErrorMessage(getResources().getString(R.string.action_message), getResources().getString(R.string.action_something_went_wrong), true);
                }
            }

            // A transport error only closes the progress dialog, so the driver stays on the
            // invoice without a message.
            @Override
            public void onError(String error) {
                Utility.printLog("Animation action Response Didnt Came Error");
                if (mDialog != null) {
                    mDialog.dismiss();
                    mDialog.cancel();
                }

            }
        });
    }

    /**
     * Builds a non-cancelable alert. When flageforSwithchActivity is true, OK opens MainActivity
     * and finishes this screen; otherwise OK only closes the alert.
     */
    private void ErrorMessage(String title, String message, final boolean flageforSwithchActivity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(InvoiceActivity1.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(getResources().getString(R.string.action_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (flageforSwithchActivity) {

                    Intent intent = new Intent(InvoiceActivity1.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    dialog.dismiss();
                }

            }
        });
        final AlertDialog alert = builder.create();
        alert.setCancelable(false);
        // The alert is never shown for manual bookings ("1"), so for them every error in this
        // class is silent.
        if (!appointmentDetailData.getMannualBooking().equals("1"))
            alert.show();
    }


    /**
     * Posts the driver's rating for the current booking. Its success is the point where the job is
     * treated as finished on this device.
     */
    public void RatingValue() {
        mDialog = Utility.GetProcessDialog(InvoiceActivity1.this);
        mDialog.setMessage(getResources().getString(R.string.action_please_wait));

        mDialog.show();
        mDialog.setCancelable(false);


        JSONObject jsonObject = new JSONObject();
        try {
            // The timestamp comes from Utility as a GMT string, and ent_reason is always empty.
            jsonObject.put("ent_date_time", Utility.getCurrentDateTimeStringGMT());
            jsonObject.put("ent_reason", "");
            jsonObject.put("ent_booking_id", sessionManager.getBid());
            // Whatever the bar last reported is sent, or 0 if the driver never rated.
            jsonObject.put("ent_rating_num", ratingvalue);
            jsonObject.put("ent_sess_token", sessionManager.getSessionToken());
            jsonObject.put("ent_dev_id", sessionManager.getDeviceId());
            Utility.printLog("request  of rating  : " + jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        OkHttp3Connection.doOkHttp3Connection("https://backend.example/services.php/updateDriverReview", OkHttp3Connection.Request_type.POST, jsonObject, new OkHttp3Connection.OkHttp3RequestCallback() {
            @Override
            public void onSuccess(String result) {


                Utility.printLog("response of amount  :" + result);
                if (mDialog != null) {
                    mDialog.dismiss();
                    mDialog.cancel();
                }
                try {
                    Utility.printLog("updateDriverReview response " + result);
                    // finish() only queues the activity's closing, so the lines after it still run
                    // within this callback.
                    finish();
                    sessionManager.setBid("");
                    sessionManager.setSid("");
                    // Publishes the completed status using getBid1, getChn and getDt, which are
                    // separate from the bid and session id that were just cleared.
                    MyPubnub.getInstance(getApplicationContext()).publishOrderStatus(sessionManager.getBid1(), sessionManager.getChn(), sessionManager.getDt(), AppConstants.getAptStatus_Completed.value);
                } catch (Exception e) {
                      ErrorMessage(getResources().getString(R.string.action_message), getResources().getString(R.string.action_something_went_wrong), true);
                }
            }

            // A transport error only closes the progress dialog; the booking ids stay in place and
            // the screen stays open.
            @Override
            public void onError(String error) {
                Utility.printLog("Animation action Response Didnt Came Error");
                if (mDialog != null) {
                    mDialog.dismiss();
                    mDialog.cancel();
                }

            }
        });
    }

    /**
     * Opens the service picker over the booking's own service list. The adapter's check flags
     * change that same list, so choices persist the next time the dialog opens.
     */
    public void EditServiveDialog() {
        // The layout is set on the reused dialog each time; its no-title feature was already
        // requested in onCreate.
        ServiceListDialog.setContentView(R.layout.dialog_service_vehicle);
        ServiceListDialog.setCanceledOnTouchOutside(false);
        ServiceListDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        ServiceListDialog.show();
        LinearLayout ll_head = (LinearLayout) ServiceListDialog.findViewById(R.id.ll_head);
        ll_head.setVisibility(View.VISIBLE);

        // Re-checks the booking's original service every time the dialog opens. Unlike the loop in
        // onCreate, it never clears the flags on other services.
        for (int i = 0; i < appointmentDetailData.getServiceslist().size(); i++) {
            if (appointmentDetailData.getServiceslist().get(i).getId().matches(appointmentDetailData.getService()))
                appointmentDetailData.getServiceslist().get(i).setCheck(true);
        }
        // Both lists are filled only inside the adapter callback. Until the adapter reports a
        // selection, submit sends an empty service list.
        final ArrayList<String> serviceID = new ArrayList<>();
        final ArrayList<InvoiceServiceslist> selctedServiceFromDialog = new ArrayList<>();

        // The adapter hands back the full list with check flags, and the callback keeps only the
        // checked entries.
        RecyclerView rv_vehicle_service = (RecyclerView) ServiceListDialog.findViewById(R.id.rv_vehicle_service);
        //send vehicle service list here
        RVAInvoiceAddRemoveService rvaInvoiceAddRemoveService = new RVAInvoiceAddRemoveService(this, appointmentDetailData.getServiceslist(), new RVAInvoiceAddRemoveService.ReturnselectedService() {
            @Override
            public void selectedService(ArrayList<InvoiceServiceslist> selectedService1) {
                // The first assignment and the clear() act on a new empty list, which the next
                // line then replaces with the adapter's list.
                selectedService = new ArrayList<>();

                selectedService.clear();
                selectedService = selectedService1;
                serviceID.clear();
                selctedServiceFromDialog.clear();
                // Rebuilds the selection from scratch on each callback, so unchecking a service
                // removes it from the list sent on submit.
                for (int i = 0; i < selectedService1.size(); i++) {
                    if (selectedService1.get(i).isCheck()) {
                        serviceID.add(selectedService1.get(i).getId());
                        selctedServiceFromDialog.add(selectedService1.get(i));
                    }
                }


            }
        });
        rv_vehicle_service.setLayoutManager(new LinearLayoutManager(InvoiceActivity1.this));
        rv_vehicle_service.setAdapter(rvaInvoiceAddRemoveService);
        rvaInvoiceAddRemoveService.notifyDataSetChanged();

        TextView tv_service_submit = (TextView) ServiceListDialog.findViewById(R.id.tv_service_submit);
        // Dismisses the dialog, posts the chosen services and shows them at once in the invoice
        // list, without waiting for the server's reply.
        tv_service_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServiceListDialog.dismiss();
                AddServices(selctedServiceFromDialog);
                ShowSelectedService(selctedServiceFromDialog);
            }
        });


    }

    /**
     * Creates a new adapter and layout manager on each call instead of updating the previous
     * adapter.
     */
    private void ShowSelectedService(ArrayList<InvoiceServiceslist> selctedServiceFromDialog) {
        RVAShowServiceInInvoice rvaShowServiceInInvoice = new RVAShowServiceInInvoice(this, selctedServiceFromDialog);
        rv_services.setLayoutManager(new LinearLayoutManager(InvoiceActivity1.this));
        rv_services.setAdapter(rvaShowServiceInInvoice);
        rvaShowServiceInInvoice.notifyDataSetChanged();
    }

    /**
     * Asks the driver to confirm a payment type change. The button labelled yes is the negative
     * button and toggles between card ("1") and insurance ("2"); the no button only closes the
     * alert.
     */
    public void ShowAlertPay(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.action_alert));
        builder.setMessage(msg);
        builder.setNegativeButton(getResources().getString(R.string.action_yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if ("1".equals(payStaus)) {

                    payStaus = "2";
                    iv_pay_type.setImageResource(R.drawable.invoice_insurance_icon);
                } else {
                    payStaus = "1";
                    iv_pay_type.setImageResource(R.drawable.invoice_card_icon);
                }
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(getResources().getString(R.string.action_no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        AlertDialog alert = builder.create();
        alert.setCancelable(false);
        alert.show();

    }

    /**
     * Receives the camera, gallery and crop results. Codes 11 and 12 both lead to startCropImage,
     * which reads VariableConstants.newFile, so that shared static must already point at the
     * source image before the crop starts.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {


        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and any result other than RESULT_OK are ignored with no message.
        if (resultCode == Activity.RESULT_OK && requestCode != -1) {
            switch (requestCode) {
                // The camera result carries no data here; the crop works on whatever file
                // VariableConstants.newFile already points to.
                case 11: // camera picture
                    fileType = "image";

                    startCropImage();
                    break;
                // Copies the picked gallery image into a new local file so the crop activity gets
                // a plain file path instead of a content URI.
                case 12: // gallery picture
                    try {

                        Utility.printLog("RegistrationAct in GALLERY_PIC:");
                        takenNewImage = "";
                        state = Environment.getExternalStorageState();
                        // System.nanoTime() gives each copy a distinct name, such as "Driver" plus
                        // a long number plus ".png". The S3 key reuses this name, and photo
                        // removal later matches on it.
                        takenNewImage = "Driver" + String.valueOf(System.nanoTime()) + ".png";


                        // Uses external storage only when it is mounted and falls back to the
                        // app's private files directory otherwise. The CropImages folder must
                        // already exist, because FileOutputStream does not create parent
                        // directories.
                        if (Environment.MEDIA_MOUNTED.equals(state)) {
                            VariableConstants.newFile = new File(Environment.getExternalStorageDirectory() + "/Driver/Media/Images/CropImages/", takenNewImage);
                        } else {
                            VariableConstants.newFile = new File(getFilesDir() + "/Driver/Media/Images/CropImages/", takenNewImage);
                        }


                        // A null data Intent or URI, or any copy failure, is caught below and
                        // reported to the driver with a toast.
                        InputStream inputStream = getContentResolver().openInputStream(data.getData());
                        FileOutputStream fileOutputStream = new FileOutputStream(VariableConstants.newFile);

                        Utility.copyStream(inputStream, fileOutputStream);
                        fileOutputStream.close();
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        //update original File
                        VariableConstants.newProfileImageUri = Uri.fromFile(VariableConstants.newFile);
                        // Logging the stream prints the object, not the image contents.
                        Utility.printLog("RegistrationAct in GALLERY_PIC fileOutputStream: " + fileOutputStream);
                        startCropImage();

                    } catch (Exception e) {
                        Utility.printLog("RegistrationAct in GALLERY_PIC Error while creating newfile:" + e);
                        Toast.makeText(this, getResources().getString(R.string.action_choose_other_image_alret) + " " + getResources().getString(R.string.action_try_again), Toast.LENGTH_LONG).show();
                    }
                    break;
                case 13: // cropped image
                    fileName = "";
                    // The crop activity returns the path of the saved square image.
                    String path = data.getStringExtra(CropImage.IMAGE_PATH);

                    // The path has to be in imagefile before the upload starts, because the upload
                    // callback keeps the URL only if this path is still present.
                    imagefile.add(path);
                    uploadDriverImage(new File(path));

                    // iv_one shows only the latest cropped photo; the strip adapter shows all of
                    // them.
                    ImageView iv_one = (ImageView) findViewById(R.id.iv_one);


                    iv_one.setImageURI(Uri.parse(path));

                    Utility.printLog("RegistrationAct CROP_IMAGE file path " + imagefile.size());

                    // Counts the new photo, then hides the add button once the count reaches the
                    // limit. With the limit of 2, the second photo makes 2 > 1 true.
                    imageCount++;
                    imageUploadRVA.notifyDataSetChanged();
                    if (imageCount > Licence_image_no - 1)
                        rl_plus.setVisibility(View.GONE);
                    break;
                // Reached for a RESULT_OK result whose request code this screen does not handle.
                default:
                    Toast.makeText(this, getResources().getString(R.string.action_choose_other_image_alret) + " " + getResources().getString(R.string.action_try_again), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Starts the crop on the file in VariableConstants.newFile. The result comes back with request
     * code 13.
     */
    private void startCropImage() {
        Intent intent = new Intent(this, CropImage.class);
        intent.putExtra(CropImage.IMAGE_PATH, VariableConstants.newFile.getPath());
        intent.putExtra(CropImage.SCALE, true);
        // Equal aspect values of 4 and 4 force a square crop; SCALE lets the cropper scale the
        // image.
        intent.putExtra(CropImage.ASPECT_X, 4);
        intent.putExtra(CropImage.ASPECT_Y, 4);
        startActivityForResult(intent, 13);
    }

    /**
     * Posts the selected service ids for the booking and then redraws every fare row from the
     * first invoice in the response.
     */
    private void AddServices(final ArrayList<InvoiceServiceslist> selctedServiceFromDialog) {
        mDialog = Utility.GetProcessDialog(InvoiceActivity1.this);
        mDialog.setMessage(getResources().getString(R.string.action_please_wait));

        mDialog.show();
        mDialog.setCancelable(false);

        String ent_services = "";
        // Prefixes each id with a comma, so ids "3" and "7" produce ",3,7", and an empty selection
        // sends "".
        for (int i = 0; i < selctedServiceFromDialog.size(); i++) {

            ent_services = ent_services + "," + selctedServiceFromDialog.get(i).getId();
        }


        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ent_services", ent_services);
            jsonObject.put("ent_booking_id", sessionManager.getBid());
            jsonObject.put("ent_sess_token", sessionManager.getSessionToken());
            jsonObject.put("ent_dev_id", sessionManager.getDeviceId());
            Utility.printLog("request  of amount  : " + jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Runs the callback on a response that can update views, so the OkHttp3Connection helper
        // is expected to deliver on the main thread.
        OkHttp3Connection.doOkHttp3Connection("https://backend.example/services.php/addServices", OkHttp3Connection.Request_type.POST, jsonObject, new OkHttp3Connection.OkHttp3RequestCallback() {
            @Override
            public void onSuccess(String result) {


                Utility.printLog("response of AddServices  :" + result);
                if (mDialog != null) {
                    mDialog.dismiss();
                    mDialog.cancel();
                }
                try {
                    Gson gson = new Gson();
                    AddedInvoicePojo addedInvoicePojo = gson.fromJson(result, AddedInvoicePojo.class);


                    // Reads the first invoice in the response. An empty invoice list or a missing
                    // field throws, which lands in the catch and sends the driver back to
                    // MainActivity.
                    tv_system_cal_fare.setText(sessionManager.getCurrencySymbol() + " " + addedInvoicePojo.getInvoice().get(0).getAmount());
                    tv_sub_total.setText(sessionManager.getCurrencySymbol() + " " + addedInvoicePojo.getInvoice().get(0).getSubtotal());
                    tv_discount_fee.setText(sessionManager.getCurrencySymbol() + " " + addedInvoicePojo.getInvoice().get(0).getDiscountVal());
                    tv_total_fee.setText(sessionManager.getCurrencySymbol() + " " + addedInvoicePojo.getInvoice().get(0).getAmount());
                    // The new total becomes the base for the misc charge watcher. Text already in
                    // the misc field is not re-added until it is edited again.
                    total_amount = Double.parseDouble(addedInvoicePojo.getInvoice().get(0).getAmount());

                    // The fee rows below are shown or hidden by the same non-empty and not-"0"
                    // rule that onCreate uses, now applied to the response invoice.
                    if (!addedInvoicePojo.getInvoice().get(0).getDiscountVal().isEmpty() && !"0".equals(addedInvoicePojo.getInvoice().get(0).getDiscountVal())) {
                        ll_discount_fee.setVisibility(View.VISIBLE);
                        tv_discount_fee.setText(sessionManager.getCurrencySymbol() + " " + addedInvoicePojo.getInvoice().get(0).getDiscountVal());
                    } else {
                        ll_discount_fee.setVisibility(View.GONE);
                    }


                    if (!addedInvoicePojo.getInvoice().get(0).getAirportFee().isEmpty() && !"0".equals(addedInvoicePojo.getInvoice().get(0).getAirportFee())) {
                        ll_airport_fee.setVisibility(View.VISIBLE);
                        tv_airport_fee.setText(sessionManager.getCurrencySymbol() + " " + addedInvoicePojo.getInvoice().get(0).getAirportFee());
                    } else {
                        ll_airport_fee.setVisibility(View.GONE);
                    }


                    if (!addedInvoicePojo.getInvoice().get(0).getTip().isEmpty() && !"0".equals(addedInvoicePojo.getInvoice().get(0).getTip())) {
                        ll_tip_fee.setVisibility(View.VISIBLE);
                        tvTip.setText(sessionManager.getCurrencySymbol() + " " + addedInvoicePojo.getInvoice().get(0).getTip());
                    } else {
                        ll_tip_fee.setVisibility(View.GONE);
                    }

                    if (!addedInvoicePojo.getInvoice().get(0).getBaseFare().isEmpty() && !"0".equals(addedInvoicePojo.getInvoice().get(0).getBaseFare())) {
                        ll_base_fare.setVisibility(View.VISIBLE);
                        tv_base_fee.setText(sessionManager.getCurrencySymbol() + " " + addedInvoicePojo.getInvoice().get(0).getBaseFare());
                    } else {
                        ll_base_fare.setVisibility(View.GONE);
                    }

                    if (!addedInvoicePojo.getInvoice().get(0).getTripDistanceFee().isEmpty() && !"0".equals(addedInvoicePojo.getInvoice().get(0).getTripDistanceFee())) {
                        ll_DistanceFee.setVisibility(View.VISIBLE);
                        tv_distance_fee.setText(sessionManager.getCurrencySymbol() + " " + addedInvoicePojo.getInvoice().get(0).getTripDistanceFee());
                    } else {
                        ll_DistanceFee.setVisibility(View.GONE);
                    }

                    if (!addedInvoicePojo.getInvoice().get(0).getWaitingTimeFee().isEmpty() && !"0".equals(addedInvoicePojo.getInvoice().get(0).getWaitingTimeFee())) {
                        ll_waiting_fee.setVisibility(View.VISIBLE);
                        tv_waiting_fee.setText(sessionManager.getCurrencySymbol() + " " + addedInvoicePojo.getInvoice().get(0).getWaitingTimeFee());
                    } else {
                        ll_waiting_fee.setVisibility(View.GONE);
                    }

                    if (!addedInvoicePojo.getInvoice().get(0).getTripTimeFee().isEmpty() && !"0".equals(addedInvoicePojo.getInvoice().get(0).getTripTimeFee())) {
                        ll_wait_fee.setVisibility(View.VISIBLE);
                        tv_wait_fee.setText(sessionManager.getCurrencySymbol() + " " + addedInvoicePojo.getInvoice().get(0).getTripTimeFee());
                    } else {
                        ll_wait_fee.setVisibility(View.GONE);
                    }


                } catch (Exception e) {
                    ErrorMessage(getResources().getString(R.string.action_message), getResources().getString(R.string.action_something_went_wrong), true);
                }
            }

            // A transport error leaves the old fare rows in place, while the services list already
            // shows the new selection.
            @Override
            public void onError(String error) {
                Utility.printLog("Animation action Response Didnt Came Error");
                if (mDialog != null) {
                    mDialog.dismiss();
                    mDialog.cancel();
                }

            }
        });
    }

    /**
     * Uploads one cropped photo to S3 under "ServiceImage/" plus its file name, and records the
     * returned URL only if the photo is still attached.
     */
    private void uploadDriverImage(File uri) {
        Upload_file_AmazonS3 amazonS3 = Upload_file_AmazonS3.getInstance(this, "YOUR_COGNITO_IDENTITY_POOL_ID");


        // This URL is built for the log line; the one actually stored is the url the upload
        // callback supplies.
        String imageUrl = "https://s3.amazonaws.com/example-bucket/" + "ServiceImage/"+uri.getName();
        Log.d("baby", "amzonUpload: "+imageUrl);
        Log.d("baby", "amzonUpload: "+imagefile);
        amazonS3.Upload_data("example-bucket", "ServiceImage/"+uri.getName(), uri, new Upload_file_AmazonS3.Upload_CallBack() {
            @Override
            public void sucess(String url) {

                // A photo removed before its upload finished is no longer in imagefile, so its URL
                // is dropped here instead of being sent.
                if (imagefile.contains(uri.getPath()))
                    amazonUploadedimg.add(url);
                Log.d("success amzonUpload : ", ""+String.valueOf(amazonUploadedimg));
            }



            // A failed upload is only logged. The photo stays in the strip, but no URL for it is
            // sent on submit.
            @Override
            public void error(String errormsg) {
                Log.d("ImageUpload", "error");
            }
        });
    }

    /**
     * Sends the uploaded photo URLs and the misc charge. The response decides between cash
     * collection and going straight to the rating.
     */
    private void UpdateServicesDetails() {
        mDialog = Utility.GetProcessDialog(InvoiceActivity1.this);
        mDialog.setMessage(getResources().getString(R.string.action_please_wait));

        mDialog.show();
        mDialog.setCancelable(false);

        // Joins the URLs with commas and no leading separator, so [a, b] becomes "a,b" and no
        // uploads give "".
        String ent_images = "";
        for (int i = 0; i < amazonUploadedimg.size(); i++) {
            if (i == 0)
                ent_images = amazonUploadedimg.get(i);
            else
                ent_images = ent_images + "," + amazonUploadedimg.get(i);

        }

        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("ent_images", ent_images);
            jsonObject.put("ent_booking_id", sessionManager.getBid());
            jsonObject.put("ent_sess_token", sessionManager.getSessionToken());
            jsonObject.put("ent_dev_id", sessionManager.getDeviceId());
            // An empty field or a lone "." sends "0"; any other text is sent exactly as typed.
            if (!et_misc_charge.getText().toString().matches("\\.?") && et_misc_charge.getText().toString() != "")
                jsonObject.put("misc_charge", et_misc_charge.getText().toString());
            else
                jsonObject.put("misc_charge", "0");

            Utility.printLog("request  of amount  : " + jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Photos whose uploads have not finished by the time of submit are not in
        // amazonUploadedimg, so they are not part of this request.
        OkHttp3Connection.doOkHttp3Connection("https://backend.example/services.php/updateServicesDetails", OkHttp3Connection.Request_type.POST, jsonObject, new OkHttp3Connection.OkHttp3RequestCallback() {
            @Override
            public void onSuccess(String result) {


                Utility.printLog("response of AddServices  ::" + result);
                if (mDialog != null) {
                    mDialog.dismiss();
                    mDialog.cancel();
                }
                try {
                    Gson gson = new Gson();
                    AddedInvoicePojo addedInvoicePojo = gson.fromJson(result, AddedInvoicePojo.class);


                    tv_system_cal_fare.setText(sessionManager.getCurrencySymbol() + " " + addedInvoicePojo.getInvoice().get(0).getAmount());
                    tv_sub_total.setText(sessionManager.getCurrencySymbol() + " " + addedInvoicePojo.getInvoice().get(0).getSubtotal());
                    tv_discount_fee.setText(sessionManager.getCurrencySymbol() + " " + addedInvoicePojo.getInvoice().get(0).getDiscountVal());
                    tv_total_fee.setText(sessionManager.getCurrencySymbol() + " " + addedInvoicePojo.getInvoice().get(0).getAmount());
                    // A returned minimum above zero opens the cash dialog with that response
                    // invoice; zero or less goes straight to RatingValue. A non-numeric minimum
                    // throws into the catch.
                    if (Double.parseDouble(addedInvoicePojo.getInvoice().get(0).getMininumAmtToCollect()) > 0)
                        Amount_to_be_collect(addedInvoicePojo.getInvoice().get(0));
                    else
                        RatingValue();


                } catch (Exception e) {
                    ErrorMessage(getResources().getString(R.string.action_message), getResources().getString(R.string.action_something_went_wrong), true);
                }
            }

            // On a transport error the driver stays on the invoice and can press submit again.
            @Override
            public void onError(String error) {
                Utility.printLog("Animation action Response Didnt Came Error");
                if (mDialog != null) {
                    mDialog.dismiss();
                    mDialog.cancel();
                }

            }
        });

    }


    ///////////Payment collect from here//////////////////
    public void Amount_to_be_collect(final Invoice addedInvoicePojo) {
        // Fills and shows the cash collection dialog for the given invoice. Its fields are set
        // only when AppConstants.getAptStatus_AmountCollect.value is "11".
        cashCollectionDialog.setCanceledOnTouchOutside(false);
        cashCollectionDialog.setContentView(R.layout.dialog_to_total_collect_cash);
        cashCollectionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));


        // Parsed before the branch, so an empty or non-numeric minimum throws before the dialog is
        // built.
        float mininumAmtToCollect = Float.parseFloat(addedInvoicePojo.getMininumAmtToCollect());

        if (AppConstants.getAptStatus_AmountCollect.value.equals("11")) {

            Utility.printLog("min amount to be collect is =" + mininumAmtToCollect);
            // A zero minimum marks the job complete, sets appointment status 4 and sends the
            // rating right away, and the code then goes on to build the dialog below.
            if (mininumAmtToCollect == 0) {
                MyPubnub.getInstance(getApplicationContext()).publishOrderStatus(sessionManager.getBid1(), sessionManager.getChn(), sessionManager.getDt(), AppConstants.getAptStatus_Completed.value);
                sessionManager.setAppointmentStatus(4);
                RatingValue();
                sessionManager.setBid("");
                sessionManager.setSid("");
            }


            TextView tripAmount = (TextView) cashCollectionDialog.findViewById(R.id.tv_tripAmount);
            TextView sumLastDue = (TextView) cashCollectionDialog.findViewById(R.id.tv_sumLastDue);

            TextView tvTotal = (TextView) cashCollectionDialog.findViewById(R.id.tv_total);


            // Currency type "0" puts the symbol after the amount, and every other type puts it
            // before.
            if (sessionManager.getCurrencyType().equals("0")) {
                tripAmount.setText(addedInvoicePojo.getTripamount() + " " + sessionManager.getCurrencySymbol());
                sumLastDue.setText(addedInvoicePojo.getSumLastDue() + " " + sessionManager.getCurrencySymbol());

            } else {
                tripAmount.setText(sessionManager.getCurrencySymbol() + " " + addedInvoicePojo.getTripamount());
                sumLastDue.setText(sessionManager.getCurrencySymbol() + " " + addedInvoicePojo.getSumLastDue());

            }
            // Empty trip or balance strings count as 0. For example, a trip of "25.5" with a
            // previous due of "4.25" shows a total of "29.75".
            float trip = 0, balance = 0;
            if (!addedInvoicePojo.getTripamount().isEmpty())
                trip = Float.parseFloat(addedInvoicePojo.getTripamount());
            if (!addedInvoicePojo.getSumLastDue().isEmpty())
                balance = Float.parseFloat(addedInvoicePojo.getSumLastDue());

            if (sessionManager.getCurrencyType().equals("0")) {
                tvTotal.setText(String.format("%.2f", trip + balance) + " " + sessionManager.getCurrencySymbol());

            } else {
                tvTotal.setText(sessionManager.getCurrencySymbol() + " " + String.format("%.2f", trip + balance));
            }


            final TextView etamount = (TextView) cashCollectionDialog.findViewById(R.id.et_amount);
            final TextView tvCurrencyAmount = (TextView) cashCollectionDialog.findViewById(R.id.tv_currency_amount);
            tvCurrencyAmount.setText(sessionManager.getCurrencySymbol());
            final Button submit_amount = (Button) cashCollectionDialog.findViewById(R.id.submit_amount);
            // Saves the minimum, the trip amount and a reset amount of "0" in SessionManager.
            // amountRecieved and the error messages read them back from there.
            sessionManager.setMinimumAmount(addedInvoicePojo.getMininumAmtToCollect());
            sessionManager.setApprAmount(addedInvoicePojo.getTripamount());
            sessionManager.setAmount("0");


            // An empty entry or a lone "." shows the minimum-payment message. Otherwise the amount
            // is saved and must not exceed the invoice maximum before it is posted.
            submit_amount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utility.printLog("entered amount: =" + etamount.getText().toString() + " getMininumAmtToCollect=" + addedInvoicePojo.getMininumAmtToCollect() + " getTripamount=" + getTripamount);
                    if (!etamount.getText().toString().matches("\\.?")) {
                        sessionManager.setAmount(etamount.getText().toString());
                        float collectedAmount = Float.parseFloat(sessionManager.getAmount());
                        float maxAmt = Float.parseFloat(addedInvoicePojo.getMax_amountTocallect());

                        // The check is inclusive. With a maximum of "50", an entry of 50 is
                        // accepted and 60 shows the maximum-payment message.
                        if (collectedAmount <= maxAmt) {
                            cashCollectionDialog.dismiss();
                            amountRecieved();


                        } else {
                            ErrorMessage(getResources().getString(R.string.action_message), getResources().getString(R.string.max_payment_spec) + " " + addedInvoicePojo.getMax_amountTocallect() + " " + sessionManager.getCurrencySymbol(), false);

                        }
                    } else {


                        // Shown for an empty entry or a lone "." and quotes the minimum stored
                        // earlier through setMinimumAmount.
                        ErrorMessage(getResources().getString(R.string.action_message), getResources().getString(R.string.min_payment_spec) + " " + sessionManager.getMinimumAmount() + " " + sessionManager.getCurrencySymbol(), false);

                    }
                }
            });
            // The dialog is shown only inside the status "11" branch; otherwise this method sets
            // up the dialog window but never shows it.
            cashCollectionDialog.show();

        }

    }

}
