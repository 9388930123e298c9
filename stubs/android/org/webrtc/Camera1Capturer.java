// Stand-in for WebRTC's Camera1Capturer (camera device): keeps which camera is open, whether it
// captures, and the torch and zoom set on it; it tells its source that capture started or stopped
// and delivers no frames.
package org.webrtc;

import android.content.Context;

public class Camera1Capturer implements CameraVideoCapturer {
    private final Camera1Enumerator enumerator;
    private final CameraEventsHandler eventsHandler;
    private String cameraName;
    private CapturerObserver capturerObserver;
    private boolean capturing;
    private boolean flashOn;
    private int zoom;

    public Camera1Capturer(String cameraName, CameraEventsHandler eventsHandler, boolean captureToTexture) {
        this.enumerator = new Camera1Enumerator(captureToTexture);
        this.cameraName = cameraName;
        this.eventsHandler = eventsHandler;
    }

    @Override
    public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context applicationContext, CapturerObserver capturerObserver) {
        this.capturerObserver = capturerObserver;
    }

    @Override
    public void startCapture(int width, int height, int framerate) {
        if (capturerObserver == null) {
            throw new IllegalStateException("CameraCapturer must be initialized before calling startCapture.");
        }
        capturing = true;
        capturerObserver.onCapturerStarted(true);
    }

    @Override
    public void stopCapture() {
        if (capturing) {
            capturing = false;
            flashOn = false;
            capturerObserver.onCapturerStopped();
        }
    }

    /** Opens the next camera the enumerator lists; the torch goes off with the old camera. */
    @Override
    public void switchCamera(CameraSwitchHandler switchEventsHandler) {
        String[] names = enumerator.getDeviceNames();
        if (names.length < 2) {
            if (switchEventsHandler != null) {
                switchEventsHandler.onCameraSwitchError("No camera to switch to.");
            }
            return;
        }
        int index = java.util.Arrays.asList(names).indexOf(cameraName);
        cameraName = names[(index + 1) % names.length];
        flashOn = false;
        zoom = 0;
        if (switchEventsHandler != null) {
            switchEventsHandler.onCameraSwitchDone(enumerator.isFrontFacing(cameraName));
        }
    }

    @Override
    public void setFlash(boolean on) {
        flashOn = on && capturing;
    }

    @Override
    public void setZoom(int level) {
        zoom = Math.max(0, level);
    }

    @Override
    public void dispose() {
        stopCapture();
    }
}
