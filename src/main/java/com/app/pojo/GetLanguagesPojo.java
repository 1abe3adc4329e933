/*
 * Holds one string, driverSignup, exposed read-only through its getter.
 */
package com.app.pojo;

import java.io.Serializable;

public class GetLanguagesPojo implements Serializable
{
    private String driverSignup;

    public String getDriverSignup() {
        return driverSignup;
    }
}
