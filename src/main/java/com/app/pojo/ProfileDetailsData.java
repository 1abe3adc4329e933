/*
 * Read-only holder of a person's name, email, mobile and picture fields plus vehicle make, type,
 * plate, insurance number and seat capacity, all as strings. Unlike the other holders here it
 * doesn't implement Serializable, so it can't go into an Intent or Bundle as a Serializable extra.
 */
package com.app.pojo;

public class ProfileDetailsData
{
    private String fName;
    private String lName;
    private String email;
    private String mobile;
    private String pPic;
    private String vehMake;
    private String vehicleType;
    private String licPlateNum;
    private String vehicleInsuranceNum;
    /**
     * Kept as a string like the rest, so callers must parse it themselves to use it as a number.
     */
    private String seatCapacity;

    public String getfName() {
        return fName;
    }

    public String getlName() {
        return lName;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public String getpPic() {
        return pPic;
    }

    public String getVehMake() {
        return vehMake;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public String getLicPlateNum() {
        return licPlateNum;
    }

    public String getVehicleInsuranceNum() {
        return vehicleInsuranceNum;
    }

    public String getSeatCapacity() {
        return seatCapacity;
    }
}
