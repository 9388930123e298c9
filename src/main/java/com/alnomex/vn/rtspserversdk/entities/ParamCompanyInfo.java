package com.alnomex.vn.rtspserversdk.entities;

import a.f.c.a0.b;

public class ParamCompanyInfo {
    @b("device_id")
    public String device_id;

    public ParamCompanyInfo(String deviceID) {
        this.device_id = deviceID;
    }
}
