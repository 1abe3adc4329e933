/*
 * Groups appointments under one date string; getAppt returns the stored list itself, or null if
 * unset.
 */
package com.app.pojo;

import java.io.Serializable;
import java.util.ArrayList;

public class AptListPojo implements Serializable
{
    private String date;

    private ArrayList<AptDtlsPojo> appt;

    public String getDate() {
        return date;
    }

    public ArrayList<AptDtlsPojo> getAppt() {
        return appt;
    }
}
