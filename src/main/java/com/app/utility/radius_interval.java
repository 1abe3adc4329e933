package com.app.utility;

public class radius_interval {

    private String PubnubInterval;

    private String Radius;

    /**
     * @return The radius
     */
    public String getRadius() {
        return Radius;
    }

    /**
     * @return The pubnub interval
     */
    public String getPubnubInterval() {
        return PubnubInterval;
    }
}
