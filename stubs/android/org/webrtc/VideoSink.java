// Stand-in for WebRTC's VideoSink: the type of what a VideoTrack draws into; no frames exist here.
package org.webrtc;

public interface VideoSink {
}
