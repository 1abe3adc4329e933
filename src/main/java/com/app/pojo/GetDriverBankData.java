/*
 * Wraps a reply made of string error fields and a list of BankDetailsResponse entries. The list
 * field is named data while its getter is getBankDetailsResponse, and a field-name mapper such as
 * Gson matches the name data.
 */
package com.app.pojo;

import java.io.Serializable;
import java.util.ArrayList;

public class GetDriverBankData implements Serializable
{
    private String errNum;

    private String errMsg;

    private String errFlag;

    private ArrayList<BankDetailsResponse> data;

    public String getErrNum() {
        return errNum;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public ArrayList<BankDetailsResponse> getBankDetailsResponse() {
        return data;
    }

    public String getErrFlag() {
        return errFlag;
    }
}
