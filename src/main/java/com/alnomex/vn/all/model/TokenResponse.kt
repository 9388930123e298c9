/*
 * Holds an auth token and its JWT expiry time. Gson fills it through the SerializedName keys, and
 * it moves between Android components as a Parcelable.
 */
package com.alnomex.vn.all.model

import com.google.gson.annotations.SerializedName
import android.os.Parcel
import android.os.Parcelable

class TokenResponse() : Parcelable {

    @SerializedName("token")
    var token: String? = null

    @SerializedName("jwt_expire_time")
    var jwtExpireTime: Long? = null
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            dest.writeString(token)
            // writeValue keeps a null expiry as null. The read order in the Parcel constructor
            // must match this order: token first, then expiry.
            dest.writeValue(jwtExpireTime)
        }

    }

    constructor(source: Parcel) : this() {
        token = source.readString()
        // The as? cast yields null when no Long was written.
        jwtExpireTime = source.readValue(Long::class.java.classLoader) as? Long
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds the creator through a static field named CREATOR, which the named companion
     * provides.
     */
    companion object CREATOR : Parcelable.Creator<TokenResponse> {
        override fun createFromParcel(source: Parcel): TokenResponse {
            return TokenResponse(source)
        }

        override fun newArray(size: Int): Array<TokenResponse?> {
            return arrayOfNulls(size)
        }

    }
}
