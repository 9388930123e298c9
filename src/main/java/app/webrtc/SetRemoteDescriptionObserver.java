/*
 * Logs the outcome of applying the server's answer, and on failure also closes the stream screen
 * with the cannot-set-answer message.
 */
package app.webrtc;

import app.R;

import com.alnomex.vn.rtspserversdk.activity.StreamCameraActivityBackup;

public class SetRemoteDescriptionObserver extends EmptySdpObserver {

    public final WebRtcManager manager;

    public SetRemoteDescriptionObserver(WebRtcManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public void onSetSuccess() {
        WebRtcManager.log(manager, "onSetSuccess");
    }

    @Override
    public void onSetFailure(String s) {
        WebRtcManager.log(manager, "onSetFailure: " + s);
        // Without a listener the failure is only logged.
        if (manager.listener != null) {
            String message = manager.context.getResources().getString(R.string.str_cannot_set_answer_sdp);
            ((StreamCameraActivityBackup) manager.listener).finishWithMessage(message);
        }
    }
}
