/*
 * Singleton that builds and tears down the WebRTC peer connection used to send a local media
 * stream. Once start() passes its URL check, it records the context and listener, initializes the
 * factory and constraints, and hands connection setup to ConnectThread. The observers then drive
 * offer creation, ICE gathering and answer handling through the public fields shared here. stop()
 * closes the connection so that PeerObserver can call start() again after an ICE failure.
 */
package app.webrtc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import app.R;

import com.alnomex.vn.rtspserversdk.activity.StreamCameraActivityBackup;

import java.util.Arrays;
import java.util.List;

import org.webrtc.EglBase;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoTrack;

public enum WebRtcManager {
    @SuppressLint("StaticFieldLeak") INSTANCE;

    public Context context;
    public Listener listener;

    public int width = 640;
    public int height = 480;
    public int frameRate = 25;
    /**
     * Shared with all observers and set to null by stop(), which is why AnswerCallback checks for
     * null before using it.
     */
    public PeerConnection peerConnection;
    public PeerConnectionFactory factory;
    public VideoTrack videoTrack;
    public MediaStream localStream;
    public MediaConstraints constraints;
    public SurfaceViewRenderer localView;

    /**
     * The check-in type chosen for the stream; StreamCameraActivityBackup closes at once while it is
     * empty. Nothing in the app sets it.
     */
    public String filter_type;

    /**
     * Created once with the enum, so the same EGL context is reused across stop() and start()
     * cycles.
     */
    public EglBase eglBase = EglBase.create();
    public PeerConnection.RTCConfiguration config;

    WebRtcManager() {
        // STUN servers and one TURN relay with credentials, and the configuration built from them
        // is reused by every connection.
        List<PeerConnection.IceServer> iceServers = Arrays.asList(
                PeerConnection.IceServer.builder("stun:203.0.113.26:3478").createIceServer(),
                PeerConnection.IceServer.builder("stun:stun.l.google.com:19302").createIceServer(),
                PeerConnection.IceServer.builder("stun:stun1.l.google.com:19302").createIceServer(),
                PeerConnection.IceServer.builder("stun:stun2.l.google.com:19302").createIceServer(),
                PeerConnection.IceServer.builder("turn:203.0.113.26:3478?transport=udp").setUsername("TURN_USERNAME").setPassword("TURN_PASSWORD").createIceServer());
        config = new PeerConnection.RTCConfiguration(iceServers);
    }

    public void start(Context context, Listener listener) {
        String signalingServerUrl = null;
        // An empty signaling server URL stops start() before it touches any state.
        if (TextUtils.isEmpty(signalingServerUrl)) {
            return;
        }
        this.context = context;
        this.listener = listener;

        PeerConnectionFactory.InitializationOptions initOpt = PeerConnectionFactory.InitializationOptions
                .builder(context)
                .createInitializationOptions();
        // Initialization must come before the factory is built, and it runs again on each start(),
        // including restarts after an ICE failure.
        PeerConnectionFactory.initialize(initOpt);

        factory = PeerConnectionFactory.builder()
                .createPeerConnectionFactory();

        constraints = new MediaConstraints();
        constraints.optional
                .add(new MediaConstraints.KeyValuePair("DtlsSrtpKeyAgreement", "true"));

        // Connection setup runs on a background thread so start() returns immediately.
        new ConnectThread().start();
    }

    public void stop() {
        // Nothing is released unless a local stream exists, and ConnectThread creates one only
        // after it gets a peer connection.
        if (localStream != null) {
            if (localView != null) {
                localView.release();
            }
            if (peerConnection != null) {
                // Exceptions from close are printed and swallowed so the field is still cleared.
                try {
                    peerConnection.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                peerConnection = null;
            }
        }
    }

    public interface Listener {

    }

    public class ConnectThread extends Thread {
        @Override
        public void run() {
            super.run();
            peerConnection = factory.createPeerConnection(config, new PeerObserver(WebRtcManager.this));
            if (peerConnection != null) {
                // Bitrates are in bits per second: 1.5 Mbit/s minimum, and 2 Mbit/s both as the
                // starting and the maximum rate.
                peerConnection.setBitrate(1500000, 2000000, 2000000);
                localStream = factory.createLocalMediaStream("stream1");
                videoTrack = null;
                peerConnection.addStream(localStream);
                // The offer is created after the stream is added so that it describes that stream.
                // LocalDescriptionObserver then applies it locally, which starts the ICE gathering
                // that PeerObserver waits for.
                peerConnection.createOffer(new LocalDescriptionObserver(WebRtcManager.this), constraints);
                if (localView != null && videoTrack != null) {
                    videoTrack.addSink(localView);
                }
            } else {
                // If the factory returns no peer connection, the screen is closed with the
                // cannot-create-peer message.
                if (listener != null) {
                    String message = context.getResources().getString(R.string.str_not_create_peer);
                    ((StreamCameraActivityBackup) listener).finishWithMessage(message);
                }
            }
        }
    }

    public static void log(WebRtcManager manager, String message) {
        // No-op.
    }
}
