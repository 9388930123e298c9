/*
 * Gson request body carrying a nullable device id as device_id.
 */
package app.data.model.request

import com.google.gson.annotations.SerializedName

class DeviceIdRequest(deviceId: String?) {
    @SerializedName("device_id")
    var deviceId: String? = deviceId
}
