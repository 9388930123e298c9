/*
 * Receives camera-switch results from a WebRTC capturer and sets the owning activity's preview
 * surface mirrored exactly when the new camera is the front one, and unmirrored otherwise.
 */
package app.ui.camera;

import com.alnomex.vn.rtspserversdk.activity.StreamCameraActivityBackup;

import org.webrtc.CameraVideoCapturer;

public class CameraSwitchMirrorHandler implements CameraVideoCapturer.CameraSwitchHandler {
    public final StreamCameraActivityBackup activity;

    public CameraSwitchMirrorHandler(StreamCameraActivityBackup activity) {
        this.activity = activity;
    }

    @Override
    public void onCameraSwitchDone(boolean isFrontCamera) {
        activity.mCameraSurface.setMirror(isFrontCamera);
    }

    @Override
    public void onCameraSwitchError(String errorDescription) {

    }
}
