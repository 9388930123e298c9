package com.alnomex.vn.rtspserversdk.entities;

import a.f.c.a0.b;

public class AddDeviceRequest {
    @b("device_id")
    public String deviceId = "";

    @b("firebase_token")
    public String firebaseToken = "";

    public AddDeviceRequest(String deviceId, String firebaseToken) {
        this.deviceId = deviceId;
        this.firebaseToken = firebaseToken;
    }
}
