/*
 * Runtime permission helpers. The nested enum maps its constants to Manifest permission strings.
 * checkPermission checks a list and asks only for the missing ones in a single request.
 * aDialogOnPermissionDenied offers the user the app's settings page. The answer to the request
 * arrives later in the activity's onRequestPermissionsResult with the same request code, so a
 * false return means "asked, answer pending", not "denied".
 */
package com.app.utility;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.app.youtowdriver.R;

import java.util.ArrayList;
import java.util.List;

public class AppPermissionsRunTime {

    public enum MyPermissionConstants {
        PERMISSION_READ_PHONE_STATE(Manifest.permission.READ_PHONE_STATE),
        PERMISSION_ACCESS_FINE_LOCATION(Manifest.permission.ACCESS_FINE_LOCATION),
        PERMISSION_ACCESS_COARSE_LOCATION(Manifest.permission.ACCESS_COARSE_LOCATION),
        PERMISSION_CALL(Manifest.permission.CALL_PHONE),
        PERMISSION_CAMERA(Manifest.permission.CAMERA),
        PERMISSION_WRITE_EXTERNAL_STORAGE(Manifest.permission.WRITE_EXTERNAL_STORAGE),
        PERMISSION_READ_EXTERNAL_STORAGE(Manifest.permission.READ_EXTERNAL_STORAGE);

        /**
         * Private, yet checkPermission reads it directly because a nested type's private members
         * are visible to the enclosing class.
         */
        private final String permission;

        MyPermissionConstants(String permission) {
            this.permission = permission;
        }
    }

    /** True when every permission of the list is granted; otherwise asks for the missing ones and gives false. */
    public static boolean checkPermission(Activity activity, List<MyPermissionConstants> permissions, int requestCode) {
        // Example: CAMERA and WRITE_EXTERNAL_STORAGE with only the camera granted requests just
        // WRITE_EXTERNAL_STORAGE and returns false. An empty list returns true with no request.
        List<String> missing = new ArrayList<>();
        for (MyPermissionConstants constant : permissions) {
            if (ContextCompat.checkSelfPermission(activity, constant.permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(constant.permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        // toArray(new String[0]) yields the String[] that requestPermissions needs.
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        return false;
    }

    /** Tells the driver the app needs the refused permissions, with a button to the app's settings. */
    public static void aDialogOnPermissionDenied(final Activity activity) {
        // Cancel only dismisses the dialog. OK opens this package's details page in the system
        // settings, and nothing here checks the permissions again when the user comes back.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.alert)
                .setMessage(R.string.permission_denied_message)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null)));
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
