/*
 * Holds mutable static values shared across the app; PRIVATE_MODE 0 equals Context.MODE_PRIVATE
 * and is the mode SessionManager uses to open its preferences file.
 */
package com.app.utility;

import android.net.Uri;

import java.io.File;

public class VariableConstants {

    public static File newFile;
    public static Uri newProfileImageUri;
    public static int PRIVATE_MODE = 0;
    public static boolean isLogout = false;
    public static String DRIVER_STATUS="";
    public static String TIPA="";
    public static String TIPAHOME = "";
    public static String TIP_MESSAGE = "";
    public static boolean TIP_FLAG = false;

    public static boolean SERVICE_SELECTED = false;

}
