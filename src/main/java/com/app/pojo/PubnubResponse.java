/*
 * Returns stored strings as they are, but parses the four coordinate strings into doubles on every
 * getter call. getDropLat and getDropLong return 0.0 for null or empty text. getLt and getLg test
 * only for empty text, so their fields must not be null, or isEmpty throws NullPointerException.
 * Non-numeric text in any of the four makes Double.parseDouble throw NumberFormatException.
 */
package com.app.pojo;

public class PubnubResponse {

    private String DropLat;
    private String dt;
    private String serviceName;
    private String carMakeModelYear;

    public String getCarMakeModelYear() {
        return carMakeModelYear;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getDt() {
        return dt;
    }

    public double getDropLong() {
        // For example, "12.5" gives 12.5, while "" or null gives 0.0, so callers cannot tell a 0.0
        // coordinate from a missing one.
        double lng=0.0;
        if(DropLong != null && !DropLong.isEmpty()){
             lng=Double.parseDouble(DropLong);

        }
        return lng;
    }

    public double getDropLat() {
        double lat=0.0;
        if(DropLat != null && !DropLat.isEmpty()){
            lat=Double.parseDouble(DropLat);

        }
        return lat;
    }

    private String DropLong;

    public double getLt() {
        double lat=0.0;
        if(!lt.isEmpty()){
             lat=Double.parseDouble(lt);

        }
        return lat;
    }

    private String lt;

    public int getExpirySecond() {
        return ExpirySecond;
    }

    public String getChn() {
        return chn;
    }

    public String getAdr2() {
        return adr2;
    }

    private int ExpirySecond;

    private String chn;

    private String adr2;

    public String getBid() {
        return bid;
    }

    public double getLg() {
        double lng=0.0;
        if(!lg.isEmpty()){
             lng=Double.parseDouble(lg);

        }
        return lng;
    }

    private String lg;

    private String bid;

}
