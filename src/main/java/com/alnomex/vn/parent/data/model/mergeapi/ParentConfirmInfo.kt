/*
 * Holds a parent's contact details, filled by Gson from JSON and passed between components as a
 * Parcelable. Only id, uid, phoneNumber, firstName, lastName and avatar are parceled, in the same
 * order on both sides. email, gender, address, birthday and timeZone keep their initial values in
 * a copy rebuilt from a parcel.
 */
package com.alnomex.vn.parent.data.model.mergeapi

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class ParentConfirmInfo : Parcelable {
    @SerializedName("id")
    var id = 0

    @SerializedName("uid")
    var uid: String? = null

    @SerializedName("phone_number")
    var phoneNumber: String? = null

    @SerializedName("first_name")
    var firstName: String? = null

    @SerializedName("last_name")
    var lastName: String? = null

    @SerializedName("avatar")
    var avatar: String? = null

    /**
     * Because the type is Any?, Gson stores whatever JSON value arrives, for example a String, a
     * Double for a number, or null.
     */
    @SerializedName("email")
    var email: Any? = null

    @SerializedName("gender")
    var gender: Int? = null

    @SerializedName("address")
    var address: Any? = null

    @SerializedName("birthday")
    var birthday: String? = null

    @SerializedName("time_zone")
    var timeZone: Any? = null

    /**
     * Gson builds instances through this no-argument constructor, so any key missing from the JSON
     * leaves the initial value above.
     */
    constructor()

    /**
     * Reads must follow writeToParcel's order exactly. Swapping firstName and lastName here, for
     * example, would give "Lan Tran" back as "Tran Lan".
     */
    constructor(parcel: Parcel) {
        id = parcel.readInt()
        uid = parcel.readString()
        phoneNumber = parcel.readString()
        firstName = parcel.readString()
        lastName = parcel.readString()
        avatar = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(uid)
        parcel.writeString(phoneNumber)
        parcel.writeString(firstName)
        parcel.writeString(lastName)
        parcel.writeString(avatar)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ParentConfirmInfo> {
        override fun createFromParcel(parcel: Parcel): ParentConfirmInfo {
            return ParentConfirmInfo(parcel)
        }

        override fun newArray(size: Int): Array<ParentConfirmInfo?> {
            return arrayOfNulls(size)
        }
    }
}
