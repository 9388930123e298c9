package app.stream.core.room.model;

/**
 * A participant of the room as the camera screen shows it: the local camera (CameraSource) or a
 * remote peer (app.rtc.model.PeerInfo). A new one has no id yet.
 */
public class CameraState {
    public String id;
}
