/*
 * Enum pairing named device, user, job and appointment-status codes with fixed string values held
 * in a public field.
 */
package com.app.utility;

public enum AppConstants {

    getDeviceType("2"),
    getUserType("1"),
    getOnTheJob("3"),
    getOffTheJob("4"),

    getAptStatus_Accepted("2"),
    getAptStatus_Rejected("3"),
    getAptStatus_Canceled("5"),
    getAptStatus_OnTheWay("6"),
    getAptStatus_Arrived("7"),
    getAptStatus_Begin("8"),
    getAptStatus_Completed("9"),

    getAptStatus_AmountCollect("11"),
    ;


    /**
     * Read directly, for example AppConstants.getOnTheJob.value gives "3".
     */
    public String value;

    AppConstants(String value) {
        this.value = value;
    }
}
