/*
 * Installs a newly created offer as the local description, ignoring the outcome of that set and
 * any failure to create the offer.
 */
package app.webrtc;

import org.webrtc.SessionDescription;

public class LocalDescriptionObserver extends EmptySdpObserver {

    public final WebRtcManager manager;

    public LocalDescriptionObserver(WebRtcManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public void onCreateSuccess(SessionDescription sessionDescription) {
        manager.peerConnection.setLocalDescription(new EmptySdpObserver(), sessionDescription);
    }
}
