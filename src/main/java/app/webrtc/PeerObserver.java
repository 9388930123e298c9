/*
 * Reacts to peer connection events for WebRtcManager. A remote stream hides the progress dialog,
 * and a failed ICE connection stops the manager and schedules a restart. When ICE gathering
 * completes, the local offer is sent to the signaling API and the reply goes to AnswerCallback.
 */
package app.webrtc;

import android.app.Activity;

import com.alnomex.vn.rtspserversdk.activity.StreamCameraActivityBackup;
import com.alnomex.vn.rtspserversdk.entities.ParamOffer;
import com.alnomex.vn.rtspserversdk.service.RequestAPI;

import org.webrtc.DataChannel;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;

public class PeerObserver extends PeerConnectionAdapter {

    public final WebRtcManager manager;

    public PeerObserver(WebRtcManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public void onAddStream(MediaStream stream) {
        if (manager.listener != null) {
            ((StreamCameraActivityBackup) manager.listener).dismissProgressDialog();
        }
    }

    @Override
    public void onDataChannel(DataChannel dataChannel) {
    }

    @Override
    public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
        WebRtcManager.log(manager, "onIceConnectionChange " + iceConnectionState.name());
        // On FAILED the connection is torn down, and the dialog reset is posted to the UI thread
        // because WebRTC callbacks do not arrive on it.
        if (iceConnectionState == PeerConnection.IceConnectionState.FAILED) {
            manager.stop();
            if (manager.listener != null && manager.context instanceof Activity) {
                ((Activity) manager.context).runOnUiThread(() -> {
                    ((StreamCameraActivityBackup) manager.listener).resetProgressDialog();
                });
            }
            if (manager.localView != null) {
                // The restart waits one second on the renderer's handler and happens only when
                // there is a local view to post on.
                manager.localView.postDelayed(() -> {
                    manager.start(manager.context, manager.listener);
                }, 1000);
            }
        }
    }

    @Override
    public void onIceGatheringChange(PeerConnection.IceGatheringState iceGatheringState) {
        // Sending only at COMPLETE means the local description already carries every gathered
        // candidate, so no separate candidate exchange is needed.
        if (iceGatheringState == PeerConnection.IceGatheringState.COMPLETE) {
            WebRtcManager.log(manager, "Send offer via API");
            try {
                // getLocalDescription can return null, and any thrown exception, including one
                // from building the request, closes the screen with its message.
                String sdp = manager.peerConnection.getLocalDescription().description;
                ParamOffer paramOffer = new ParamOffer(sdp, "offer");
                RequestAPI.buildRequest().offerSDP("null/offer", null, null, paramOffer).enqueue(new AnswerCallback(manager));
            } catch (Exception e) {
                e.printStackTrace();
                if (manager.listener != null) {
                    ((StreamCameraActivityBackup) manager.listener).finishWithMessage(e.getLocalizedMessage());
                }
            }
        }
    }
}
