/*
 * Holds a parent record from the API. All eleven fields are parceled, and the write and read
 * sequences match one to one. The nullable Int fields use writeValue and readValue, so a null id,
 * userId or gender survives a round trip instead of becoming 0.
 */
package com.alnomex.vn.parent.data.model.mergeapi

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class ParentResponse() : Parcelable {
    @SerializedName("user_id")
    var userId: Int? = null
    @SerializedName("id")
    var id: Int? = null
    @SerializedName("description")
    var description: String? = null
    @SerializedName("first_name")
    var firstName: String? = null
    @SerializedName("last_name")
    var lastName: String? = null
    @SerializedName("avatar")
    var avatar: String? = null
    @SerializedName("email")
    var email: String? = null
    @SerializedName("gender")
    var gender: Int? = null
    @SerializedName("address")
    var address: String? = null
    @SerializedName("birthday")
    var birthday: String? = null
    @SerializedName("phone_number")
    var phoneNumber: String? = null

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // id is written before userId, although userId is declared first. The constructor follows
        // the write order, not the declaration order.
        parcel.writeValue(id)
        parcel.writeValue(userId)
        parcel.writeString(description)
        parcel.writeString(firstName)
        parcel.writeString(lastName)
        parcel.writeString(avatar)
        parcel.writeString(email)
        // gender sits between the email and address strings. A new field has to go at the same
        // position in both writeToParcel and the constructor.
        parcel.writeValue(gender)
        parcel.writeString(address)
        parcel.writeString(birthday)
        parcel.writeString(phoneNumber)
    }

    override fun describeContents(): Int {
        return 0
    }

    constructor(parcel: Parcel) : this() {
        // readValue returns the boxed Integer that was written, or null. The safe cast then gives
        // Int? without throwing.
        id = parcel.readValue(Int::class.java.classLoader) as? Int
        userId = parcel.readValue(Int::class.java.classLoader) as? Int
        description = parcel.readString()
        firstName = parcel.readString()
        lastName = parcel.readString()
        avatar = parcel.readString()
        email = parcel.readString()
        gender = parcel.readValue(Int::class.java.classLoader) as? Int
        address = parcel.readString()
        birthday = parcel.readString()
        phoneNumber = parcel.readString()
    }

    companion object CREATOR : Parcelable.Creator<ParentResponse> {
        override fun createFromParcel(parcel: Parcel): ParentResponse {
            return ParentResponse(parcel)
        }

        override fun newArray(size: Int): Array<ParentResponse?> {
            return arrayOfNulls(size)
        }
    }
}
