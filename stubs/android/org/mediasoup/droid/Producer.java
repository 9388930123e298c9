// Stand-in for mediasoup-client's Producer (native media engine): holds the track it sends;
// nothing is streamed.
// It also keeps its id from the server and whether it is paused or closed.
package org.mediasoup.droid;

import org.webrtc.MediaStreamTrack;

public class Producer {

    public interface Listener {
        void onTransportClose(Producer producer);
    }

    private final String id;
    private final String kind;
    private final MediaStreamTrack track;
    private final Listener listener;
    private boolean paused;
    private boolean closed;

    Producer(MediaStreamTrack track) {
        this(null, track.kind(), track, null);
    }

    Producer(String id, String kind, MediaStreamTrack track, Listener listener) {
        this.id = id;
        this.kind = kind;
        this.track = track;
        this.listener = listener;
    }

    public String getId() {
        return id;
    }

    public String getKind() {
        return kind;
    }

    public MediaStreamTrack getTrack() {
        return track;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isClosed() {
        return closed;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void close() {
        closed = true;
    }

    /** The transport closed under it: the producer closes and tells its listener. */
    void transportClosed() {
        if (!closed) {
            closed = true;
            if (listener != null) {
                listener.onTransportClose(this);
            }
        }
    }
}
