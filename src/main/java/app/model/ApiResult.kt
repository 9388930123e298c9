/*
 * Generic server reply read by Gson: a status code, message, optional signal and untyped payload.
 */
package app.model

import com.google.gson.annotations.SerializedName

class ApiResult {
    @SerializedName("code")
    var code: Int = 0

    @SerializedName("message")
    var message: String = ""

    @SerializedName("signal")
    var signal: Int? = null

    @SerializedName("data")
    var data: Any? = null
}
