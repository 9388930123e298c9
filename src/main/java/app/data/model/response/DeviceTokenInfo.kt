/*
 * Response pairing a device id with its Firebase token, both nullable.
 */
package app.data.model.response

import com.google.gson.annotations.SerializedName

class DeviceTokenInfo {
    @SerializedName("device_id")
    var deviceId: String? = null

    @SerializedName("firebase_token")
    var firebaseToken: String? = null
}
