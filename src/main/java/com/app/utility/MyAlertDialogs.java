/*
 * Builds the alert dialogs that screens show the driver and shows each one at once on the given
 * Activity. Each dialog has a single OK button, which either just closes it, signs the driver out
 * through Utility.signOut, or returns to MainActivity.
 */
package com.app.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.app.youtowdriver.MainActivity;
import com.app.youtowdriver.R;

public class MyAlertDialogs {

    /** Shows a message the server sent to the driver. */
    public void mShowNotification(String message, Activity activity) {
        // Left cancelable and with no listener on OK, so back, a tap outside or OK all just close
        // it.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.action_message)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    /** With isSessionLost, OK signs the driver out (his session is gone); otherwise OK only closes the alert. */
    public void adNotificationAlert(final Activity activity, String title, String message, final boolean isSessionLost) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (isSessionLost) {
                            Utility.signOut(activity);
                        }
                    }
                })
                .show();
    }

    /** OK leaves the screen for the main screen. */
    public void adMoveToMainActivity(final Activity activity, String title, String message) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(activity, MainActivity.class);
                        // CLEAR_TASK with NEW_TASK starts MainActivity in a fresh task, so back
                        // cannot return to the screens opened before it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        activity.startActivity(intent);
                        activity.finish();
                    }
                })
                .show();
    }
}
