// Stand-in for mediasoup-client's Consumer (native media engine): holds its kind ("audio" or
// "video") and track; nothing is received.
package org.mediasoup.droid;

import org.webrtc.MediaStreamTrack;

public class Consumer {
    private final String kind;
    private final MediaStreamTrack track;

    Consumer(String kind, MediaStreamTrack track) {
        this.kind = kind;
        this.track = track;
    }

    public String getKind() {
        return kind;
    }

    public MediaStreamTrack getTrack() {
        return track;
    }
}
