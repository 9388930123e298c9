package app.stream.core.room.model;

import app.stream.core.room.RoomClient;

/**
 * The room as the stream screen follows it: the media server's URL, the room id and the state of
 * the connection to it.
 */
public class RoomInfo {
    public final String url;
    public final String roomId;
    public final RoomClient.ConnectionState connectionState;

    public RoomInfo(String url, String roomId, RoomClient.ConnectionState connectionState) {
        this.url = url;
        this.roomId = roomId;
        this.connectionState = connectionState;
    }
}
