/*
 * Gson model for the companyInfo reply, with news, room details, internal room details and company
 * info under their JSON keys. Apart from getCompanyNews, the getters and setters read and write
 * the fields directly.
 */
package com.alnomex.vn.rtspserversdk.entities;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CompanyResponse {

    @SerializedName("company_news")
    public List<CompanyNews> companyNews = null;
    @SerializedName("room_info")
    public RoomInfo roomInfo;
    @SerializedName("company_info")
    public CompanyInfo companyInfo;
    @SerializedName("room_info_internal")
    public RoomInfoInternal roomInfoInternal;

    
    public CompanyInfo getCompanyInfo() {
        return companyInfo;
    }

    
    public List<CompanyNews> getCompanyNews() {
        // A reply without company_news leaves the field null, so the getter returns a fresh empty
        // list instead. That list is not stored, so adding to it does not change this response.
        return companyNews == null ? new CopyOnWriteArrayList<>() : companyNews;
    }

    
    public RoomInfo getRoomInfo() {
        return roomInfo;
    }

    
    public RoomInfoInternal getRoomInfoInternal() {
        return roomInfoInternal;
    }

    
    public void setCompanyInfo(CompanyInfo companyInfo) {
        this.companyInfo = companyInfo;
    }

    
    public void setCompanyNews(List<CompanyNews> companyNews) {
        this.companyNews = companyNews;
    }

    
    public void setRoomInfo(RoomInfo roomInfo) {
        this.roomInfo = roomInfo;
    }

    
    public void setRoomInfoInternal(RoomInfoInternal roomInfoInternal) {
        this.roomInfoInternal = roomInfoInternal;
    }
}
