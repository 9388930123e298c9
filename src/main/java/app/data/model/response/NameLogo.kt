/*
 * Response holding a name and a logo string, both nullable.
 */
package app.data.model.response

import com.google.gson.annotations.SerializedName

class NameLogo {
    @SerializedName("name")
    var name: String? = null

    @SerializedName("logo")
    var logo: String? = null
}
