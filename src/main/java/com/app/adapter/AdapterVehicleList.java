/*
 * Shows a list of the driver's vehicles with a checkbox per row and lets the driver pick one of
 * them. Picking a vehicle writes its id and type image to the session, hides the keyboard, and
 * sets the global SERVICE_SELECTED flag. If the vehicle has services, a reusable dialog lists them
 * through RVAVehicleService, and the chosen service ids go back to the caller through
 * ReturnServiceId1. The public isVehicleSet flag, shared by every row, records whether a vehicle
 * is currently chosen.
 */
package com.app.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.app.pojo.Workpalce;
import com.app.utility.SessionManager;
import com.app.utility.Utility;
import com.app.utility.VariableConstants;
import com.app.youtowdriver.R;

import java.util.ArrayList;

public class AdapterVehicleList extends ArrayAdapter<Workpalce>{
	private Context context;
 private ArrayList<Workpalce> workpalces;
 /**
  * Shared by all rows: while true, any further check is reverted, and a row shows as checked only
  * if its vehicle id also matches the session's vehicle id.
  */
 public boolean isVehicleSet=false;
 private SessionManager sessionManager;
 /**
  * Created once and reused for every service prompt, so the no-title feature is requested in the
  * constructor, before any setContentView call.
  */
 private Dialog ServiceListDialog;
 /**
  * Null until the service list reports a selection; the submit button reads it to decide whether
  * the dialog may close.
  */
 private ArrayList<String> vehicleServiceId;
 ReturnServiceId1 returnServiceId;



	public AdapterVehicleList(Context context, ArrayList<Workpalce> workpalces,
                              ReturnServiceId1 returnServiceId) {

		super(context, R.layout.row_vehicle_list, workpalces);
		this.context = context;
		this.workpalces = workpalces;
		sessionManager=new SessionManager(context);
		this.returnServiceId=returnServiceId;
		ServiceListDialog = new Dialog(context);
		ServiceListDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	public int getCount() {
		return workpalces.size();
	}

	@Override
	public Workpalce getItem(int position) {
		return workpalces.get(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;

		// Rows without a ViewHolder tag are inflated fresh; tagged rows are recycled and only
		// rebound below.
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.row_vehicle_list, parent, false);
			holder.tvBrand = (TextView) convertView.findViewById(R.id.tv_vehicle_name);
			holder.vehicleModel = (TextView) convertView.findViewById(R.id.tv_vehicle_model);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.rb_vehicles_desig);
			holder.tvVehcleLicense = (TextView) convertView.findViewById(R.id.tv_vehicle_license);

			convertView.setTag(holder);

		}
        holder.tvBrand.setText(workpalces.get(position).getBrand());
        holder.vehicleModel.setText(workpalces.get(position).getVehModle());
        holder.tvVehcleLicense.setText(workpalces.get(position).getLicPlateNum());
		// The row position is stored on the checkbox so the listener can find the matching vehicle
		// even after the view is recycled.
		holder.checkBox.setTag(position);
		// The old listener is removed before setChecked, so restoring the checked state does not
		// run the selection logic below.
		holder.checkBox.setOnCheckedChangeListener(null);
		holder.checkBox.setChecked(isVehicleSet && sessionManager.getVehicleID().equals("" + workpalces.get(position).getVehileId()));
		final View finalConvertView = convertView;
		// only one vehicle may be selected at a time
		holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				// A vehicle is already chosen, so checking a second box is reverted at once.
				if (isVehicleSet && b) {
					compoundButton.setChecked(false);
				}else if (!isVehicleSet && b) {
					isVehicleSet = true;
					Log.v("PK selected item", compoundButton.getTag()+" "+ workpalces.get((Integer)compoundButton.getTag()).getVehileId());
					// The vehicle id is stored as a string, e.g. id 7 becomes "7", so it can be
					// compared with the string from getVehicleID() in later binds.
					sessionManager.setVehicleID(""+workpalces.get((Integer)compoundButton.getTag()).getVehileId());
					sessionManager.setTypeImage(workpalces.get((Integer)compoundButton.getTag()).getTypeImage());
					InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(finalConvertView.getWindowToken(), 0);
					// The services prompt opens only when the vehicle has at least one service;
					// otherwise the global flag is cleared.
					if (workpalces.get(position).getServices().size() > 0) {
						ConformDialog(position);
						VariableConstants.SERVICE_SELECTED = true;
						Utility.printLog("++++" + VariableConstants.SERVICE_SELECTED);
					}else {
						VariableConstants.SERVICE_SELECTED = false;
						Utility.printLog("++++++++++++++++" + VariableConstants.SERVICE_SELECTED);
					}


				}else if (!b) {
					// Unchecking clears the stored vehicle id and frees the selection for another
					// row.
					sessionManager.setVehicleID("");
					isVehicleSet = false;
				}
			}
		});

		return convertView;

	}

	private class ViewHolder {
		TextView tvBrand,vehicleModel,tvVehcleLicense;
		CheckBox checkBox;
	}

	public void ConformDialog(final int position) {
		// Cleared on each opening, so an earlier pick cannot be submitted for a different vehicle.
		vehicleServiceId = null;
		ServiceListDialog.setContentView(R.layout.dialog_vehicle_services);
		ServiceListDialog.setCanceledOnTouchOutside(false);
		// A ColorDrawable with the default color 0 is fully transparent, so only the layout's own
		// background shows.
		ServiceListDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
		ServiceListDialog.show();

		RecyclerView rv_vehicle_service = (RecyclerView) ServiceListDialog.findViewById(R.id.rv_vehicle_service);
		RVAVehicleService vehicleService = new RVAVehicleService(context, workpalces.get(position).getServices(), new RVAVehicleService.ReturnServiceId() {
			@Override
			public void ServiceId(ArrayList<String> ServiceId) {
				vehicleServiceId = new ArrayList<>();
				vehicleServiceId.clear();
				vehicleServiceId = ServiceId;
			}
		});
		rv_vehicle_service.setLayoutManager(new LinearLayoutManager(context));
		rv_vehicle_service.setAdapter(vehicleService);
		vehicleService.notifyDataSetChanged();

		TextView tv_service_submit = (TextView) ServiceListDialog.findViewById(R.id.tv_service_submit);
		tv_service_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Submit does nothing until at least one service is chosen, so the dialog stays
				// open and the caller gets only a non-empty list.
				if (vehicleServiceId != null && vehicleServiceId.size() > 0) {
					ServiceListDialog.dismiss();
					returnServiceId.ServiceId(vehicleServiceId);
				}

			}
		});
	}

	public interface ReturnServiceId1{
		void ServiceId(ArrayList<String> serviceId);
	}


}
