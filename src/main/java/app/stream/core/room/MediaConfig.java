package app.stream.core.room;

/**
 * What the RoomClient does in the room: send this device's tracks (produce), let the server send it
 * the room's tracks (consume: the device's RTP capabilities go with the join), ask for TCP transports
 * only (forceTcp) and allow data channels (useDataChannel: the SCTP capabilities go with the
 * transport and the join).
 */
public class MediaConfig {
    public boolean produce;
    public boolean consume;
    public boolean forceTcp;
    public boolean useDataChannel;
}
