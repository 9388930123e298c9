package app.stream.core.room.model;

/**
 * This device's own camera in the room: its id is the peer id the client joins with. While a camera
 * request (enable, switch, flash, zoom) is queued or running, cameraInProgress is true.
 */
public class CameraSource extends CameraState {
    public boolean cameraInProgress;

    public CameraSource(String id) {
        this.id = id;
    }
}
