/*
 * Holds the login reply that Gson parses and lets it pass between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor must treat fields in the same order,
 * because a Parcel is read back by position. The nested user goes through writeParcelable, so
 * UserLogin and its profiles are flattened in turn. userTypeList is never written, so it is null
 * in a copy rebuilt from a parcel.
 */
package com.alnomex.vn.parent.data.model.mergeapi

import android.os.Parcel
import android.os.Parcelable
import com.alnomex.schoolparent.data.model.mergeapi.UserType
import com.google.gson.annotations.SerializedName

class LoginResponse() : Parcelable {
    @SerializedName("user_type_list")
    var userTypeList: List<UserType>? = null
    @SerializedName("user_type")
    var userType: Int? = null
    @SerializedName("token")
    @JvmField
    var token: String = ""
    @SerializedName("appkey")
    @JvmField
    var appkey: String? = null
    @SerializedName("jwt_expire_time")
    var jwtExpireTime: Long? = null
    @SerializedName("permission_scan")
    var permissionScan: Boolean = false
    @SerializedName("permission_collector")
    var permissionCollector: Boolean = false
    @SerializedName("user")
    var user: UserLogin? = null

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeValue records a type tag, so a null userType is read back as null.
        parcel.writeValue(userType)
        parcel.writeString(token)
        parcel.writeString(appkey)
        // jwtExpireTime must be set before parceling, because the !! throws NullPointerException
        // if it is null.
        parcel.writeLong(jwtExpireTime!!)
        // Each Boolean is stored as one byte, 1 or 0. The constructor reads any non-zero byte back
        // as true.
        parcel.writeByte(if (permissionScan) 1 else 0)
        parcel.writeByte(if (permissionCollector) 1 else 0)
        parcel.writeParcelable(user, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    constructor(parcel: Parcel) : this() {
        userType = parcel.readValue(Int::class.java.classLoader) as? Int
        // The concatenation always yields a non-null String for the non-null token property.
        token = parcel.readString() + ""
        appkey = parcel.readString()
        jwtExpireTime = parcel.readLong()
        permissionScan = parcel.readByte() != 0.toByte()
        permissionCollector = parcel.readByte() != 0.toByte()
        user = parcel.readParcelable(UserLogin::class.java.classLoader)
    }

    /**
     * Naming the companion CREATOR makes Kotlin emit the static CREATOR field that Android looks
     * up to rebuild the object.
     */
    companion object CREATOR : Parcelable.Creator<LoginResponse> {
        override fun createFromParcel(parcel: Parcel): LoginResponse {
            return LoginResponse(parcel)
        }

        override fun newArray(size: Int): Array<LoginResponse?> {
            return arrayOfNulls(size)
        }
    }
}
