package com.alnomex.vn.rtspserversdk.entities;

import a.f.c.a0.b;

public class RoomInfo {
    @b("room_name")
    public String roomName;

    @b("cam_existed")
    public boolean camExisted;

    @b("ws_limited")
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
