/*
 * Lists the driver's bookings with passenger name, pickup and drop addresses, booking id, time,
 * amount and a status label. Binding a row also copies that booking's currency type, currency
 * symbol and distance type into the session. So the session holds the values of the last row
 * bound, and the amount is formatted from them. Tapping a row parses the booking's status; a
 * status of 9 opens BookingReceiptAct1 with the booking passed as a Serializable under "APT", and
 * any other status does nothing.
 */
package com.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.pojo.AptDtlsPojo;
import com.app.utility.AppConstants;
import com.app.utility.SessionManager;
import com.app.utility.Utility;
import com.app.youtowdriver.BookingReceiptAct1;
import com.app.youtowdriver.R;

import java.util.ArrayList;

public class MyBookingsLVA extends ArrayAdapter<AptDtlsPojo> {

	private Context mContext;
	private SessionManager sessionManager;
	private ArrayList<AptDtlsPojo> aptDtlsData;
	private Typeface clanProNew;

	//class level variables
	private String imageUrl="";


	public MyBookingsLVA(Context context, int resource, ArrayList<AptDtlsPojo> aptDtlsData) {
		super(context, R.layout.row_my_bookings, aptDtlsData);

		mContext = context;
		this.aptDtlsData = aptDtlsData;
		sessionManager =new SessionManager(context);

		// Loaded once from the app's assets and applied only when a row's views are first created,
		// so recycled rows keep the font without reloading it.
		clanProNew=Typeface.createFromAsset(mContext.getAssets(),
				"fonts/ClanPro-News_0.otf");
	}

	@Override
	public int getCount() {
		return aptDtlsData.size();
	}

	@Override
	public AptDtlsPojo getItem(int position) {
		return aptDtlsData.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final AptDtlsPojo aptDtlsPojoItem = aptDtlsData.get(position);
		final ViewHolder holder;

		// A tagged convertView is reused as is; otherwise a new row is inflated and its views are
		// looked up once and stored in the tag.
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.row_my_bookings_list, parent, false);

			holder.llMyOrdersCell = (RelativeLayout) convertView.findViewById(R.id.rl_booking_cell);
			holder.tv_passenger_name = (TextView) convertView.findViewById(R.id.tv_passenger_name);
			holder.tv_passenger_name.setTypeface(clanProNew);
			holder.tvPickUp = (TextView) convertView.findViewById(R.id.tv_pick_up);
			holder.tvPickUp.setTypeface(clanProNew);
			holder.tvDropUp = (TextView) convertView.findViewById(R.id.tv_drop_up);
			holder.tvDropUp.setTypeface(clanProNew);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_time.setTypeface(clanProNew);
			holder.tv_amount = (TextView) convertView.findViewById(R.id.tv_amount);
			holder.tv_amount.setTypeface(clanProNew);
			holder.tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
			holder.tvStatus.setTypeface(clanProNew);
			holder.ivProfilePic = (ImageView) convertView.findViewById(R.id.iv_profile);
			holder.tv_bid = (TextView) convertView.findViewById(R.id.tv_bid);
			holder.tv_bid.setTypeface(clanProNew);
			convertView.setTag(holder);
		}
		// These session writes happen before the amount is formatted below, which reads the
		// currency values back from the session.
		sessionManager.setCurrencyType(aptDtlsPojoItem.getCurrencyType());
		sessionManager.setCurrencySymbol(aptDtlsPojoItem.getCurrencySymbol());
		sessionManager.setDistanceType(aptDtlsPojoItem.getDistanceParameter());

		holder.tv_passenger_name.setText(aptDtlsPojoItem.getFname());
		holder.tvPickUp.setText(aptDtlsPojoItem.getAddrLine1());
		holder.tvDropUp.setText(aptDtlsPojoItem.getDropLine1());
		holder.tv_bid.setText(mContext.getResources().getString(R.string.label_header_bookind_id)+" "+aptDtlsPojoItem.getBid());
		// Only the time of day is kept: a time of 14:05:00 in the "yyyy-MM-dd HH:mm:ss" input
		// becomes "02:05 PM".
		holder.tv_time.setText(Utility.changeDateTimeFormate(aptDtlsPojoItem.getApntTime(),"yyyy-MM-dd HH:mm:ss","hh:mm a"));

		// Currency type "1" puts the symbol first, so "$" and 25 give "$ 25"; any other type gives
		// "25 $".
		if (sessionManager.getCurrencyType().equals("1")){
			holder.tv_amount.setText(sessionManager.getCurrencySymbol()+" "+aptDtlsPojoItem.getAmount());
		} else {
			holder.tv_amount.setText(aptDtlsPojoItem.getAmount()+" "+sessionManager.getCurrencySymbol());
		}
		// status "9" is a completed job
		if(AppConstants.getAptStatus_Completed.value.equals(aptDtlsPojoItem.getStatus())){
			holder.tvStatus.setText(mContext.getString(R.string.label_completed_status));
		} else {
			// Cleared for other statuses, because a recycled row could still show the label from a
			// completed booking.
			holder.tvStatus.setText("");
		}


		holder.llMyOrdersCell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				myOnItemClickListener(aptDtlsPojoItem);
			}
		});

		return convertView;    
	}


	/**************************************************
	 * private methods
	 **************************************************/	

	private void myOnItemClickListener(final AptDtlsPojo aptDtlsPojoItem) {
		// The status must be a decimal integer string; a non-numeric status makes Integer.parseInt
		// throw NumberFormatException on tap.
		int jobStatus = Integer.parseInt(aptDtlsPojoItem.getStatus());

		switch (jobStatus) {

			case 9:
				Intent intent = new Intent(mContext, BookingReceiptAct1.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("APT", aptDtlsPojoItem);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
				break;

			default:

				break;
		}
	}

	/**************************************************
	 *  nested classes
	 **************************************************/

	private class ViewHolder {
		TextView tv_passenger_name, tvPickUp, tvDropUp, tv_time, tv_amount, tv_bid,tvStatus;
		ImageView ivProfilePic;
		RelativeLayout llMyOrdersCell;
	}

}
