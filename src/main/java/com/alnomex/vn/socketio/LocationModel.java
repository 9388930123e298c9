package com.alnomex.vn.socketio;

/**
 * Posting one on EventBus makes SocketIOManager send this position for the room; name is the
 * address line.
 */
public class LocationModel {
    private final String roomID;
    private final String name;
    private final double lat;
    private final double lng;

    public LocationModel(String roomID, String name, double lat, double lng) {
        this.roomID = roomID;
        this.name = name;
        this.lat = lat;
        this.lng = lng;
    }

    public String getRoomID() {
        return roomID;
    }

    public String getName() {
        return name;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
