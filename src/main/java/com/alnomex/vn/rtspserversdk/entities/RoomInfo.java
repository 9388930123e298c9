/*
 * Gson model for room_info in the companyInfo reply: a room name and two flags. The flags are
 * primitive booleans, so a reply missing cam_existed or ws_limited reads them as false rather than
 * null.
 */
package com.alnomex.vn.rtspserversdk.entities;

import com.google.gson.annotations.SerializedName;

public class RoomInfo {
    @SerializedName("room_name")
    public String roomName;

    @SerializedName("cam_existed")
    public boolean camExisted;

    @SerializedName("ws_limited")
    public boolean wsLimited;

    
    public String getRoomName() {
        return roomName;
    }

    
    public boolean isCamExisted() {
        return camExisted;
    }

    
    public boolean isWsLimited() {
        return wsLimited;
    }

    
    public void setCamExisted(boolean camExisted) {
        this.camExisted = camExisted;
    }

    
    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    
    public void setWsLimited(boolean wsLimited) {
        this.wsLimited = wsLimited;
    }
}
