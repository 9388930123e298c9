/*
 * Untyped envelope in which Gson decodes data into maps, lists, strings, booleans or Double
 * numbers.
 */
package app.data.model.response

import com.google.gson.annotations.SerializedName

class ApiResponseObject {
    @SerializedName("code")
    var code = 0

    @SerializedName("signal")
    var signal: Int? = null

    @SerializedName("data")
    var data: Any? = null

    @SerializedName("message")
    var message = ""
}
