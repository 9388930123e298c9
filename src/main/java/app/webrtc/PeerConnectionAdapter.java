package app.webrtc;

import org.webrtc.DataChannel;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;

/**
 * No-op PeerConnection.Observer; subclasses override only the callbacks they need, and every other
 * event is dropped.
 */
public class PeerConnectionAdapter implements PeerConnection.Observer {
    @Override
    public void onIceConnectionChange(PeerConnection.IceConnectionState newState) {

    }

    @Override
    public void onIceGatheringChange(PeerConnection.IceGatheringState newState) {

    }

    @Override
    public void onAddStream(MediaStream stream) {

    }

    @Override
    public void onDataChannel(DataChannel dataChannel) {

    }
}
