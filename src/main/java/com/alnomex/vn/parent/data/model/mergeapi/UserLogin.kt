/*
 * Holds the user block of the login reply: display names, an avatar, and up to three role
 * profiles, any of which may be null. It is parceled inside LoginResponse. The three strings come
 * first, then the profiles are written with writeParcelable in the order parent, student, teacher.
 */
package com.alnomex.vn.parent.data.model.mergeapi

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class UserLogin() : Parcelable {
    @SerializedName("student_profile")
    var studentProfile: StudentProfile? = null
    @SerializedName("parent_profile")
    var parentProfile: ParentProfile? = null
    @SerializedName("teacher_profile")
    var teacherProfile: TeacherProfile? = null
    @SerializedName("avatar")
    var avatar: String? = null
    @SerializedName("first_name")
    var firstName: String? = null
    @SerializedName("last_name")
    var lastName: String? = null

    /**
     * writeParcelable accepts null and writes a marker for it, so a user holding only a parent
     * profile still parcels, and the other two profiles are read back as null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(avatar)
        parcel.writeString(firstName)
        parcel.writeString(lastName)
        parcel.writeParcelable(parentProfile, flags)
        parcel.writeParcelable(studentProfile, flags)
        parcel.writeParcelable(teacherProfile, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Each readParcelable is given the class loader of the expected profile class. Reading the
     * profiles in a different order than they were written would try to rebuild them as the wrong
     * types.
     */
    constructor(parcel: Parcel) : this() {
        avatar = parcel.readString()
        firstName = parcel.readString()
        lastName = parcel.readString()
        parentProfile = parcel.readParcelable(ParentProfile::class.java.classLoader)
        studentProfile = parcel.readParcelable(StudentProfile::class.java.classLoader)
        teacherProfile = parcel.readParcelable(TeacherProfile::class.java.classLoader)
    }

    companion object CREATOR : Parcelable.Creator<UserLogin> {
        override fun createFromParcel(parcel: Parcel): UserLogin {
            return UserLogin(parcel)
        }

        override fun newArray(size: Int): Array<UserLogin?> {
            return arrayOfNulls(size)
        }
    }

}
