/*
 * Holds the string values of a login reply together with a list of Workpalce entries, all
 * read-only through getters. Unlike most classes in this package it does not implement
 * Serializable. Passing an instance to ObjectOutputStream therefore throws
 * NotSerializableException, even though the Workpalce elements themselves are serializable.
 */
package com.app.pojo;

import java.util.ArrayList;

public class LoginResponseDetails
{
    /**
     * A field-name mapper such as Gson reads the key spelled exactly BOOKING_CHANNEL, with the
     * same upper case, so renaming the field changes which key fills it.
     */
    private String BOOKING_CHANNEL;
    private String DashboardUrl;

    public String getDashboardUrl() {
        return DashboardUrl;
    }

    public String getBOOKING_CHANNEL() {
        return BOOKING_CHANNEL;
    }

    public String getDriverid() {
        return driverid;
    }

    private String driverid;

    /**
     * Returned by reference from getWorkpalce, so edits by callers change this object. It stays
     * null if the reply had no such list.
     */
    private ArrayList<Workpalce> workpalce;

    public ArrayList<Workpalce> getWorkpalce() {
        return workpalce;
    }

    public String getMid() {
        return mid;
    }

    private String mid;

    private String pub;

    private String sub;

    public String getPub() {
        return pub;
    }

    public String getSub() {
        return sub;
    }

    public String getPresenseChn() {
        return presenseChn;
    }

    public String getPhone() {
        return phone;
    }

    public String getFname() {
        return fname;
    }

    public String getLname() {
        return lname;
    }

    public String getSusbChn() {
        return susbChn;
    }

    public String getListner() {
        return listner;
    }

    public String getToken() {
        return token;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public String getChn() {
        return chn;
    }

    public String getEmail() {
        return email;
    }

    private String presenseChn;
    private String phone;
    private String fname;
    private String lname;
    private String susbChn;

    private String listner;

    private String token;

    private String profilePic;

    private String chn;

    private String email;
}
