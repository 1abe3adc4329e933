/*
 * Keeps the driver's session, settings and current trip state in one private SharedPreferences
 * file, with a setter and a getter for most keys. Every method shares the single editor and
 * preferences handle made in the constructor, so all writes land in the same file. Some setters
 * flush with commit, which writes to disk before returning; others use apply, which updates the
 * in-memory values at once and writes to disk in the background. Login, booking, invoice and bank
 * objects are stored as Gson JSON strings and rebuilt by their getters. Coordinates and distances
 * are stored as strings and parsed back to double, and any key that was never written returns a
 * fixed default.
 */
package com.app.utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.pojo.AppointmentDetailData;
import com.app.pojo.BankDetailsResponse;
import com.app.pojo.Invoice_towme.Invoice;
import com.app.pojo.LoginResponseDetails;
import com.app.pojo.PubnubResponse;
import com.google.gson.Gson;

/**
 * Instances are light wrappers: getSharedPreferences returns the same preferences object for a
 * given name within a process, so separate SessionManager instances built on any context read and
 * write the same values.
 */
public class SessionManager {
    Context _context;
    /**
     * Created once and reused by every setter; each setter flushes its own change at once, so no
     * edit is left pending for the next call.
     */
    SharedPreferences.Editor editor;
    SharedPreferences pref;
    /**
     * Holds the same key string that setIsDriverLoggedIn writes, so isUserLogdIn and
     * getIsDriverLoggedIn always return the same value.
     */
    private String IS_USER_LOGDING = "IS_LOGGED_IN";

    // Constructor
    public SessionManager(Context context) {
        this._context = context;
        // Passes VariableConstants.PRIVATE_MODE, which is 0, the same value as
        // Context.MODE_PRIVATE, so the file is only readable by this app.
        pref = _context.getSharedPreferences("AlphaRydeSharedPref", VariableConstants.PRIVATE_MODE);
        editor = pref.edit();
    }

    public void clearSharedPrefs() {
        // Marks every key in the file for removal, including the device id and the login flag;
        // after the commit every getter in this class returns its default.
        editor.clear();
        editor.commit();
    }

    public void setDeviceId(String deviceId) {
        editor.putString("DEVICE_ID", deviceId);
        editor.commit();
    }

    public String getDeviceId() {
        // Returns null rather than an empty string when no device id is stored, unlike most string
        // getters here.
        return pref.getString("DEVICE_ID", null);
    }

    public String getMapType() {
        // Reads MAP_TYPE and returns null when nothing is stored under it.
        return pref.getString("MAP_TYPE", null);
    }

    public void setDriverCurrentLat(String latitude) {
        editor.putString("LATITUDE", latitude);
        editor.commit();
    }

    public double getDriverCurrentLat() {
        // The stored string is parsed on each call: "12.97" gives 12.97; an unset key falls back
        // to "0.0"; an empty or non-numeric string throws NumberFormatException, which is
        // swallowed so 0.0 is returned. A caller therefore cannot tell a real 0.0 from a missing
        // or bad value.
        String driverCurrentLatStr = pref.getString("LATITUDE", "0.0");
        double driverCurrentLat = 0.0;
        try {
            driverCurrentLat = Double.parseDouble(driverCurrentLatStr);
        } catch (NumberFormatException e) {

        }
        return driverCurrentLat;
    }

    public void setDriverCurrentLng(String longitude) {
        editor.putString("LONGITUDE", longitude);
        editor.commit();
    }

    public double getDriverCurrentLng() {
        // Parsed the same way as the latitude, with 0.0 for an unset or unparseable value.
        String driverCurrentLongiStr = pref.getString("LONGITUDE", "0.0");
        double driverCurrentLongi = 0.0;
        try {
            driverCurrentLongi = Double.parseDouble(driverCurrentLongiStr);
        } catch (NumberFormatException e) {

        }
        return driverCurrentLongi;
    }

    public void setSessionToken(String session) {
        editor.putString("SESSION_TOKEN", session);
        editor.commit();
    }

    public String getSessionToken() {
        // Returns an empty string, not null, when no token is stored, so a missing token has to be
        // checked with isEmpty.
        return pref.getString("SESSION_TOKEN", "");
    }

    public boolean getIsDriverLoggedIn() {
        return pref.getBoolean("IS_LOGGED_IN", false);
    }

    public void setIsDriverLoggedIn(boolean isLoggedIn) {
        editor.putBoolean("IS_LOGGED_IN", isLoggedIn);
        editor.commit();
    }

    public boolean getIsDriverVehicleSet() {
        return pref.getBoolean("IsDriverVehicleSet", false);
    }

    public void setIsDriverVehicleSet(boolean IsDriverVehicleSet) {
        editor.putBoolean("IsDriverVehicleSet", IsDriverVehicleSet);
        editor.commit();
    }

    public void setDriverId(String driverId) {
        editor.putString("DRIVER_ID", driverId);
        editor.commit();
    }

    public String getDriverId() {
        return pref.getString("DRIVER_ID", "");
    }

    public void setDriverEmailId(String emailid) {
        editor.putString("DRIVER_EMAIL", emailid);
        // Uses apply, so a read straight after sees the new value in memory even before the disk
        // write finishes.
        editor.apply();
    }

    public String getDriverEmailId() {
        return pref.getString("DRIVER_EMAIL", "");
    }

    public void setDriverPhone(String mob) {
        editor.putString("DRIVER_MOB", mob);
        editor.commit();
    }

    public String getDriverPhone() {
        return pref.getString("DRIVER_MOB", "");
    }

    public void setVehicleID(String vehicleID) {
        editor.putString("VEHICLE_ID", vehicleID);
        editor.commit();
    }

    public String getVehicleID() {
        return pref.getString("VEHICLE_ID", "");
    }

    public void setDriverName(String driverFName) {
        editor.putString("DRIVER_NAME", driverFName);
        editor.apply();
    }

    public String getDriverName() {
        return pref.getString("DRIVER_NAME", "");
    }

    public void setDriverProfilePic(String driverProfilePicPath) {
        editor.putString("DRIVER_PROFILE_PIC", driverProfilePicPath);
        editor.apply();
    }

    public String getDriverProfilePic() {
        return pref.getString("DRIVER_PROFILE_PIC", "");
    }


    public void setMID(int MID) {
        editor.putInt("MID", MID);
        editor.commit();
    }

    public int getMID() {
        // -1 is returned when no MID has been stored.
        return pref.getInt("MID", -1);
    }


    public void setTypeImage(String TypeImage) {
        editor.putString("TypeImage", TypeImage);
        editor.apply();
    }

    public String getTypeImage() {
        return pref.getString("TypeImage", "");
    }

    public void setVehTypeId(String VehTypeId) {
        // Written under the key VEHICLE_TYPE.
        editor.putString("VEHICLE_TYPE", VehTypeId);
        editor.apply();
    }

    public String getVehTypeId() {
        return pref.getString("VEHICLE_TYPE", "");
    }


    public void setCityId(String CityId) {
        editor.putString("CityId", CityId);
        editor.commit();
    }

    public String getCityId() {
        return pref.getString("CityId", "");
    }

    public String getVehicleType() {
        // Reads the key VehicleType, which is a separate key from the VEHICLE_TYPE that
        // setVehTypeId writes.
        return pref.getString("VehicleType", "");
    }

    public void setPresenceChannel(String presenceChannel) {
        editor.putString("PRESENCE_CHANNEL", presenceChannel);
        editor.apply();
    }

    public void setListenerChannel(String listenerChannel) {
        editor.putString("LISTENER_CHANNEL", listenerChannel);
        editor.apply();
    }

    public String getListenerChannel() {
        return pref.getString("LISTENER_CHANNEL", "");
    }

    public void setServerChannel(String serverChannel) {
        editor.putString("SERVER_CHANNEL", serverChannel);
        editor.apply();
    }

    public String getServerChannel() {
        return pref.getString("SERVER_CHANNEL", "");
    }

    public void setDriverChannel(String driverChannel) {
        editor.putString("DRIVER_CHANNEL", driverChannel);
        editor.apply();
    }

    public String getDriverChannel() {
        return pref.getString("DRIVER_CHANNEL", "");
    }

    public void setPUBKEY(String PUBNUB) {
        editor.putString("PUBNUB", PUBNUB);
        editor.apply();
    }

    public String getPUBKEY() {
        return pref.getString("PUBNUB", "");
    }

    public void setSUBKEY(String SUBKEY) {
        editor.putString("SUBKEY", SUBKEY);
        editor.apply();
    }

    public String getSUBKEY() {
        return pref.getString("SUBKEY", "");
    }

    public boolean getIsDriverOnJob() {
        // Defaults to true, so a driver with no stored value is reported as on the job.
        return pref.getBoolean("ON_THE_JOB", true);
    }

    public void setIsDriverOnJob(boolean isDriverOnJob) {
        editor.putBoolean("ON_THE_JOB", isDriverOnJob);
        editor.apply();
    }

    public void setIsOrderStarted(boolean isAptStarted) {
        editor.putBoolean("IS_ORDER_STARTED", isAptStarted);
        editor.apply();
    }

    public void setLastRcvdOrderID(String lastOrderId) {
        editor.putString("LAST_ORDER_ID", lastOrderId);
        editor.apply();
    }

    public String getLastRcvdOrderID() {
        return pref.getString("LAST_ORDER_ID", "");
    }

    public void setFlagNewBooking(boolean FlagNewBooking) {
        editor.putBoolean("FLAG_NEW_BOOKING", FlagNewBooking);
        editor.apply();
    }

    public void setIsHomeFragmentisOpened(boolean isHomeFragmentIsOpend) {
        editor.putBoolean("IS_HOME_FRAG_OPENED", isHomeFragmentIsOpend);
        editor.apply();
    }

    public boolean isHomeIsOpend() {
        return pref.getBoolean("IS_HOME_FRAG_OPENED", false);
    }

    public void setElapsedTime(int elapsedTime) {
        editor.putInt("ELAPSED_TIME", elapsedTime);
        editor.commit();
    }

    public int getElapsedTime() {
        // -1 is returned when no elapsed time has been stored.
        return pref.getInt("ELAPSED_TIME", -1);
    }


    public void setTimeWhile_Paused(String timePaused) {
        editor.putString("TIMEWHILE_PAUSED", timePaused);
        editor.commit();
    }

    public String getTimeWhile_Paused() {
        // The default is the string "-1", not a number, so callers get text back in every case.
        return pref.getString("TIMEWHILE_PAUSED", "-1");
    }


    public void setBeginTime(String BeginTime) {
        editor.putString("BeginTime", BeginTime);
        editor.commit();

    }


    public void setDistance(String Distance) {
        editor.putString("Distance", Distance);
        editor.commit();
    }

    public double getDistance() {
        // Example: a stored "3.5" returns 3.5; a bad value prints its stack trace and returns 0.0;
        // an unset key parses the default "0.0".
        String DistanceStr = pref.getString("Distance", "0.0");
        double Distance = 0.0;
        try {
            Distance = Double.parseDouble(DistanceStr);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return Distance;
    }

    public void setDistanceInDouble(String distance) {
        editor.putString("DistanceDouble", distance);
        editor.commit();

    }

    public double getDistanceInDouble() {
        // Uses the key DistanceDouble, a separate value from the Distance key above; a bad value
        // returns 0.0 without logging.
        String distancestr = pref.getString("DistanceDouble", "0.0");
        double distanceDouble = 0.0;
        try {
            distanceDouble = Double.parseDouble(distancestr);
        } catch (NumberFormatException e) {

        }
        return distanceDouble;
    }


    public void setStartCalDistance(boolean StartCalDistance) {
        editor.putBoolean("StartCalDistance", StartCalDistance);
        editor.apply();
    }


    public void setIhavarrived(boolean isIhavarrived) {
        editor.putBoolean("isIhavarrived", isIhavarrived);
        editor.commit();
    }


    public void setjobId(String jobId) {
        editor.putString("jobId", jobId);
        editor.apply();
    }

    public void setLoginDetail(LoginResponseDetails loginDetail) {
        // The object is serialised with Gson into a JSON string, because SharedPreferences only
        // holds primitives and strings; passing null stores the text "null".
        Gson gson = new Gson();
        String jsonStr = gson.toJson(loginDetail);
        editor.putString("LoginDetail", jsonStr);
        editor.apply();

    }

    public LoginResponseDetails getLoginDetail() {
        Gson gson = new Gson();
        String jsonStr = pref.getString("LoginDetail", "");
        // With no stored JSON the empty default makes Gson return null, so callers must check for
        // null. Each call builds a new object, and changes to it are only saved by calling
        // setLoginDetail again.
        LoginResponseDetails loginResponseDetails = gson.fromJson(jsonStr, LoginResponseDetails.class);
        return loginResponseDetails;
    }


    public void setBookingDetail(PubnubResponse pubnubResponse) {
        Gson gson = new Gson();
        String jsonStr = gson.toJson(pubnubResponse);
        // Stored under pubnubResponse, apart from the AppointmentDetailData kept by
        // setBookingDetails.
        editor.putString("pubnubResponse", jsonStr);
        editor.apply();

    }

    public PubnubResponse getBookingDetail() {
        Gson gson = new Gson();
        String jsonStr = pref.getString("pubnubResponse", "");
        // Returns null when nothing has been stored, as with the other JSON getters.
        PubnubResponse pubnubResponse = gson.fromJson(jsonStr, PubnubResponse.class);
        return pubnubResponse;
    }


    public void setRouteArray(String route) {
        // The route is stored exactly as the string given; commit makes it reach disk before the
        // method returns.
        editor.putString("RouteArray", route);
        editor.commit();
    }

    public String getRouteArray() {
        return pref.getString("RouteArray", "");
    }

    public void setPickUpRouteArray(String route) {
        editor.putString("PickUpRouteArray", route);
        editor.commit();
    }

    public String getPickUpRouteArray() {
        return pref.getString("PickUpRouteArray", "");
    }


    public void setArrivedRouteArray(String route) {
        editor.putString("ArrivedRouteArray", route);
        editor.commit();
    }

    public String getArrivedRouteArray() {
        return pref.getString("ArrivedRouteArray", "");
    }

    public void setDropAdr(String DropAdr) {
        editor.putString("DropAdr", DropAdr);
        editor.apply();
    }

    public String getDropAdr() {
        return pref.getString("DropAdr", "");
    }

    public void setDropLatPub(String DropLat) {
        editor.putString("DropLatPub", DropLat);
        editor.apply();
    }

    public String getDropLatPub() {
        return pref.getString("DropLatPub", "");
    }

    public void setDropLongPub(String DropLong) {
        editor.putString("DropLongPub", DropLong);
        editor.apply();
    }

    public String getDropLongPub() {
        return pref.getString("DropLongPub", "");
    }


    public void setDropLat(String DropLat) {
        editor.putString("DropLat", DropLat);
        editor.apply();
    }

    public String getDropLat() {
        return pref.getString("DropLat", "");
    }

    public void setDropLong(String DropLong) {
        editor.putString("DropLong", DropLong);
        editor.apply();
    }

    public String getDropLong() {
        return pref.getString("DropLong", "");
    }


    public void setInvoice(Invoice invoice) {
        Gson gson = new Gson();
        String jsonStr = gson.toJson(invoice);
        // The invoice JSON is kept under the key UpdateStatusPojo, so that key is what clearing or
        // inspecting it has to use.
        editor.putString("UpdateStatusPojo", jsonStr);
        editor.apply();
    }

    public Invoice getInvoice() {
        Gson gson = new Gson();
        String jsonStr = pref.getString("UpdateStatusPojo", "");
        // Returns null when no invoice has been saved.
        Invoice invoice = gson.fromJson(jsonStr, Invoice.class);
        return invoice;
    }


    public void setBookingDetails(AppointmentDetailData appointmentDetailData) {
        Gson gson = new Gson();
        String jsonStr = gson.toJson(appointmentDetailData);
        // Stored under AppointmentDetailData, separate from the PubnubResponse kept by
        // setBookingDetail.
        editor.putString("AppointmentDetailData", jsonStr);
        editor.apply();

    }


    public AppointmentDetailData getBookingDetails() {
        Gson gson = new Gson();
        String jsonStr = pref.getString("AppointmentDetailData", "");
        // Returns null when no appointment has been saved.
        AppointmentDetailData appointmentDetailData = gson.fromJson(jsonStr, AppointmentDetailData.class);
        return appointmentDetailData;
    }


    public void setpickuptime(String pickuptime) {
        editor.putString("pickuptime", pickuptime);
        editor.apply();
    }

    public String getpickuptime() {
        return pref.getString("pickuptime", "");
    }


    public void setdropuptime(String dropuptime) {
        editor.putString("dropuptime", dropuptime);
        editor.apply();
    }

    public String getdropuptime() {
        return pref.getString("dropuptime", "");
    }

    public void setSid(String sid) {
        // Keys are case-sensitive, so sid here and SID in setSID are two separate values.
        editor.putString("sid", sid);
        editor.apply();
    }


    public void setBid(String bid) {
        editor.putString("bid", bid);
        editor.apply();
    }

    public String getBid() {
        return pref.getString("bid", "");
    }


    public void setBid1(String Bid1) {
        editor.putString("Bid1", Bid1);
        editor.apply();
    }

    public String getBid1() {
        return pref.getString("Bid1", "");
    }


    public void setChn(String Chn) {
        // Written under Chn1, which getChn reads back.
        editor.putString("Chn1", Chn);
        editor.apply();
    }

    public String getChn() {
        return pref.getString("Chn1", "");
    }


    public void setDt(String Dt) {
        // Written under Dt1, which getDt reads back.
        editor.putString("Dt1", Dt);
        editor.apply();
    }

    public String getDt() {
        return pref.getString("Dt1", "");
    }


    public String getMinimumAmount() {
        // Amounts are kept as strings, and "0" is returned when unset.
        return pref.getString("minimumAmount", "0");
    }


    public void setMinimumAmount(String amount) {
        editor.putString("minimumAmount", amount);
        editor.commit();
    }

    public String getAmount() {
        return pref.getString("setAmount", "0");
    }


    public void setAmount(String amount) {
        editor.putString("setAmount", amount);
        editor.commit();
    }


    public void setSID(String SID) {
        editor.putString("SID", SID);
        editor.commit();
    }


    public String getSID() {
        // The string "-1" is returned when no SID is stored.
        return pref.getString("SID", "-1");
    }


    public String getApprAmount() {
        return pref.getString("setApprAmount", "0");
    }


    public void setApprAmount(String amount) {
        editor.putString("setApprAmount", amount);
        editor.commit();
    }


    public void setBankDetailsResponse(BankDetailsResponse bankDetailsResponse) {
        Gson gson = new Gson();
        String jsonStr = gson.toJson(bankDetailsResponse);
        editor.putString("bankDetailsResponse", jsonStr);
        editor.apply();

    }


    public BankDetailsResponse getBankDetailsResponse() {
        Gson gson = new Gson();
        String jsonStr = pref.getString("bankDetailsResponse", "");
        // Returns null when no bank details have been saved.
        BankDetailsResponse bankDetailsResponse = gson.fromJson(jsonStr, BankDetailsResponse.class);
        return bankDetailsResponse;
    }


    public int getAppointmentStatus() {
        // Returns 4 when no status has been stored.
        return pref.getInt("status", 4);
    }


    public void setAppointmentStatus(int value) {
        editor.putInt("status", value);
        editor.apply();
    }


    public boolean getBeginJourney() {
        return pref.getBoolean("isBeginJourney", false);
    }


    public void setBeginJourney(boolean isBeginJourney) {
        editor.putBoolean("isBeginJourney", isBeginJourney);
        editor.commit();
    }

    public long getMinDistForRouteArray() {
        // Read as a long, returning 20 when the key is absent.
        return pref.getLong("MinDistForRouteArray", 20);
    }

    public void setPubnubScheduleInterval(float interval) {
        editor.putFloat("interval", interval);
        editor.commit();
    }

    public float getPubnubScheduleInterval() {


        // Reads the float twice: an unset key gives 5000, a stored 0 is replaced by 5000, and any
        // other value such as 2000 is returned as stored.
        return pref.getFloat("interval", 5000) != 0 ? pref.getFloat("interval", 5000) : 5000;
    }

    public boolean getIsPassengerDropped() {
        return pref.getBoolean("IsPassengerDropped", false);
    }

    public void setIsPassengerDropped(boolean IsPassengerDropped) {
        editor.putBoolean("IsPassengerDropped", IsPassengerDropped);
        editor.commit();
    }

    public void setBookingChannel(String bookingChannel) {
        // Stored under booking_channel.
        editor.putString("booking_channel", bookingChannel);
        editor.commit();
    }


    public boolean isUserLogdIn(){
        // Reads IS_LOGGED_IN through the field, so it matches getIsDriverLoggedIn.
        return pref.getBoolean(IS_USER_LOGDING,false);
    }

    public void setMinRadiusForPubnubPublish(long radius) {
        editor.putLong("MinRadiusForPubnubPublish", radius);
        editor.commit();
    }

    public long getMinRadiusForPubnubPublish() {
        return pref.getLong("MinRadiusForPubnubPublish", 20);
    }

    public void setmGetBookingApiLastBid(long bid) {
        editor.putLong("mGetBookingApiLastBid", bid);
        editor.commit();
    }

    public long getmGetBookingApiLastBid() {
        // -1 is returned when no bid has been stored.
        return pref.getLong("mGetBookingApiLastBid", -1);
    }

    public void setNotificationMessage(String msg) {
        editor.putString("MESSAGE", msg);
        editor.commit();
    }

    public String getNotificationMessage() {
        return pref.getString("MESSAGE", "");
    }


    public void setPassengerChannel(String passengerChannel) {
        editor.putString("PASCHN", passengerChannel);
        editor.commit();
    }

    public String getPassengerChannel() {
        return pref.getString("PASCHN", "");
    }

    public void setDashBoardLink(String dashBoardLink) {
        editor.putString("DASHBOARD_URL", dashBoardLink);
        editor.commit();
    }

    public String getDashBoardLink() {
        return pref.getString("DASHBOARD_URL", "");
    }

    public void setCurrencyType(String currencyType) {
        editor.putString("CURRENCY_TYPE", currencyType);
        editor.commit();
    }

    public String getCurrencyType() {
        return pref.getString("CURRENCY_TYPE", "");
    }

    public void setCurrencySymbol(String val) {
        editor.putString("CURRENCY_SYMBOL", val);
        editor.commit();
    }

    public String getCurrencySymbol() {
        return pref.getString("CURRENCY_SYMBOL", "");
    }

    public void setDistanceType(String distanceType) {
        editor.putString("DISTANCE_TYPE", distanceType);
        editor.commit();
    }

    public String getDistanceType() {
        return pref.getString("DISTANCE_TYPE", "");
    }

    public void setDistanceDivider(float unit) {
        editor.putFloat("DISTANCE_DIVIDER", unit);
        editor.commit();
    }

    public float getDistanceDivider() {
        // 1000 is returned when no divider has been stored.
        return pref.getFloat("DISTANCE_DIVIDER", 1000);
    }

    public void setRegURL(String regURL) {
        editor.putString("RegURL", regURL);
        editor.commit();
    }

    public String getRegURL() {
        return pref.getString("RegURL", "");
    }




    public void setDropLoc(String DropLoc) {
        editor.putString("DropLoc", DropLoc);
        editor.commit();
    }

    public String getDropLoc() {
        // Returns the text "-Not Set-" rather than an empty string when no drop location is
        // stored.
        return pref.getString("DropLoc", "-Not Set-");
    }

}
