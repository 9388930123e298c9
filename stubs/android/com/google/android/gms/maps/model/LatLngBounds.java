// Stand-in for the Google Maps SDK's LatLngBounds: a box given by its south-west and north-east
// corners (west may exceed east when it spans the antimeridian).
package com.google.android.gms.maps.model;

public final class LatLngBounds {

    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }
}
