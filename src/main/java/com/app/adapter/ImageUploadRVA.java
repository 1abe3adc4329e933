/*
 * Shows picked images as thumbnails from URI strings and asks for confirmation before one is
 * removed. Tapping an image opens a reusable no-title dialog. Yes passes the row position to the
 * RemoveImage callback and closes the dialog; No only closes it. The list is never changed here,
 * so removing the entry and refreshing the adapter is the callback's job.
 */
package com.app.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.utility.Utility;
import com.app.youtowdriver.R;

import java.util.ArrayList;

public class ImageUploadRVA extends RecyclerView.Adapter<ImageUploadRVA.ViewHolder> {

    private Context context;
    private View view;
    private ArrayList<String> imagefile ;
    private Dialog ConformDeleteDialog;
    RemoveImage removeImage;
    public ImageUploadRVA(Context context, ArrayList<String> imagefile,RemoveImage removeImage) {
        this.context = context;
        this.imagefile = imagefile;
        this.removeImage=removeImage;
        Utility.printLog("RegistrationAct " + imagefile);
        ConformDeleteDialog = new Dialog(context);
        // Requested once here, because a window feature must be set before the first
        // setContentView in ConformDialog.
        ConformDeleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_licence_image_upload, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        Utility.printLog("I am inside onBindViewHolder   :  "+imagefile.get(position));

        holder.iv_licence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one captured when this row was bound, so it stays accurate
                // only if the adapter is rebound after each removal.
                ConformDialog(position);
            }
        });

        // Each string is parsed as a URI and given to the ImageView, which decodes the image
        // itself.
        holder.iv_licence.setImageURI(Uri.parse(imagefile.get(position)));

    }

    @Override
    public int getItemCount() {
        return imagefile.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_licence;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_licence = (ImageView) itemView.findViewById(R.id.iv_licence);
        }
    }

    public void ConformDialog(final int position) {
        // Setting the content view again on every call gives fresh Yes and No views, so listeners
        // from an earlier call do not carry over.
        ConformDeleteDialog.setContentView(R.layout.dialog_delete_image);
        ConformDeleteDialog.setCanceledOnTouchOutside(false);
        ConformDeleteDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        ConformDeleteDialog.show();
        TextView tv_yes=(TextView)ConformDeleteDialog.findViewById(R.id.tv_yes);
        TextView tv_no=(TextView)ConformDeleteDialog.findViewById(R.id.tv_no);
        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before the dismiss, so it is given the position while the
                // dialog is still showing.
                removeImage.ImageRemoved(position);
                ConformDeleteDialog.dismiss();
            }
        });
        tv_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConformDeleteDialog.dismiss();
            }
        });
    }

    public interface  RemoveImage{
        void ImageRemoved(int position);
    }

}
