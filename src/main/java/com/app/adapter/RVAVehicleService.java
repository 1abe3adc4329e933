/*
 * Lists workplace services as check boxes and keeps the ids of the checked ones in serviceIds.
 * After every change it sends a fresh copy of that id list to ReturnServiceId. The checked state
 * lives only in this adapter, not in WorkplaceServices, so a new adapter starts with nothing
 * checked. Bind restores each box from serviceIds.
 */
package com.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.app.pojo.WorkplaceServices;
import com.app.youtowdriver.R;

import java.util.ArrayList;

public class RVAVehicleService extends RecyclerView.Adapter<RVAVehicleService.ViewHolder> {

    private Context context;
    private ArrayList<WorkplaceServices> services;
    /**
     * Starts empty, so every box starts unchecked; ids are kept in the order they were checked.
     */
    private ArrayList<String> serviceIds = new ArrayList<>();
    private ReturnServiceId returnServiceId;

    public RVAVehicleService(Context context, ArrayList<WorkplaceServices> services, ReturnServiceId returnServiceId) {
        this.context = context;
        this.services = services;
        this.returnServiceId = returnServiceId;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_vehicle_service, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final String id = services.get(position).getId();
        // Cleared first so the setChecked below doesn't run the listener of the service this
        // recycled row showed before.
        holder.cb_service.setOnCheckedChangeListener(null);
        holder.cb_service.setText(services.get(position).getServiceName());
        holder.cb_service.setChecked(serviceIds.contains(id));
        holder.cb_service.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // remove(id) is the Object overload and takes out one equal string, not an index.
                if (b)
                    serviceIds.add(id);
                else
                    serviceIds.remove(id);
                // Sends a copy, so a list the receiver keeps isn't changed by later taps. Example:
                // check A, then B, sends [A, B]; unchecking A then sends [B].
                returnServiceId.ServiceId(new ArrayList<>(serviceIds));
            }
        });
    }

    @Override
    public int getItemCount() {
        return services.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        CheckBox cb_service;

        public ViewHolder(View itemView) {
            super(itemView);
            cb_service = (CheckBox) itemView.findViewById(R.id.cb_vehicle_service);
        }
    }

    public interface ReturnServiceId {
        void ServiceId(ArrayList<String> ServiceId);
    }
}
