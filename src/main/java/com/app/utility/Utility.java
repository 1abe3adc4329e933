/*
 * Gathers static helpers that screens share: logging, dialogs, device and network checks, date
 * text, stream copying and a blocking GET. It also holds the common handling of server error
 * answers. An errNum of 7 leads to signOut, which clears the stored session and restarts the app
 * at the splash screen. showSettingsAlert is the only method that needs an instance.
 */
package com.app.utility;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.app.youtowdriver.R;
import com.app.youtowdriver.SplashActivity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.Request;
import okhttp3.Response;

public class Utility {

    private static final String TAG = "Utility";
    /** errNum of an errFlag 1 answer whose session token is no longer the driver's current one. */
    private static final int ERR_NUM_SESSION_INVALID = 7;
    private static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static void printLog(String msg) {
        Log.d(TAG, msg);
    }

    public static void printLog(String tag, String msg) {
        Log.d(tag, msg);
    }

    /**
     * Returned without being shown; the caller shows and dismisses it.
     */
    public static ProgressDialog GetProcessDialog(Activity activity) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage(activity.getString(R.string.loading));
        return dialog;
    }

    public static String getDeviceId(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Needs the phone-state permission; without it the platform throws a SecurityException.
        return telephonyManager.getDeviceId();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives null, which counts as offline.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static String getCurrentGmtTime() {
        SimpleDateFormat format = new SimpleDateFormat(DATE_TIME_FORMAT, Locale.US);
        // Formatting in GMT makes the text the same in any phone time zone; getCurrentTimeFormat
        // gives the same layout in local time.
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date());
    }

    public static String getCurrentDateTimeStringGMT() {
        return getCurrentGmtTime();
    }

    /** The local date and time now. */
    public static String getCurrentTimeFormat() {
        return new SimpleDateFormat(DATE_TIME_FORMAT, Locale.US).format(new Date());
    }

    /** Re-formats a date written in fromFormat into toFormat; a value that does not parse is returned as it is. */
    public static String changeDateTimeFormate(String value, String fromFormat, String toFormat) {
        try {
            // parse reads only the prefix that matches the pattern, so trailing text after a valid
            // date is ignored rather than rejected.
            Date date = new SimpleDateFormat(fromFormat, Locale.US).parse(value);
            return new SimpleDateFormat(toFormat, Locale.US).format(date);
        } catch (ParseException e) {
            return value;
        }
    }

    /** yyyy-MM-dd from a DatePickerDialog date, whose month counts from 0. */
    public static String sentingDateFormat(int year, int month, int day) {
        // Month 0 gives 01 and day 5 gives 05; the year is padded to four digits.
        return String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day);
    }

    public static void copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        byte[] buffer = new byte[8192];
        int count;
        // Copies until read returns -1; neither stream is closed here, so closing them stays with
        // the caller.
        while ((count = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, count);
        }
    }

    /** Blocking GET (call it off the main thread); the body, or null when the request fails. */
    public static String getStringRequest(String url) {
        Request request = new Request.Builder().url(OkHttp3Connection.serverUrl(url)).build();
        // try-with-resources closes the response and frees its connection; the body is read before
        // that happens.
        try (Response response = OkHttp3Connection.client.newCall(request).execute()) {
            // A non-2xx answer also gives null, so null means there is no usable body.
            return response.isSuccessful() ? response.body().string() : null;
        } catch (IOException e) {
            printLog("getStringRequest " + e);
            return null;
        }
    }

    public static void hideSoftKeyboard(Activity activity) {
        // Falls back to the window's decor view when nothing has focus, so there is always a
        // window token to pass.
        View view = activity.getCurrentFocus() != null ? activity.getCurrentFocus() : activity.getWindow().getDecorView();
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showAlertDialog(String title, String message, Context context) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    public static void ShowAlert(String message, Context context) {
        showAlertDialog(context.getString(R.string.alert), message, context);
    }

    public static void aDialogOnPermissionDenied(Activity activity) {
        AppPermissionsRunTime.aDialogOnPermissionDenied(activity);
    }

    public static boolean isMyServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service, and the match is by full class name.
        for (ActivityManager.RunningServiceInfo service : activityManager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /** Common handler of errFlag 1 answers: a lost session signs the driver out, any other error is shown. */
    public static void apiErrorResponseHandler(Context context, int errNum, String errMsg) {
        // Only this errNum ends the session; the message appears as a toast because the current
        // screen is about to be replaced.
        if (errNum == ERR_NUM_SESSION_INVALID) {
            Toast.makeText(context, errMsg, Toast.LENGTH_LONG).show();
            signOut(context);
        } else {
            showAlertDialog(context.getString(R.string.alert), errMsg, context);
        }
    }

    /** Clears the session and restarts the app at the splash screen. */
    static void signOut(Context context) {
        // The flag is set before the preferences are cleared and the splash screen is started.
        VariableConstants.isLogout = true;
        new SessionManager(context).clearSharedPrefs();
        Intent intent = new Intent(context, SplashActivity.class);
        // NEW_TASK lets a context that is not an Activity start the screen, and CLEAR_TASK removes
        // every screen of the old session.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /** Asks the driver to turn location on, with a button to the location settings. */
    public void showSettingsAlert(final Context context) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.alert)
                .setMessage(R.string.location_off_message)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the system location settings; the app sees a change only the next
                        // time it checks the providers.
                        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
