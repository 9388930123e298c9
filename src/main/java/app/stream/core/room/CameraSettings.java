package app.stream.core.room;

/**
 * Which camera the stream uses: "front" or "back". StreamCameraActivity sets it from the "camera"
 * preference before the RoomClient opens the camera; a camera switch updates it.
 */
public final class CameraSettings {
    public static String cameraFacing = "front";

    private CameraSettings() {
    }
}
