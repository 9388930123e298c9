/*
 * User record nested in ConfirmInfo and ExtendedConfirmInfo as user_confirmed; every field is
 * nullable, so partial profiles parse without error.
 */
package app.data.model.response

import com.google.gson.annotations.SerializedName

class UserProfile {
    @SerializedName("id")
    var id: Int? = null

    @SerializedName("uid")
    var uid: String? = null

    @SerializedName("email")
    var email: String? = null

    @SerializedName("first_name")
    var firstName: String? = null

    @SerializedName("last_name")
    var lastName: String? = null

    @SerializedName("avatar")
    var avatar: String? = null

    @SerializedName("time_zone")
    var timeZone: String? = null

    @SerializedName("phone_number")
    var phoneNumber: String? = null

    /**
     * Gender is a numeric code and birthday a raw string; neither is decoded here.
     */
    @SerializedName("gender")
    var gender: Int? = null

    @SerializedName("address")
    var address: String? = null

    @SerializedName("birthday")
    var birthday: String? = null
}
