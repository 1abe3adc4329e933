/*
 * Lists the driver's bank accounts, showing a masked account number, the holder name and a marker
 * on the default account. The adapter serves as the click listener for every row. Each row's
 * layout carries its ViewHolder as a tag, so a click resolves the current adapter position. The
 * chosen account is then stored in the session and BankDetailsActivity is opened with the extra
 * "add" set to "2".
 */
package com.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.pojo.BankDetailsResponse;
import com.app.utility.SessionManager;
import com.app.utility.Utility;
import com.app.youtowdriver.BankDetailsActivity;
import com.app.youtowdriver.R;

import java.util.ArrayList;

public class BankDetailsAdapter extends RecyclerView.Adapter<BankDetailsAdapter.ViewHolder> implements View.OnClickListener{

    private Context context;
    ArrayList<BankDetailsResponse> bankDetailsResponse;
    SessionManager sessionManager;
    private View view;
    /**
     * Holds only the most recently created holder; rows reach their own holder through the tag set
     * in onBindViewHolder.
     */
    private ViewHolder viewHolder;

    public BankDetailsAdapter(Context context, ArrayList<BankDetailsResponse> bankDetailsResponse) {
        this.context = context;
        this.bankDetailsResponse = bankDetailsResponse;
        sessionManager = new SessionManager(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_bankdetails, parent, false);
        viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Hidden first because a recycled row may still show the marker from an earlier account;
        // only a default_account of "1" turns it back on.
        holder.iv_default.setVisibility(View.GONE);

        if (bankDetailsResponse.get(position).getDefault_account().equals("1")) {
            holder.iv_default.setVisibility(View.VISIBLE);
        }
        // Only the last four digits are shown: last4 "4242" becomes " *****4242".
        holder.tv_acc_num1.setText(" " + "*****" + bankDetailsResponse.get(position).getLast4());
        holder.tv_holder_name1.setText(" " + bankDetailsResponse.get(position).getAccount_holder_name());

        holder.ll_account_data.setOnClickListener(this);
        // The tag is what onClick casts back to a ViewHolder, so it must be set on the same view
        // that gets the listener.
        holder.ll_account_data.setTag(holder);

    }

    @Override
    public int getItemCount() {

        return bankDetailsResponse.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_holder_name, tv_acc_num,tv_holder_name1, tv_acc_num1;
        ImageView iv_default;
        LinearLayout ll_account_data;

        public ViewHolder(View itemView) {
            super(itemView);

            ll_account_data = (LinearLayout) itemView.findViewById(R.id.ll_account_data);
            tv_acc_num = (TextView) itemView.findViewById(R.id.tv_acc_num);
            tv_acc_num1 = (TextView) itemView.findViewById(R.id.tv_acc_num_1);
            tv_holder_name = (TextView) itemView.findViewById(R.id.tv_holder_name);
            tv_holder_name1 = (TextView) itemView.findViewById(R.id.tv_holder_name_1);
            iv_default = (ImageView) itemView.findViewById(R.id.iv_default);
        }
    }

    @Override
    public void onClick(View v) {

        ViewHolder holder = (ViewHolder) v.getTag();
        // The live adapter position is read at click time, not at bind time, so it still points at
        // the right account after items shift.
        final int position = holder.getAdapterPosition();

        switch (v.getId()) {
            case R.id.ll_account_data:

                Intent intent = new Intent(context, BankDetailsActivity.class);
                intent.putExtra("add", "2");
                // The selected account goes through the session rather than the intent, so
                // BankDetailsActivity must read it from SessionManager.
                sessionManager.setBankDetailsResponse(bankDetailsResponse.get(position));
                Utility.printLog("bankdetailresponse " + sessionManager.getBankDetailsResponse());
                context.startActivity(intent);
                break;

            default:
                break;
        }

    }
}
