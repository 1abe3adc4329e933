/*
 * Carries four reply strings, errFlag, errNum, cityid and tp, each exposed by a getter with no
 * setter to change it.
 */
package com.app.pojo;

import java.io.Serializable;

public class UpdateVehicleIDResponse implements Serializable
{
    private String errFlag;

    private String cityid;

    private String errNum;

    private String tp;

    public String getTp() {
        return tp;
    }

    public String getCityid() {
        return cityid;
    }

    public String getErrNum() {
        return errNum;
    }

    public String getErrFlag() {
        return errFlag;
    }

}
