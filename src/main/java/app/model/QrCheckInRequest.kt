/*
 * Request body for a QR check-in: camera QR name, user type and optional coordinates; every
 * argument defaults to null.
 */
package app.model

import com.google.gson.annotations.SerializedName

class QrCheckInRequest(
    @SerializedName("camera_qr_name")
    var cameraQrName: String? = null,
    @SerializedName("user_type")
    var userType: String? = null,
    @SerializedName("latitude")
    var latitude: Double? = null,
    @SerializedName("longitude")
    var longitude: Double? = null
)
