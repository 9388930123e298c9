package com.alnomex.vn.rtspserversdk.entities;

import a.f.c.a0.b;

public class LoginRequest {
    @b("username")
    public String phone;

    @b("otp")
    public String otp;

    @b("package_name")
    public String packageName;

    public LoginRequest(String phone, String otp, String packageName) {
        this.phone = phone;
        this.otp = otp;
        this.packageName = packageName;
    }

    public LoginRequest(String phone, String packageName) {
        this.phone = phone;
        this.packageName = packageName;
    }
}
