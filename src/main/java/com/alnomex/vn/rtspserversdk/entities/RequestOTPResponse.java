package com.alnomex.vn.rtspserversdk.entities;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of requestOTP: the bare envelope without data.
 */
public class RequestOTPResponse {
    @SerializedName("code")
    public int code;

    @SerializedName("message")
    public String message;
}
