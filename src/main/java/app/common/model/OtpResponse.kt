package app.common.model

import com.google.gson.annotations.SerializedName

/**
 * Reply to requestOTP: the top-level envelope without data. A missing message stays null.
 */
class OtpResponse {
    @SerializedName("code")
    var code = 0

    @SerializedName("message")
    var message: String? = null
}
