package com.alnomex.vn.socketio;

/**
 * Posting one on EventBus makes SocketIOManager join this room.
 */
public class RoomModel {
    private final String roomId;

    public RoomModel(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomId() {
        return roomId;
    }
}
