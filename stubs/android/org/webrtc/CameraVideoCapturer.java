// Stand-in for WebRTC's CameraVideoCapturer (camera device): holds the CameraSwitchHandler callback
// type that the app implements.
// It is a video capturer that can switch between cameras; setFlash and setZoom are the torch and
// zoom controls the app sets on the open camera.
package org.webrtc;

public interface CameraVideoCapturer extends VideoCapturer {

    interface CameraEventsHandler {
    }

    interface CameraSwitchHandler {
        void onCameraSwitchDone(boolean isFrontCamera);

        void onCameraSwitchError(String errorDescription);
    }

    void switchCamera(CameraSwitchHandler switchEventsHandler);

    void setFlash(boolean on);

    void setZoom(int level);
}
