// Stand-in for the Google Maps SDK's Circle: a circle added to the (stand-in) GoogleMap.
package com.google.android.gms.maps.model;

/**
 * Copies the values of its options once; unlike the SDK's Circle, it has no setters or remove
 * method.
 */
public final class Circle {

    private final LatLng center;
    private final double radius;
    private final int strokeColor;
    private final int fillColor;
    private final float strokeWidth;

    public Circle(CircleOptions options) {
        center = options.center;
        radius = options.radius;
        strokeColor = options.strokeColor;
        fillColor = options.fillColor;
        strokeWidth = options.strokeWidth;
    }

    public LatLng getCenter() {
        return center;
    }

    public double getRadius() {
        return radius;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public int getFillColor() {
        return fillColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }
}
