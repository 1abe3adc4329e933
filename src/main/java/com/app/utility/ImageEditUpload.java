/*
 * Constructing it picks the folder and a new file name and stores both in the static
 * VariableConstants fields, then shows a three-button dialog. The choice starts the camera or the
 * gallery for a result. The activity's onActivityResult receives code 11 or 12 and, for the
 * camera, finds the photo through VariableConstants. Each construction replaces the stored file
 * and Uri, so only the latest one is reachable.
 */
package com.app.utility;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.app.youtowdriver.R;

import java.io.File;

/**
 * Offers camera or gallery for a photo. The camera writes to a new file kept in
 * VariableConstants.newFile / newProfileImageUri (request 11); the gallery picks an image (request 12).
 */
public class ImageEditUpload {

    private static final int REQUEST_CODE_CAMERA = 11;
    private static final int REQUEST_CODE_GALLERY = 12;

    public ImageEditUpload(final Activity activity) {
        // Uses external storage when it is mounted, and otherwise the app's internal files
        // directory.
        File folder = new File(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? Environment.getExternalStorageDirectory() : activity.getFilesDir(), "Driver/Media/Images/CropImages");
        // The result is ignored; mkdirs also returns false when the folder already exists.
        folder.mkdirs();
        // nanoTime gives a new name on each call. The file isn't created here; the camera app
        // writes it.
        VariableConstants.newFile = new File(folder, "Driver" + System.nanoTime() + ".png");
        VariableConstants.newProfileImageUri = Uri.fromFile(VariableConstants.newFile);

        final Dialog dialog = new Dialog(activity);
        dialog.setTitle(activity.getString(R.string.choose_option));
        dialog.setContentView(R.layout.choose_item_callback_new);
        dialog.findViewById(R.id.tv_btn_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button dismisses the dialog before acting, so it doesn't stay over the
                // launched screen.
                dialog.dismiss();
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // EXTRA_OUTPUT makes the camera write the full image to this Uri instead of
                // returning a small thumbnail in the result intent.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, VariableConstants.newProfileImageUri);
                activity.startActivityForResult(intent, REQUEST_CODE_CAMERA);
            }
        });
        dialog.findViewById(R.id.tv_btn_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_PICK);
                // Limits the picker to images; the chosen image's Uri comes back as the result
                // intent's data.
                intent.setType("image/*");
                activity.startActivityForResult(intent, REQUEST_CODE_GALLERY);
            }
        });
        dialog.findViewById(R.id.tv_cancel_photo_option_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
