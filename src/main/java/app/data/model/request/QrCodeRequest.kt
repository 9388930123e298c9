/*
 * Request body holding a QR code name, empty until set.
 */
package app.data.model.request

import com.google.gson.annotations.SerializedName

class QrCodeRequest {
    @SerializedName("name_qrcode")
    var nameQrcode = ""
}
