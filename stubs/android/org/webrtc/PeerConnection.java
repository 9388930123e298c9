// Stand-in for WebRTC's PeerConnection (native media engine): writes an offer SDP naming the added
// streams, keeps the local and remote descriptions and reports back; no network or media.
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class PeerConnection {
    private static long nextSessionId = 1;

    public enum IceConnectionState {
        FAILED
    }

    public enum IceGatheringState {
        COMPLETE
    }

    public interface Observer {
        void onIceConnectionChange(IceConnectionState newState);

        void onIceGatheringChange(IceGatheringState newState);

        void onAddStream(MediaStream stream);

        void onDataChannel(DataChannel dataChannel);
    }

    public static class IceServer {
        private final String uri;
        private final String username;
        private final String password;

        private IceServer(String uri, String username, String password) {
            this.uri = uri;
            this.username = username;
            this.password = password;
        }

        public static Builder builder(String uri) {
            return new Builder(uri);
        }

        public static class Builder {
            private final String uri;
            private String username = "";
            private String password = "";

            Builder(String uri) {
                this.uri = uri;
            }

            public Builder setUsername(String username) {
                this.username = username;
                return this;
            }

            public Builder setPassword(String password) {
                this.password = password;
                return this;
            }

            public IceServer createIceServer() {
                return new IceServer(uri, username, password);
            }
        }
    }

    public static class RTCConfiguration {
        private final List<IceServer> iceServers;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    private final RTCConfiguration config;
    private final Observer observer;
    private final long sessionId;
    private final List<MediaStream> localStreams = new ArrayList<>();
    private int sessionVersion = 0;
    private int minBitrate;
    private int currentBitrate;
    private int maxBitrate;
    private SessionDescription localDescription;
    private SessionDescription remoteDescription;
    private boolean closed;

    PeerConnection(RTCConfiguration config, Observer observer) {
        this.config = config;
        this.observer = observer;
        synchronized (PeerConnection.class) {
            this.sessionId = nextSessionId++;
        }
    }

    /**
     * A null argument throws NullPointerException here when it is unboxed, while WebRTC takes null
     * as leaving that bound unset.
     */
    public boolean setBitrate(Integer min, Integer current, Integer max) {
        if (min > current || current > max) {
            return false;
        }
        minBitrate = min;
        currentBitrate = current;
        maxBitrate = max;
        return true;
    }

    public boolean addStream(MediaStream stream) {
        return localStreams.add(stream);
    }

    /**
     * The offer has only session-level lines and no m= section per track, while WebRTC writes a
     * media section for each sent track; the observer is also called at once on the caller's
     * thread rather than later on WebRTC's signaling thread.
     */
    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        if (closed) {
            sdpObserver.onCreateFailure("PeerConnection is closed.");
            return;
        }
        StringBuilder sdp = new StringBuilder()
                .append("v=0\r\n")
                .append("o=- ").append(sessionId).append(' ').append(++sessionVersion).append(" IN IP4 127.0.0.1\r\n")
                .append("s=-\r\n")
                .append("t=0 0\r\n")
                .append("a=msid-semantic: WMS");
        for (MediaStream stream : localStreams) {
            sdp.append(' ').append(stream.id);
        }
        sdp.append("\r\n");
        sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, sdp.toString()));
    }

    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        if (closed) {
            sdpObserver.onSetFailure("PeerConnection is closed.");
            return;
        }
        localDescription = sdp;
        sdpObserver.onSetSuccess();
        // There is no ICE agent, so gathering ends at once with no candidates.
        if (sdp.type == SessionDescription.Type.OFFER) {
            observer.onIceGatheringChange(IceGatheringState.COMPLETE);
        }
    }

    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        if (closed) {
            sdpObserver.onSetFailure("PeerConnection is closed.");
        } else if (sdp.type == SessionDescription.Type.ANSWER
                && (localDescription == null || localDescription.type != SessionDescription.Type.OFFER)) {
            sdpObserver.onSetFailure("Called in wrong state: no local offer to answer.");
        } else if (!sdp.description.startsWith("v=0")) {
            sdpObserver.onSetFailure("Failed to parse SessionDescription: missing v=0 line.");
        } else {
            remoteDescription = sdp;
            sdpObserver.onSetSuccess();
        }
    }

    public SessionDescription getLocalDescription() {
        return localDescription;
    }

    public void close() {
        closed = true;
        localStreams.clear();
    }
}
