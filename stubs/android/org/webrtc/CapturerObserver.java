// Stand-in for WebRTC's CapturerObserver: how a capturer tells its video source that capture started
// or stopped (no frames exist here).
package org.webrtc;

public interface CapturerObserver {
    void onCapturerStarted(boolean success);

    void onCapturerStopped();
}
