/*
 * SdpObserver with four empty callbacks, so subclasses override just the events they need and
 * plain instances ignore results.
 */
package app.webrtc;

import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

public class EmptySdpObserver implements SdpObserver {
    @Override
    public void onCreateSuccess(SessionDescription sessionDescription) {

    }

    @Override
    public void onSetSuccess() {

    }

    @Override
    public void onCreateFailure(String s) {

    }

    @Override
    public void onSetFailure(String s) {

    }
}
