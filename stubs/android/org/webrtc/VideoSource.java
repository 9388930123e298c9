// Stand-in for WebRTC's VideoSource (native media engine): the source of a local video track, fed by
// a capturer through its CapturerObserver; it keeps whether the capturer runs and delivers no frames.
package org.webrtc;

public class VideoSource extends MediaSource {
    private final boolean isScreencast;
    private boolean capturing;

    private final CapturerObserver capturerObserver = new CapturerObserver() {
        @Override
        public void onCapturerStarted(boolean success) {
            capturing = success;
        }

        @Override
        public void onCapturerStopped() {
            capturing = false;
        }
    };

    VideoSource(boolean isScreencast) {
        this.isScreencast = isScreencast;
    }

    public CapturerObserver getCapturerObserver() {
        return capturerObserver;
    }
}
