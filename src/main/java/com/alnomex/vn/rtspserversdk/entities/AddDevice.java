/*
 * Gson model for the addDevice reply data. A key missing from the reply leaves an empty string
 * rather than null.
 */
package com.alnomex.vn.rtspserversdk.entities;

import com.google.gson.annotations.SerializedName;

public class AddDevice {
    @SerializedName("device_id")
    public String deviceId = "";

    @SerializedName("firebase_token")
    public String firebaseToken = "";
}
