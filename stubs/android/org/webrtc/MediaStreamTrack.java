// Stand-in for WebRTC's MediaStreamTrack (native media engine): a track that remembers its id;
// it carries no media.
package org.webrtc;

public class MediaStreamTrack {
    final String id;

    MediaStreamTrack(String id) {
        this.id = id;
    }
}
