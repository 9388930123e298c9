/*
 * Request body carrying a single token, serialized by Gson under the key "token".
 */
package app.model.request

import com.google.gson.annotations.SerializedName

class TokenRequest(
    @SerializedName("token")
    var token: String
)
