// Stand-in for WebRTC's MediaSource (native media engine): the source a local track is made from;
// dispose() releases it.
package org.webrtc;

public class MediaSource {
    private boolean disposed;

    MediaSource() {
    }

    public void dispose() {
        disposed = true;
    }
}
