// Stand-in for WebRTC's RendererCommon: holds the RendererEvents type that renderers take.
package org.webrtc;

public class RendererCommon {

    private RendererCommon() {
    }

    public interface RendererEvents {
    }
}
