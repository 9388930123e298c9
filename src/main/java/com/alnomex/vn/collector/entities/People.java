/*
 * A person record with an id and a name. Gson maps it from the JSON keys id and name, and as a
 * Parcelable it can be passed between Android components.
 */
package com.alnomex.vn.collector.entities;

import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

public class People implements Parcelable {
    @SerializedName("id")
    public int personId;
    @SerializedName("name")
    public String personName;

    public People(int personId, String personName) {
        this.personId = personId;
        this.personName = personName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor: the int first, then the string.
        dest.writeInt(this.personId);
        dest.writeString(this.personName);
    }

    public People(Parcel in) {
        this.personId = in.readInt();
        this.personName = in.readString();
    }

    /**
     * Android looks up this static CREATOR to rebuild People objects and arrays from a Parcel.
     */
    public static final Parcelable.Creator<People> CREATOR = new Parcelable.Creator<People>() {
        @Override
        public People createFromParcel(Parcel source) {
            return new People(source);
        }

        @Override
        public People[] newArray(int size) {
            return new People[size];
        }
    };
}
