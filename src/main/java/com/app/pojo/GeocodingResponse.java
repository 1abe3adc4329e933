/*
 * Pairs a status string with a list of GeocodingAddressList results. Both fields are
 * package-private, so other code in this package can assign them directly.
 */
package com.app.pojo;

import java.io.Serializable;
import java.util.ArrayList;

public class GeocodingResponse implements Serializable {
    String status;
    ArrayList<GeocodingAddressList> results;

    public String getStatus() {
        return status;
    }

    public ArrayList<GeocodingAddressList> getResults() {
        return results;
    }
}
