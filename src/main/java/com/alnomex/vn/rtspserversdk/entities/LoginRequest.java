/*
 * Request body used by both requestOtp and login. The phone value is sent under the JSON key
 * username.
 */
package com.alnomex.vn.rtspserversdk.entities;

import com.google.gson.annotations.SerializedName;

public class LoginRequest {
    @SerializedName("username")
    public String phone;

    @SerializedName("otp")
    public String otp;

    @SerializedName("package_name")
    public String packageName;

    public LoginRequest(String phone, String otp, String packageName) {
        this.phone = phone;
        this.otp = otp;
        this.packageName = packageName;
    }

    /**
     * Leaves otp null. With Gson's default settings, null fields are omitted, so the body then
     * carries no otp key.
     */
    public LoginRequest(String phone, String packageName) {
        this.phone = phone;
        this.packageName = packageName;
    }
}
