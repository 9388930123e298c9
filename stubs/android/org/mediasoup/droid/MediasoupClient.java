// Stand-in for mediasoup-client's MediasoupClient (a native library): initialize() sets up the
// WebRTC stand-in it sits on instead of loading native code.
package org.mediasoup.droid;

import android.content.Context;

import org.webrtc.PeerConnectionFactory;

public class MediasoupClient {

    private MediasoupClient() {
    }

    public static void initialize(Context appContext) {
        PeerConnectionFactory.initialize(
                PeerConnectionFactory.InitializationOptions.builder(appContext).createInitializationOptions());
    }
}
