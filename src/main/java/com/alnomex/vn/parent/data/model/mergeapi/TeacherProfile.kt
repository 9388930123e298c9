/*
 * Holds the teacher profile nested in UserLogin. Ten fields are parceled: two ints, five strings,
 * the gender int, and two more strings. description, username and email are not written and are
 * null in a copy rebuilt from a parcel.
 */
package com.alnomex.vn.parent.data.model.mergeapi

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class TeacherProfile() : Parcelable {
    @SerializedName("id")
    var id: Int = 0
    @SerializedName("user_id")
    var userId: Int = 0
    @SerializedName("sid")
    var sid: String? = null
    @SerializedName("phone_number")
    var phoneNumber: String? = null
    @SerializedName("first_name")
    var firstName: String? = null
    @SerializedName("last_name")
    var lastName: String? = null
    @SerializedName("avatar")
    var avatar: String? = null
    /**
     * This is a non-null Int, so a JSON reply without a gender key leaves 0, the value written by
     * writeInt.
     */
    @SerializedName("gender")
    var gender: Int = 0
    @SerializedName("address")
    var address: String? = null
    @SerializedName("birthday")
    var birthday: String? = null
    /**
     * With Any?, Gson accepts a string, a number stored as Double, or an object here.
     */
    @SerializedName("description")
    var description: Any? = null
    @SerializedName("username")
    var username: String? = null
    @SerializedName("email")
    var email: String? = null

    /**
     * gender is written between avatar and address. The constructor reads it with readInt at the
     * same point.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(userId)
        parcel.writeString(sid)
        parcel.writeString(phoneNumber)
        parcel.writeString(firstName)
        parcel.writeString(lastName)
        parcel.writeString(avatar)
        parcel.writeInt(gender)
        parcel.writeString(address)
        parcel.writeString(birthday)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Each read consumes the next value in writeToParcel's order. For example, the eighth value
     * read is the gender int.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readInt()
        userId = parcel.readInt()
        sid = parcel.readString()
        phoneNumber = parcel.readString()
        firstName = parcel.readString()
        lastName = parcel.readString()
        avatar = parcel.readString()
        gender = parcel.readInt()
        address = parcel.readString()
        birthday = parcel.readString()
    }

    companion object CREATOR : Parcelable.Creator<TeacherProfile> {
        override fun createFromParcel(parcel: Parcel): TeacherProfile {
            return TeacherProfile(parcel)
        }

        override fun newArray(size: Int): Array<TeacherProfile?> {
            return arrayOfNulls(size)
        }
    }
}
