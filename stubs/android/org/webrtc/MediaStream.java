// Stand-in for WebRTC's MediaStream (native media engine): a named local stream that an offer
// lists by id; it carries no media.
package org.webrtc;

public class MediaStream {
    final String id;

    MediaStream(String id) {
        this.id = id;
    }
}
