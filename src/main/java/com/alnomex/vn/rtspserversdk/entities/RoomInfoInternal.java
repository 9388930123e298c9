/*
 * Gson model for room_info_internal in the companyInfo reply. It carries the RTC room, its URL and
 * its authentication value, and a websocket URL. It repeats the room name and the two flags that
 * RoomInfo has.
 */
package com.alnomex.vn.rtspserversdk.entities;

import com.google.gson.annotations.SerializedName;

public class RoomInfoInternal {
    @SerializedName("rtc_room")
    public String rtcRoom;

    @SerializedName("rtc_url")
    public String rtcUrl;

    @SerializedName("rtc_authen")
    public String rtcAuthen;

    @SerializedName("room_name")
    public String roomName;

    /**
     * Boxed Boolean, unlike RoomInfo's primitive flag, so a missing key leaves null rather than
     * false.
     */
    @SerializedName("cam_existed")
    public Boolean camExisted;

    @SerializedName("ws_limited")
    public Boolean wsLimited;

    @SerializedName("websocket_url")
    public String websocketUrl;

    
    /**
     * May return null. Unboxing the result straight into a boolean throws NullPointerException
     * when the key was absent.
     */
    public Boolean getCamExisted() {
        return camExisted;
    }

    
    public String getRoomName() {
        return roomName;
    }

    
    public String getRtcAuthen() {
        return rtcAuthen;
    }

    
    public String getRtcRoom() {
        return rtcRoom;
    }

    
    public String getRtcUrl() {
        return rtcUrl;
    }

    
    public String getWebsocketUrl() {
        return websocketUrl;
    }

    
    /**
     * Same null case as getCamExisted: a reply without ws_limited yields null here.
     */
    public Boolean getWsLimited() {
        return wsLimited;
    }

    
    public void setCamExisted(Boolean camExisted) {
        this.camExisted = camExisted;
    }

    
    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    
    public void setRtcAuthen(String rtcAuthen) {
        this.rtcAuthen = rtcAuthen;
    }

    
    public void setRtcRoom(String rtcRoom) {
        this.rtcRoom = rtcRoom;
    }

    
    public void setRtcUrl(String rtcUrl) {
        this.rtcUrl = rtcUrl;
    }

    
    public void setWebsocketUrl(String websocketUrl) {
        this.websocketUrl = websocketUrl;
    }

    
    public void setWsLimited(Boolean wsLimited) {
        this.wsLimited = wsLimited;
    }
}
