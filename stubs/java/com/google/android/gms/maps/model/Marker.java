// Stand-in for Google Maps' Marker: keeps its position, image and rotation so they can be read back.
// Anchor and flatness only affect drawing, which this map does not do.
package com.google.android.gms.maps.model;

public class Marker {
    private LatLng position;
    private BitmapDescriptor icon;
    private float rotation;

    public Marker(MarkerOptions options) {
        position = options.getPosition();
        icon = options.getIcon();
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public float getRotation() {
        return rotation;
    }

    public void setAnchor(float anchorU, float anchorV) {
    }

    public void setFlat(boolean flat) {
    }
}
