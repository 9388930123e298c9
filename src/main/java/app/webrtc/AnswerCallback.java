/*
 * Handles the signaling server's reply to the SDP offer. A valid answer becomes the peer
 * connection's remote description. A missing body, a wrong type, an empty SDP or a missing peer
 * connection instead closes the stream screen with an error message. That message goes through the
 * manager's listener, cast to StreamCameraActivityBackup, and only when a listener is set.
 */
package app.webrtc;

import android.text.TextUtils;

import app.R;

import com.alnomex.vn.rtspserversdk.activity.StreamCameraActivityBackup;
import com.alnomex.vn.rtspserversdk.entities.OfferResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.webrtc.SessionDescription;

public class AnswerCallback implements Callback<OfferResponse> {

    public final WebRtcManager manager;

    public AnswerCallback(WebRtcManager manager) {
        this.manager = manager;
    }

    @Override
    public void onResponse(Call<OfferResponse> offerResponseApiCall, Response<OfferResponse> apiResult) {
        // A null body or any type other than answer counts as a missing answer, and this check
        // runs before getSdp so a null body is never dereferenced.
        if (apiResult.body() == null || apiResult.body().getType().equals("answer") == false) {
            if (manager.listener != null) {
                String message = manager.context.getResources().getString(R.string.str_cannot_get_answer_sdp);
                ((StreamCameraActivityBackup) manager.listener).finishWithMessage(message);
            }
            return;
        } else {
            String sdp = apiResult.body().getSdp();
            if (TextUtils.isEmpty(sdp)) {
                if (manager.listener != null) {
                    String message = manager.context.getResources().getString(R.string.str_cannot_get_answer_sdp);
                    ((StreamCameraActivityBackup) manager.listener).finishWithMessage(message);
                }
                return;
            }

            // The peer connection may have been closed and cleared by stop() while the request was
            // in flight.
            if (manager.peerConnection == null) {
                if (manager.listener != null) {
                    String message = manager.context.getResources().getString(R.string.str_cannot_set_answer_sdp);
                    ((StreamCameraActivityBackup) manager.listener).finishWithMessage(message);
                }
                return;
            }
            SessionDescription answerSdp = new SessionDescription(SessionDescription.Type.ANSWER, sdp);
            // SetRemoteDescriptionObserver reports whether applying the answer succeeded or
            // failed.
            manager.peerConnection.setRemoteDescription(new SetRemoteDescriptionObserver(manager), answerSdp);
        }
    }

    @Override
    public void onFailure(Call<OfferResponse> offerResponseApiCall, Throwable throwable) {
        // Network errors and failures to read the reply land here and are reported as the server
        // being unavailable.
        throwable.printStackTrace();
        if (manager.listener != null) {
            String message = manager.context.getResources().getString(R.string.str_server_unavaiable);
            ((StreamCameraActivityBackup) manager.listener).finishWithMessage(message);
        }
    }
}
