package com.alnomex.vn.rtspserversdk.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One recognised person of the socket event EVENT_INFO ("data" object or array element), parsed
 * with a plain Gson and passed back to the caller as a Parcelable in RESULT_LIST_USER.
 */
public class CareerInfo implements Parcelable {

    /**
     * Check-in result. The screens style the rows by ordinal, so the order is fixed: VALID
     * (accepted), INVALID (refused) and MAYBE (a likely match, shown with "Có thể là").
     */
    public enum Status {
        VALID,
        INVALID,
        MAYBE
    }

    @SerializedName("id")
    public String id;

    /** "unknown" (any case) when the face was not recognised. */
    @SerializedName("name")
    public String name;

    /** HH:mm:ss */
    @SerializedName("time")
    public String time;

    /** yyyy-MM-dd */
    @SerializedName("date")
    public String date;

    /** Server-relative path of the captured face, appended to the server URL. */
    @SerializedName("image_path")
    public String imagePath;

    @SerializedName("status")
    public Status status;

    @SerializedName("status1")
    public String status1;

    public CareerInfo(Parcel in) {
        id = in.readString();
        name = in.readString();
        time = in.readString();
        date = in.readString();
        imagePath = in.readString();
        int ordinal = in.readInt();
        status = ordinal < 0 ? null : Status.values()[ordinal];
        status1 = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as CareerInfo(Parcel); a null status is written as -1.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(time);
        dest.writeString(date);
        dest.writeString(imagePath);
        dest.writeInt(status == null ? -1 : status.ordinal());
        dest.writeString(status1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<CareerInfo> CREATOR = new Parcelable.Creator<CareerInfo>() {
        @Override
        public CareerInfo createFromParcel(Parcel source) {
            return new CareerInfo(source);
        }

        @Override
        public CareerInfo[] newArray(int size) {
            return new CareerInfo[size];
        }
    };

    
    public String getId() {
        return id;
    }

    
    public String getName() {
        return name;
    }

    
    public String getTime() {
        return time;
    }

    
    public String getDate() {
        return date;
    }

    
    public String getImagePath() {
        return imagePath;
    }

    
    public Status getStatus() {
        return status;
    }

    
    public String getStatus1() {
        return status1;
    }
}
