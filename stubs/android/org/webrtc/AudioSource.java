// Stand-in for WebRTC's AudioSource (microphone input): the source of a local audio track; no sound
// is recorded.
package org.webrtc;

public class AudioSource extends MediaSource {

    AudioSource() {
    }
}
