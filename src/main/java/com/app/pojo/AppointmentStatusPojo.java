/*
 * Wraps an appointment status reply: errFlag, errNum and errMsg sit beside an
 * AppointmentDetailData payload and a few string settings. errFlag and errNum are ints, so they
 * read as 0 if never set, while the string fields and data stay null.
 */
package com.app.pojo;

import java.io.Serializable;

public class AppointmentStatusPojo implements Serializable
{
    private String PubnubInterval;

    private AppointmentDetailData data;

    private String masStatus;

    private int errFlag;

    private int errNum;

    private String Radius;

    private String errMsg;

    private String lastTripTime;

    public String getLastTripTime() {
        return lastTripTime;
    }

    public String getCarType() {
        return carType;
    }

    private String carType;

    public String getRadius() {
        return Radius;
    }

    public String getPubnubInterval() {
        return PubnubInterval;
    }

    public AppointmentDetailData getData() {
        return data;
    }

    public String getMasStatus() {
        return masStatus;
    }

    public int getErrNum()
    {
        return errNum;
    }

    public int getErrFlag() {
        return errFlag;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
