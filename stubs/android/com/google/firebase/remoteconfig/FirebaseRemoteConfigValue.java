// Stand-in for Firebase Remote Config's FirebaseRemoteConfigValue: one value of the active config.
package com.google.firebase.remoteconfig;

public interface FirebaseRemoteConfigValue {

    String asString();
}
