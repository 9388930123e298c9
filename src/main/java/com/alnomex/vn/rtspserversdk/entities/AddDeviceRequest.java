/*
 * Request body for addDevice, sent by Gson as device_id and firebase_token. The constructor
 * replaces the empty-string defaults with the arguments as given, null included.
 */
package com.alnomex.vn.rtspserversdk.entities;

import com.google.gson.annotations.SerializedName;

public class AddDeviceRequest {
    @SerializedName("device_id")
    public String deviceId = "";

    @SerializedName("firebase_token")
    public String firebaseToken = "";

    public AddDeviceRequest(String deviceId, String firebaseToken) {
        this.deviceId = deviceId;
        this.firebaseToken = firebaseToken;
    }
}
