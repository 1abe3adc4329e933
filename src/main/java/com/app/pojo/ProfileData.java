/*
 * Wraps a profile reply. Every field carries an explicit Gson @SerializedName, so the JSON keys
 * stay fixed even if the Java fields are renamed. errNum and errFlag are ints and read as 0 when
 * absent.
 */
package com.app.pojo;

import com.google.gson.annotations.SerializedName;

public class ProfileData
{
    @SerializedName("errNum")
    private int errNum;
    @SerializedName("errFlag")
    private int errFlag;
    @SerializedName("errMsg")
    private String errMsg;
    @SerializedName("data")
    private ProfileDetailsData data;

    public ProfileDetailsData getData()
    {
        return data;
    }

    public int getErrNum()
    {
        return errNum;
    }

    public int getErrFlag()
    {
        return errFlag;
    }

    public String getErrMsg()
    {
        return errMsg;
    }
}
