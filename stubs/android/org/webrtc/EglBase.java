// Stand-in for WebRTC's EglBase (OpenGL ES context): create() gives a base whose shared context is
// a plain token for renderers; no EGL is set up.
package org.webrtc;

public interface EglBase {

    interface Context {
    }

    Context getEglBaseContext();

    static EglBase create() {
        Context context = new Context() {
        };
        return () -> context;
    }
}
