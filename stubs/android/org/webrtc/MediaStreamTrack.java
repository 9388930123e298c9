// Stand-in for WebRTC's MediaStreamTrack (native media engine): a track that remembers its id;
// it carries no media.
package org.webrtc;

public class MediaStreamTrack {
    final String id;

    MediaStreamTrack(String id) {
        this.id = id;
    }

    public String id() {
        return id;
    }

    /** "audio" or "video": AudioTrack and VideoTrack say which. */
    public String kind() {
        return null;
    }

    public void dispose() {
    }
}
