// Stand-in for WebRTC's DataChannel (native media engine): only the type that PeerConnection.Observer
// reports; the stand-in never opens one.
package org.webrtc;

public class DataChannel {

    DataChannel() {
    }
}
