// Stand-in for mediasoup-client's Producer (native media engine): holds the track it sends;
// nothing is streamed.
package org.mediasoup.droid;

import org.webrtc.MediaStreamTrack;

public class Producer {
    private final MediaStreamTrack track;

    Producer(MediaStreamTrack track) {
        this.track = track;
    }

    public MediaStreamTrack getTrack() {
        return track;
    }
}
