package com.alnomex.vn.rtspserversdk.entities;

import com.google.gson.annotations.SerializedName;

public class CompanyInfo {
    /**
     * Server-relative path of the school logo; the caller prefixes the base URL and a slash.
     */
    @SerializedName("company_logo")
    public String companyLogo;

    
    public String getCompanyLogo() {
        return companyLogo;
    }
}
