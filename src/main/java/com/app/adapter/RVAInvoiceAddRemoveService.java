/*
 * Shows the invoice's services as check boxes with formatted prices and reports back through
 * ReturnselectedService. Each time a box changes, it writes the new state into that service object
 * and hands over the same shared list. The callback always gets the whole list, checked and
 * unchecked items alike, so the check flags are what mark the chosen services. Because the items
 * are changed in place, any other holder of the list sees the new flags too.
 */
package com.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.app.pojo.Invoice_towme.InvoiceServiceslist;
import com.app.utility.SessionManager;
import com.app.youtowdriver.R;

import java.util.ArrayList;

public class RVAInvoiceAddRemoveService extends RecyclerView.Adapter<RVAInvoiceAddRemoveService.ViewHolder> {

    private Context context;
    private ArrayList<InvoiceServiceslist> services;
    private ReturnselectedService returnselectedService;
    private SessionManager sessionManager;

    public RVAInvoiceAddRemoveService(Context context, ArrayList<InvoiceServiceslist> services, ReturnselectedService returnselectedService) {
        this.context = context;
        this.services = services;
        this.returnselectedService = returnselectedService;
        sessionManager = new SessionManager(context);
        // the services already checked stay chosen when the dialog is submitted untouched
        returnselectedService.selectedService(services);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_invoice_add_remove_service, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Final so the anonymous listener below can capture the service of this row.
        final InvoiceServiceslist service = services.get(position);
        // The listener must be cleared before setChecked. On a recycled holder, setChecked would
        // otherwise fire the listener of the row's previous service and flip that service's flag.
        holder.cb_service.setOnCheckedChangeListener(null);
        holder.cb_service.setText(service.getServiceName());
        holder.cb_service.setChecked(service.isCheck());
        // Uses the same price formatting as the read-only invoice rows, so both screens show the
        // currency the same way.
        holder.tv_price.setText(RVAShowServiceInInvoice.price(sessionManager, service.getServicePrice()));
        holder.cb_service.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Writes straight into the shared item, so the state survives the row being
                // scrolled off and rebound.
                service.setCheck(b);
                returnselectedService.selectedService(services);
            }
        });
    }

    @Override
    public int getItemCount() {
        return services.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        CheckBox cb_service;
        TextView tv_price;

        public ViewHolder(View itemView) {
            super(itemView);
            cb_service = (CheckBox) itemView.findViewById(R.id.cb_invoice_service);
            tv_price = (TextView) itemView.findViewById(R.id.tv_invoice_service_price);
        }
    }

    /**
     * Receives the full list rather than only the checked items; the receiver tells them apart by
     * isCheck().
     */
    public interface ReturnselectedService {
        void selectedService(ArrayList<InvoiceServiceslist> selectedService);
    }
}
