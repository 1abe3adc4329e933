/*
 * Carries a string errFlag and a list of reason strings; getGetdata returns that same list, or
 * null if unset.
 */
package com.app.pojo;

import java.io.Serializable;
import java.util.ArrayList;

public class CancellationReasons implements Serializable
{
    private String errFlag;

    private ArrayList<String> getdata;

    public ArrayList<String> getGetdata() {
        return getdata;
    }

    public String getErrFlag() {
        return errFlag;
    }
}
