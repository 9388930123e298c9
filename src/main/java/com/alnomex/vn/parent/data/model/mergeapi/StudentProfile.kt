/*
 * Holds the student profile nested in UserLogin. It has the same parceled fields as Student, plus
 * birthday, which is written and read last. gender and the Any? fields description, email and
 * address are not parceled, so they are null after a round trip.
 */
package com.alnomex.vn.parent.data.model.mergeapi

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class StudentProfile() : Parcelable {
    @SerializedName("id")
    var id: Int = 0
    @SerializedName("user_id")
    var userId = 0
    @SerializedName("school_class")
    var schoolClass: Int = 0
    @SerializedName("school_class_name")
    var schoolClassName: String? = null
    @SerializedName("school")
    var school: String? = null
    @SerializedName("first_name")
    var firstName: String? = null
    @SerializedName("last_name")
    var lastName: String? = null
    @SerializedName("avatar")
    var avatar: String? = null
    @SerializedName("sid")
    var sid: String? = null
    @SerializedName("description")
    var description: Any? = null
    @SerializedName("email")
    var email: Any? = null
    /**
     * gender is Int? here, while TeacherProfile declares it as a non-null Int. A JSON null stays
     * null in this class.
     */
    @SerializedName("gender")
    var gender: Int? = null
    @SerializedName("address")
    var address: Any? = null
    @SerializedName("birthday")
    var birthday: String? = null

    /**
     * The layout is three ints followed by seven strings. readParcelable in UserLogin relies on
     * this object consuming exactly what it wrote.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(userId)
        parcel.writeInt(schoolClass)
        parcel.writeString(schoolClassName)
        parcel.writeString(school)
        parcel.writeString(firstName)
        parcel.writeString(lastName)
        parcel.writeString(avatar)
        parcel.writeString(sid)
        // birthday is the last item written. Appending new fields after it, in both methods, keeps
        // the earlier positions unchanged.
        parcel.writeString(birthday)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Reads mirror writeToParcel one to one. An extra or missing read would shift every later
     * value in the enclosing UserLogin parcel.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readInt()
        userId = parcel.readInt()
        schoolClass = parcel.readInt()
        schoolClassName = parcel.readString()
        school = parcel.readString()
        firstName = parcel.readString()
        lastName = parcel.readString()
        avatar = parcel.readString()
        sid = parcel.readString()
        birthday =parcel.readString()
    }

    companion object CREATOR : Parcelable.Creator<StudentProfile> {
        override fun createFromParcel(parcel: Parcel): StudentProfile {
            return StudentProfile(parcel)
        }

        override fun newArray(size: Int): Array<StudentProfile?> {
            return arrayOfNulls(size)
        }
    }

}
