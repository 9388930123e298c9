/*
 * Holds a user type's numeric id and name, which Gson fills from the JSON keys "id" and "name",
 * and lets Android pass it between components as a Parcelable.
 */
package com.alnomex.schoolparent.data.model.mergeapi

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class UserType : Parcelable {
    @SerializedName("id")
    var userId: Int = 0
    @SerializedName("name")
    var userName: String? = null

    constructor()

    /**
     * Reads the int first and then the string, the same order writeToParcel writes them; changing
     * one order without the other misreads the parcel.
     */
    constructor(parcel: Parcel) : this() {
        userId = parcel.readInt()
        userName = parcel.readString()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(userId)
        parcel.writeString(userName)
    }

    /**
     * The framework looks this object up by the name CREATOR when rebuilding instances from a
     * parcel.
     */
    companion object CREATOR: Parcelable.Creator<UserType> {
        override fun createFromParcel(parcel: Parcel): UserType {
            return UserType(parcel)
        }

        override fun newArray(size: Int): Array<UserType?> {
            return arrayOfNulls(size)
        }

    }

}
