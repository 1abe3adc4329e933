/*
 * Shows the invoice's services as read-only name and price rows. Its static price method is also
 * used by RVAInvoiceAddRemoveService, so both adapters format amounts alike. The method reads the
 * currency type and symbol from SessionManager on every call.
 */
package com.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.pojo.Invoice_towme.InvoiceServiceslist;
import com.app.utility.SessionManager;
import com.app.youtowdriver.R;

import java.util.ArrayList;

public class RVAShowServiceInInvoice extends RecyclerView.Adapter<RVAShowServiceInInvoice.ViewHolder> {

    private Context context;
    private ArrayList<InvoiceServiceslist> services;
    private SessionManager sessionManager;

    public RVAShowServiceInInvoice(Context context, ArrayList<InvoiceServiceslist> services) {
        this.context = context;
        this.services = services;
        sessionManager = new SessionManager(context);
    }

    // currency type "1" puts the symbol before the amount, as the invoice and receipt do
    static String price(SessionManager sessionManager, String amount) {
        // Example with symbol "$" and amount "12.50": type "1" gives "$ 12.50", and any other type
        // gives "12.50 $". The amount string is used as given, with no rounding or parsing.
        if (sessionManager.getCurrencyType().equals("1"))
            return sessionManager.getCurrencySymbol() + " " + amount;
        return amount + " " + sessionManager.getCurrencySymbol();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_invoice_service, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The list is read on every bind, so changes to the shared list appear once the adapter is
        // told of them.
        holder.tv_name.setText(services.get(position).getServiceName());
        holder.tv_price.setText(price(sessionManager, services.get(position).getServicePrice()));
    }

    @Override
    public int getItemCount() {
        return services.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_name, tv_price;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_service_name);
            tv_price = (TextView) itemView.findViewById(R.id.tv_service_price);
        }
    }
}
