package com.alnomex.vn.rtspserversdk.entities;

import a.f.c.a0.b;

public class RoomInfoInternal {
    @b("rtc_room")
    public String rtcRoom;

    @b("rtc_url")
    public String rtcUrl;

    @b("rtc_authen")
    public String rtcAuthen;

    @b("room_name")
    public String roomName;

    @b("cam_existed")
    public Boolean camExisted;

    @b("ws_limited")
    public Boolean wsLimited;

    @b("websocket_url")
    public String websocketUrl;

    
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
