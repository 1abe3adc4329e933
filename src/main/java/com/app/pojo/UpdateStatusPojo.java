/*
 * Reply holder: the errFlag, errNum and errMsg status strings, the appointment_dt and drop_dt date
 * strings, and an Invoice object. All of them are exposed through getters only, so the values come
 * from deserialization.
 */
package com.app.pojo;

import com.app.pojo.Invoice_towme.Invoice;

import java.io.Serializable;

public class UpdateStatusPojo implements Serializable
{
    private String errFlag;

    private String errNum;

    private String errMsg;

    private String appointment_dt;

    private String drop_dt;

    private Invoice invoice;

    public String getErrFlag() {
        return errFlag;
    }

    public String getErrNum() {
        return errNum;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public String getAppointment_dt() {
        return appointment_dt;
    }

    public String getDrop_dt() {
        return drop_dt;
    }

    public Invoice getInvoice() {
        return invoice;
    }
}
