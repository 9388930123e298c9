package com.alnomex.vn.rtspserversdk.entities;

import com.google.gson.annotations.SerializedName;

/**
 * Envelope of the RequestAPI answers: {"code": 200, "message": "...", "data": ...}. Success is
 * code 200; data is absent on errors.
 */
public class BaseResponse<T> {
    @SerializedName("code")
    public int code;

    @SerializedName("message")
    public String message;

    @SerializedName("data")
    public T data;

    
    public int getCode() {
        return code;
    }

    
    public String getMessage() {
        return message;
    }

    
    public T getData() {
        return data;
    }
}
