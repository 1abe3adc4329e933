/*
 * Holds errFlag, errNum and errMsg as strings with getters only, so only field-writing
 * deserialization fills them.
 */
package com.app.pojo;

import java.io.Serializable;

public class AccountDeleteResponse implements Serializable
{
    private String errFlag;

    private String errNum;

    private String errMsg;

    public String getErrFlag() {
        return errFlag;
    }

    public String getErrNum() {
        return errNum;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
