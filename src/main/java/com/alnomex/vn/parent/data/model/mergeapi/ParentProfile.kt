/*
 * Profile of a parent account, parsed by Gson. It is nested inside UserLogin and inside Student's
 * parents list, and it is parceled as two ints followed by six strings. description, email,
 * gender, address and birthday are not written, so a copy rebuilt from a parcel has them null.
 */
package com.alnomex.vn.parent.data.model.mergeapi

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class ParentProfile() : Parcelable {
    @SerializedName("id")
    var id: Int = 0
    @SerializedName("user_id")
    var userId: Int = 0
    @SerializedName("sid")
    var sid: String? = null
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
     * The Any? fields accept any JSON type, and Gson maps a number to Double.
     */
    @SerializedName("description")
    var description: Any? = null
    @SerializedName("email")
    var email: Any? = null
    @SerializedName("gender")
    var gender: Int? = null
    @SerializedName("address")
    var address: Any? = null
    @SerializedName("birthday")
    var birthday: String? = null

    /**
     * Write order is id, userId, sid, uid, phoneNumber, firstName, lastName, avatar. The
     * constructor below reads in exactly this order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(userId)
        parcel.writeString(sid)
        parcel.writeString(uid)
        parcel.writeString(phoneNumber)
        parcel.writeString(firstName)
        parcel.writeString(lastName)
        parcel.writeString(avatar)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * id and userId are both ints. If these two reads were swapped, id 5 with userId 9 would be
     * rebuilt as id 9 with userId 5, with no error raised.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readInt()
        userId = parcel.readInt()
        sid = parcel.readString()
        uid = parcel.readString()
        phoneNumber = parcel.readString()
        firstName = parcel.readString()
        lastName = parcel.readString()
        avatar = parcel.readString()
    }

    companion object CREATOR : Parcelable.Creator<ParentProfile> {
        override fun createFromParcel(parcel: Parcel): ParentProfile {
            return ParentProfile(parcel)
        }

        override fun newArray(size: Int): Array<ParentProfile?> {
            return arrayOfNulls(size)
        }
    }

}
