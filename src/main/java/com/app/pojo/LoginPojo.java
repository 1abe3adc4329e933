/*
 * Reply holder: the errFlag, errNum and errMsg status strings plus a LoginResponseDetails object
 * in data, all readable only.
 */
package com.app.pojo;

import java.io.Serializable;

public class LoginPojo implements Serializable
{
    private String errFlag;

    private String errNum;

    private String errMsg;

    private LoginResponseDetails data;

    public String getErrFlag() {
        return errFlag;
    }

    public String getErrNum() {
        return errNum;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public LoginResponseDetails getData() {
        return data;
    }
}
