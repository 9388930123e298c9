/*
 * Request body pairing a device id with its Firebase token; the constructor demands non-null
 * values, though the fields accept null later.
 */
package app.data.model.request

import com.google.gson.annotations.SerializedName

class DeviceRegisterRequest(deviceId: String, firebaseToken: String) {
    @SerializedName("device_id")
    var deviceId: String? = deviceId

    @SerializedName("firebase_token")
    var firebaseToken: String? = firebaseToken

}
