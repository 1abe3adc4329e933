// Stand-in for Google Maps' LatLngBounds: the app only feeds points to its builder and never builds bounds.
package com.google.android.gms.maps.model;

public class LatLngBounds {
    public static final class Builder {
        public Builder include(LatLng point) {
            return this;
        }
    }
}
