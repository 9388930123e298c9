package app.rtc.model;

import app.stream.core.room.model.CameraState;

import java.util.ArrayList;
import java.util.List;

/**
 * A remote peer of the room, with the ids of the consumers that receive its tracks, in the order
 * they were added.
 */
public class PeerInfo extends CameraState {
    public final List<String> consumerIds = new ArrayList<>();
}
