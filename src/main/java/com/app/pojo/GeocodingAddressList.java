/*
 * Holds one result's formatted_address string, read through a single getter.
 */
package com.app.pojo;

import java.io.Serializable;

public class GeocodingAddressList implements Serializable {

    public String getFormatted_address() {
        return formatted_address;
    }

    String formatted_address;
}
