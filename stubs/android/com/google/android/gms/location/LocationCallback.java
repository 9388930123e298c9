// Stand-in for Play services location's LocationCallback: receives the fixes that
// FusedLocationProviderClient.requestLocationUpdates gets from LocationManager.
package com.google.android.gms.location;

public class LocationCallback {

    public void onLocationResult(LocationResult result) {
    }
}
