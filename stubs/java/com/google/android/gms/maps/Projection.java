// Stand-in for Google Maps' Projection: Web Mercator pixels (256 per tile) at the camera's zoom,
// with the camera target at point (0, 0).
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public class Projection {
    private final double size;
    private final double originX;
    private final double originY;

    Projection(CameraPosition camera) {
        size = 256 * Math.pow(2, camera.zoom);
        originX = x(camera.target.longitude);
        originY = y(camera.target.latitude);
    }

    private double x(double longitude) {
        return (longitude + 180) / 360 * size;
    }

    private double y(double latitude) {
        double lat = Math.toRadians(latitude);
        return (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * size;
    }

    /**
     * Points are relative to the camera target here, whereas the real Projection measures from the
     * map view's top-left corner.
     */
    public Point toScreenLocation(LatLng latLng) {
        return new Point((int) Math.round(x(latLng.longitude) - originX), (int) Math.round(y(latLng.latitude) - originY));
    }

    public LatLng fromScreenLocation(Point point) {
        double x = point.x + originX;
        double y = point.y + originY;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / size))));
        return new LatLng(latitude, x / size * 360 - 180);
    }
}
