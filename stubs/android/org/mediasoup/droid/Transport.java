// Stand-in for mediasoup-client's Transport (native media engine): a transport's id, its connection
// state and its close; no ICE or DTLS runs.
package org.mediasoup.droid;

public abstract class Transport {

    public interface Listener {
        void onConnect(Transport transport, String dtlsParameters);

        void onConnectionStateChange(Transport transport, String connectionState);
    }

    private final String id;
    String connectionState = "new";
    boolean closed;

    Transport(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getConnectionState() {
        return connectionState;
    }

    public boolean isClosed() {
        return closed;
    }

    public void close() {
        closed = true;
        connectionState = "closed";
    }
}
