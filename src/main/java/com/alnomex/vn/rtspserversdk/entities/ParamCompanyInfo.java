/*
 * Request body for the companyInfo call, sending the given device id under the key device_id.
 */
package com.alnomex.vn.rtspserversdk.entities;

import com.google.gson.annotations.SerializedName;

public class ParamCompanyInfo {
    @SerializedName("device_id")
    public String device_id;

    public ParamCompanyInfo(String deviceID) {
        this.device_id = deviceID;
    }
}
