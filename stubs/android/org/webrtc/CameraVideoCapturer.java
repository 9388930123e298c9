// Stand-in for WebRTC's CameraVideoCapturer (camera device): holds the CameraSwitchHandler callback
// type that the app implements.
package org.webrtc;

public interface CameraVideoCapturer {

    interface CameraSwitchHandler {
        void onCameraSwitchDone(boolean isFrontCamera);

        void onCameraSwitchError(String errorDescription);
    }
}
