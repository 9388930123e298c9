/*
 * Generic response envelope whose data type comes from the type Gson is asked to decode into;
 * missing keys keep these defaults.
 */
package app.data.model.response

import com.google.gson.annotations.SerializedName

class ApiResponse<T> {
    @SerializedName("code")
    @JvmField var code = 0

    @SerializedName("signal")
    var signal: Int? = null

    @SerializedName("data")
    @JvmField var data: T? = null

    @SerializedName("message")
    @JvmField var message = ""
}
