package app.data.model.common

import com.google.gson.annotations.SerializedName

/**
 * Non-generic envelope for replies whose data is not read, such as the mark-as-seen calls. When
 * the keys are absent, code stays 0 and message stays empty.
 */
class ApiResponse {
    @SerializedName("code")
    var code = 0

    @SerializedName("message")
    var message = ""
}
