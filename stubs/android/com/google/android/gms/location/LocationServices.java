// Stand-in for Play services location's LocationServices: hands out a FusedLocationProviderClient
// that works on Android's own LocationManager (the real one needs the Play services app).
package com.google.android.gms.location;

import android.app.Activity;

public class LocationServices {

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return new FusedLocationProviderClient(activity);
    }
}
