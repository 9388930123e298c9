package com.alnomex.vn.rtspserversdk.entities;

import com.google.gson.annotations.SerializedName;

/**
 * One news item of company_news, shown as a page of the news pager.
 */
public class CompanyNews {
    @SerializedName("title")
    public String title;

    @SerializedName("datetime")
    public String datetime;

    @SerializedName("content")
    public String content;

    
    public String getTitle() {
        return title;
    }

    
    public String getDatetime() {
        return datetime;
    }

    
    public String getContent() {
        return content;
    }
}
