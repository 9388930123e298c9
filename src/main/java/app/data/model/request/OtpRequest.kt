/*
 * Request body for an OTP step, sending the phone under the username key.
 */
package app.data.model.request

import com.google.gson.annotations.SerializedName

class OtpRequest {
    @SerializedName("username")
    var phone = ""

    @SerializedName("otp")
    var otp = ""

    @SerializedName("package_name")
    var packageName = ""

    constructor(packageName: String, phone: String) {
        this.packageName = packageName
        this.phone = phone
    }

    /**
     * Phone comes first here but second in the other constructor; when only the two-argument
     * constructor is used, otp is sent as an empty string.
     */
    constructor(phone: String, packageName: String, otp: String) : this(packageName, phone) {
        this.otp = otp
    }
}
