/*
 * Holds a student record from the API, including the student's parents as a list of ParentProfile
 * built by Gson from the "parents" JSON array. Parceling covers three ints and then six strings,
 * in one fixed order. The Any? fields and the parents list are not written, so a copy rebuilt from
 * a parcel has them null.
 */
package com.alnomex.vn.parent.data.model.mergeapi

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.util.ArrayList

class Student() : Parcelable {
    @SerializedName("id")
    var id: Int = 0
    /**
     * There is no type annotation, so this is inferred as Int from the 0 initializer.
     */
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
    /**
     * The Any? fields take whatever JSON type Gson finds, such as a String, a Double or a nested
     * map.
     */
    @SerializedName("description")
    var description: Any? = null
    @SerializedName("email")
    var email: Any? = null
    @SerializedName("gender")
    var gender: Any? = null
    @SerializedName("address")
    var address: Any? = null
    @SerializedName("birthday")
    var birthday: Any? = null
    /**
     * A parcel round trip drops this list, even though ParentProfile is itself Parcelable.
     */
    @SerializedName("parents")
    var parents: ArrayList<ParentProfile>? = null

    /**
     * The sequence is id, userId, schoolClass, then schoolClassName, school, firstName, lastName,
     * avatar and sid, and the constructor reads it in the same order.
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
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The primary constructor runs first, so unread fields keep their defaults: 0 or null.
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
    }

    companion object CREATOR : Parcelable.Creator<Student> {
        override fun createFromParcel(parcel: Parcel): Student {
            return Student(parcel)
        }

        override fun newArray(size: Int): Array<Student?> {
            return arrayOfNulls(size)
        }
    }

}
