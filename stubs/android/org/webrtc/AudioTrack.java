// Stand-in for WebRTC's AudioTrack (native media engine): an audio track that carries no sound.
package org.webrtc;

public class AudioTrack extends MediaStreamTrack {

    AudioTrack(String id) {
        super(id);
    }

    @Override
    public String kind() {
        return "audio";
    }
}
