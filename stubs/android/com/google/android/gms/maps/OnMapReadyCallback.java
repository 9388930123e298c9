// Stand-in for the Google Maps SDK's OnMapReadyCallback: called by SupportMapFragment.getMapAsync
// with the (stand-in) GoogleMap.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
