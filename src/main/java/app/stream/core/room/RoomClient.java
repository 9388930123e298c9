/*
 * Connection, join and media form one chain: doJoin() builds the Socket.IO socket, each connect
 * posts joinRoom() to the work thread, and joinRoom() loads the Device once, makes a fresh send
 * transport, joins, then starts the mic and camera producers. request() blocks the work thread on
 * a latch until the acknowledgement comes; a disconnect wakes every waiting request through
 * abortRequests() before onDisconnected() drops the transport, so the next connect rebuilds it.
 * close() marks the client closed at once, then queues the teardown on the work thread and ends
 * that thread.
 */
package app.stream.core.room;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import app.stream.core.room.store.AppRepository;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;
import org.mediasoup.droid.Device;
import org.mediasoup.droid.Logger;
import org.mediasoup.droid.MediasoupException;
import org.mediasoup.droid.Producer;
import org.mediasoup.droid.SendTransport;
import org.mediasoup.droid.Transport;
import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.Camera1Enumerator;
import org.webrtc.CameraEnumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.EglBase;
import org.webrtc.MediaConstraints;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

/**
 * The scan station's side of the media room: it joins the room at the server's rtc_url and sends
 * this device's camera (and microphone) to it through mediasoup, so the server can recognise the
 * faces it sees.
 *
 * Signalling runs over Socket.IO (websocket transport) to rtc_url, whose path is the Socket.IO
 * namespace, with the query roomId, roomName and peerId. Each request is an event with one JSON
 * object and an acknowledgement {"ok": true, "data": {...}} or {"ok": false, "errorReason": "..."}:
 * getRouterRtpCapabilities {}; createWebRtcTransport {forceTcp, producing, consuming[,
 * sctpCapabilities]} → {id, iceParameters, iceCandidates, dtlsParameters[, sctpParameters]};
 * connectWebRtcTransport {transportId, dtlsParameters}; join {displayName (the room name), device[,
 * rtpCapabilities][, sctpCapabilities]}; produce {transportId, kind, rtpParameters, appData} → {id};
 * closeProducer {producerId}.
 *
 * Every do* method runs on the work thread (workHandler), one at a time; the callers post them
 * there. The connection state and the tracks go to the store: CONNECTING while (re)connecting,
 * CONNECTED once joined, CLOSED after close() or when the connection cannot be made again.
 */
public class RoomClient {

    /**
     * The store receives CONNECTING, CONNECTED and CLOSED from this class.
     */
    public enum ConnectionState {
        NEW, CONNECTING, CONNECTED, CLOSED
    }

    private static final String TAG = "RoomClient";
    /**
     * Once these reconnection attempts have failed, the socket fires EVENT_RECONNECT_FAILED, and
     * that closes the client.
     */
    private static final int RECONNECTION_ATTEMPTS = 5;
    /**
     * A request blocks the work thread for at most this long before it fails with an IOException.
     */
    private static final long REQUEST_TIMEOUT_SECONDS = 15;
    private static final int CAPTURE_FPS = 30;

    /**
     * One EGL context per process, shared by every RoomClient and by the renderers, and made on
     * first use under the class lock.
     */
    private static EglBase eglBase;

    /** The EGL context that the camera and the video renderers share. */
    public static synchronized EglBase.Context getEglContext() {
        if (eglBase == null) {
            eglBase = EglBase.create();
        }
        return eglBase.getEglBaseContext();
    }

    public final String serverUrl;
    public final AppRepository store;
    public final Handler workHandler;

    private final Context context;
    private final String roomName;
    private final String peerId;
    private final String roomId;
    private final boolean micMuted;
    private final MediaConfig mediaConfig;
    private final int captureWidth;
    private final int captureHeight;
    private final HandlerThread workThread;
    /**
     * Latches of the requests still waiting for an answer; abortRequests() counts each one down,
     * so a waiting request wakes at once and fails with "connection lost" because its answer stays
     * null.
     */
    private final Set<CountDownLatch> pendingRequests = new HashSet<>();

    /**
     * Set by close() on any thread and read on the work thread and the socket's threads, hence
     * volatile.
     */
    private volatile boolean closed;
    /**
     * Kept so that joinRoom() after a reconnection sends the camera again when it was on.
     */
    private boolean cameraWanted;
    private Socket socket;
    private PeerConnectionFactory factory;
    private Device device;
    private SendTransport sendTransport;
    private Producer micProducer;
    private Producer camProducer;
    private AudioSource audioSource;
    private AudioTrack audioTrack;
    private CameraVideoCapturer camCapturer;
    private SurfaceTextureHelper surfaceTextureHelper;
    private VideoSource videoSource;
    private VideoTrack videoTrack;

    /**
     * Nothing is sent before doJoin(). The camera is captured at screenWidth x screenHeight; the
     * local camera is in the store from the start, with the peer id as its id.
     */
    public RoomClient(Context context, AppRepository store, String serverUrl, String roomName, String peerId,
                      String roomId, boolean micMuted, boolean cameraOn, MediaConfig mediaConfig,
                      int screenWidth, int screenHeight) {
        // The application context, so the client does not hold on to the caller's Activity.
        this.context = context.getApplicationContext();
        this.store = store;
        this.serverUrl = serverUrl;
        this.roomName = roomName;
        this.peerId = peerId;
        this.roomId = roomId;
        this.micMuted = micMuted;
        this.cameraWanted = cameraOn;
        this.mediaConfig = mediaConfig;
        this.captureWidth = screenWidth;
        this.captureHeight = screenHeight;
        // A single looper thread runs the posted work one task at a time, in the order it was
        // posted.
        workThread = new HandlerThread("RoomClient");
        workThread.start();
        workHandler = new Handler(workThread.getLooper());
        store.setRoomUrl(roomId, serverUrl);
        store.setCameraSource(peerId);
    }

    /** Connects to the room; joining follows each (re)connection. */
    public void doJoin() {
        // A second call, or a call after close(), does nothing, so only one socket ever exists.
        if (closed || socket != null) {
            return;
        }
        try {
            IO.Options options = new IO.Options();
            // forceNew gives this client its own connection instead of a shared one for the same
            // URL.
            options.forceNew = true;
            options.transports = new String[]{"websocket"};
            options.reconnection = true;
            options.reconnectionAttempts = RECONNECTION_ATTEMPTS;
            // Each value is URL-encoded and null becomes empty; for example a room name "Room A"
            // is sent as "Room+A".
            options.query = "roomId=" + encode(roomId) + "&roomName=" + encode(roomName) + "&peerId=" + encode(peerId);
            socket = IO.socket(httpUrl(serverUrl), options);
        } catch (URISyntaxException | RuntimeException e) {
            Log.w(TAG, "join(): bad server url " + serverUrl, e);
            // A URL the client cannot parse ends the client with the state CLOSED.
            close();
            return;
        }
        // EVENT_CONNECT fires on the socket's thread, and again after each reconnection; joining
        // is posted because request() blocks.
        socket.on(Socket.EVENT_CONNECT, args -> workHandler.post(this::joinRoom));
        socket.on(Socket.EVENT_DISCONNECT, args -> {
            // This runs on the socket's thread before anything is posted, so a request blocking
            // the work thread wakes now rather than after the timeout, and onDisconnected() can
            // then run.
            abortRequests();
            workHandler.post(this::onDisconnected);
        });
        socket.on(Socket.EVENT_RECONNECT_FAILED, args -> close());
        socket.connect();
    }

    public void doEnableCam() {
        // Set before trying, so a camera asked for before the transport exists is still turned on
        // by joinRoom().
        cameraWanted = true;
        try {
            enableCam();
        } catch (MediasoupException | RuntimeException e) {
            Log.w(TAG, "enableCam() failed", e);
        }
        // The in-progress flag is cleared whether the camera started, failed or was skipped.
        store.setCameraInProgress(false);
    }

    public void doDisableCam() {
        // Cleared first, so a later reconnection does not turn the camera back on.
        cameraWanted = false;
        // The producer is closed while its track still exists; the camera is released afterwards.
        closeCamProducer();
        releaseCamera();
    }

    /** Switches between the front and the back camera; the new facing is kept in CameraSettings. */
    public void doChangeCam() {
        if (camCapturer == null) {
            store.setCameraInProgress(false);
            return;
        }
        camCapturer.switchCamera(new CameraVideoCapturer.CameraSwitchHandler() {
            @Override
            public void onCameraSwitchDone(boolean isFrontCamera) {
                // Saved so that reopening the camera after a release picks the same facing.
                CameraSettings.cameraFacing = isFrontCamera ? "front" : "back";
                store.setCameraInProgress(false);
            }

            @Override
            public void onCameraSwitchError(String errorDescription) {
                Log.w(TAG, "changeCam() failed: " + errorDescription);
                store.setCameraInProgress(false);
            }
        });
    }

    public void doChangeFlash(boolean on) {
        if (camCapturer != null) {
            camCapturer.setFlash(on);
        }
        store.setCameraInProgress(false);
    }

    public void doChangeZoom(int level) {
        if (camCapturer != null) {
            camCapturer.setZoom(level);
        }
        store.setCameraInProgress(false);
    }

    /** Leaves the room and releases the camera; later calls do nothing. The state ends CLOSED. */
    public void close() {
        // closed is set on the caller's thread, so joinRoom(), onDisconnected() and request() stop
        // at once even before the teardown runs.
        if (closed) {
            return;
        }
        closed = true;
        // Wakes any blocked request first; otherwise the teardown would wait behind it for up to
        // the request timeout.
        abortRequests();
        // The teardown runs on the work thread so it never overlaps a do* method that uses the
        // same objects.
        workHandler.post(() -> {
            if (socket != null) {
                // The listeners are removed before disconnecting, so the disconnect runs none of
                // this client's handlers.
                socket.off();
                socket.disconnect();
                socket = null;
            }
            // The transport and its producers go first, then the tracks, the device and the
            // factory they came from.
            closeTransport();
            releaseCamera();
            if (audioTrack != null) {
                audioTrack.dispose();
                audioSource.dispose();
                audioTrack = null;
                audioSource = null;
            }
            if (device != null) {
                device.dispose();
                device = null;
            }
            if (factory != null) {
                factory.dispose();
                factory = null;
            }
            store.setConnectionState(ConnectionState.CLOSED);
            // quitSafely() lets the tasks already posted run, then ends the thread; work posted
            // later never runs.
            workThread.quitSafely();
        });
    }

    // ---- work thread ----

    private void joinRoom() {
        if (closed) {
            return;
        }
        try {
            // The router capabilities are loaded only once; a reconnection reuses the loaded
            // device.
            if (device == null) {
                Device loaded = new Device();
                loaded.load(request("getRouterRtpCapabilities", new JSONObject()).toString());
                device = loaded;
            }
            // A new send transport is made on each connect, because onDisconnected() closed the
            // old one.
            if (mediaConfig.produce) {
                createSendTransport();
            }
            JSONObject join = new JSONObject()
                    .put("displayName", roomName)
                    .put("device", new JSONObject()
                            .put("flag", "android")
                            .put("name", "Android " + Build.DEVICE)
                            .put("version", Build.VERSION.RELEASE));
            if (mediaConfig.consume) {
                join.put("rtpCapabilities", new JSONObject(device.getRtpCapabilities()));
            }
            if (mediaConfig.useDataChannel) {
                join.put("sctpCapabilities", new JSONObject(device.getSctpCapabilities()));
            }
            request("join", join);
            // CONNECTED is set only after the server has answered join.
            store.setConnectionState(ConnectionState.CONNECTED);
            if (mediaConfig.produce) {
                // The producers are made only after the join, for the microphone unless muted and
                // for the camera when wanted.
                if (!micMuted) {
                    enableMic();
                }
                if (cameraWanted) {
                    enableCam();
                }
            }
        } catch (IOException | MediasoupException | JSONException | RuntimeException e) {
            Log.w(TAG, "join() failed", e);
            // When the connection is still up the failure is final and the client closes; when it
            // dropped, the reconnection runs joinRoom() again.
            if (socket != null && socket.connected()) {
                close();
            }
        }
    }

    /** The server dropped this peer's transport: it is made again on the next connect. */
    private void onDisconnected() {
        if (closed) {
            return;
        }
        closeTransport();
        store.setConnectionState(ConnectionState.CONNECTING);
    }

    private void createSendTransport() throws IOException, JSONException, MediasoupException {
        JSONObject request = new JSONObject()
                .put("forceTcp", mediaConfig.forceTcp)
                .put("producing", true)
                .put("consuming", false);
        if (mediaConfig.useDataChannel) {
            request.put("sctpCapabilities", new JSONObject(device.getSctpCapabilities()));
        }
        JSONObject info = request("createWebRtcTransport", request);
        // sctpParameters is optional and passes null to the transport when the server leaves it
        // out.
        JSONObject sctpParameters = info.optJSONObject("sctpParameters");
        sendTransport = device.createSendTransport(sendTransportListener, info.getString("id"),
                info.getJSONObject("iceParameters").toString(), info.getJSONArray("iceCandidates").toString(),
                info.getJSONObject("dtlsParameters").toString(), sctpParameters == null ? null : sctpParameters.toString());
    }

    private final SendTransport.Listener sendTransportListener = new SendTransport.Listener() {
        @Override
        public void onConnect(Transport transport, String dtlsParameters) {
            try {
                // A failed connect is only logged; the transport's connection state then shows it.
                request("connectWebRtcTransport", new JSONObject()
                        .put("transportId", transport.getId())
                        .put("dtlsParameters", new JSONObject(dtlsParameters)));
            } catch (IOException | JSONException e) {
                Log.w(TAG, "connectWebRtcTransport failed", e);
            }
        }

        @Override
        public void onConnectionStateChange(Transport transport, String connectionState) {
            Logger.d(TAG, "send transport " + connectionState);
        }

        /** Returns the producer id the server gives, or "" when it gives none. */
        @Override
        public String onProduce(Transport transport, String kind, String rtpParameters, String appData) {
            try {
                // The id the server answers with becomes the producer's id; a missing id gives "".
                return request("produce", new JSONObject()
                        .put("transportId", transport.getId())
                        .put("kind", kind)
                        .put("rtpParameters", new JSONObject(rtpParameters))
                        .put("appData", new JSONObject(appData))).optString("id");
            } catch (IOException | JSONException e) {
                Log.w(TAG, "produce failed", e);
                return "";
            }
        }
    };

    private void enableMic() throws MediasoupException {
        // Nothing is made without a transport, while a mic producer exists, or when the device
        // cannot send audio.
        if (sendTransport == null || micProducer != null || !device.canProduce("audio")) {
            return;
        }
        // The audio source and track survive reconnections; only the producer is made again.
        if (audioTrack == null) {
            audioSource = factory().createAudioSource(new MediaConstraints());
            audioTrack = factory().createAudioTrack("mic", audioSource);
        }
        micProducer = sendTransport.produce(this::onProducerTransportClosed, audioTrack, null, null, null);
        store.addProducer(micProducer);
    }

    private void enableCam() throws MediasoupException {
        if (sendTransport == null || camProducer != null || !device.canProduce("video")) {
            return;
        }
        // An already open camera is reused; otherwise it is opened now, and without one no
        // producer is made.
        if (videoTrack == null && !openCamera()) {
            Logger.d(TAG, "enableCam(): no camera");
            return;
        }
        camProducer = sendTransport.produce(this::onProducerTransportClosed, videoTrack, null, null, null);
        store.addProducer(camProducer);
    }

    /** Opens the camera facing as CameraSettings says, or else the first one; false without a camera. */
    private boolean openCamera() {
        CameraEnumerator enumerator = new Camera1Enumerator(false);
        String[] names = enumerator.getDeviceNames();
        if (names.length == 0) {
            return false;
        }
        // With facing "back" and cameras [front, back], the loop picks the back one; with no
        // matching camera the first name stays.
        String name = names[0];
        boolean front = !"back".equals(CameraSettings.cameraFacing);
        for (String candidate : names) {
            if (front ? enumerator.isFrontFacing(candidate) : enumerator.isBackFacing(candidate)) {
                name = candidate;
                break;
            }
        }
        camCapturer = enumerator.createCapturer(name, null);
        // The capture helper uses the shared EGL context, so the renderers can draw the camera
        // frames.
        surfaceTextureHelper = SurfaceTextureHelper.create("CaptureThread", getEglContext());
        videoSource = factory().createVideoSource(false);
        camCapturer.initialize(surfaceTextureHelper, context, videoSource.getCapturerObserver());
        camCapturer.startCapture(captureWidth, captureHeight, CAPTURE_FPS);
        videoTrack = factory().createVideoTrack("cam", videoSource);
        return true;
    }

    private void releaseCamera() {
        if (camCapturer == null) {
            return;
        }
        try {
            // stopCapture() can be interrupted; the interrupt flag is restored and the release
            // goes on.
            camCapturer.stopCapture();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        camCapturer.dispose();
        videoTrack.dispose();
        videoSource.dispose();
        surfaceTextureHelper.dispose();
        camCapturer = null;
        videoTrack = null;
        videoSource = null;
        surfaceTextureHelper = null;
    }

    private void closeCamProducer() {
        if (camProducer == null) {
            return;
        }
        // The id is read before close(), since the store and the server need it afterwards.
        String producerId = camProducer.getId();
        camProducer.close();
        camProducer = null;
        // The store is updated before the server is asked, so a failed closeProducer request is
        // only logged.
        store.removeProducer(producerId);
        try {
            request("closeProducer", new JSONObject().put("producerId", producerId));
        } catch (IOException | JSONException e) {
            Log.w(TAG, "closeProducer failed", e);
        }
    }

    /** Closing the transport closes its producers, which then leave the store. */
    private void closeTransport() {
        if (sendTransport != null) {
            sendTransport.close();
            sendTransport = null;
        }
    }

    private void onProducerTransportClosed(Producer producer) {
        // Compared by identity, so only the matching field is cleared; the store loses the
        // producer either way.
        if (producer == micProducer) {
            micProducer = null;
        } else if (producer == camProducer) {
            camProducer = null;
        }
        store.removeProducer(producer.getId());
    }

    private PeerConnectionFactory factory() {
        if (factory == null) {
            factory = PeerConnectionFactory.builder().createPeerConnectionFactory();
        }
        return factory;
    }

    /** Sends one request and waits for its answer's data; fails when the connection drops first. */
    private JSONObject request(String method, JSONObject data) throws IOException {
        // The field is read once, since close() can clear it while this request runs.
        Socket current = socket;
        if (closed || current == null || !current.connected()) {
            throw new IOException(method + ": not connected");
        }
        CountDownLatch answered = new CountDownLatch(1);
        // The acknowledgement arrives on the socket's thread; the latch makes the stored answer
        // visible to the waiting work thread.
        Object[] answer = new Object[1];
        synchronized (pendingRequests) {
            pendingRequests.add(answered);
        }
        current.emit(method, new Object[]{data}, args -> {
            answer[0] = args.length > 0 ? args[0] : null;
            answered.countDown();
        });
        try {
            if (!answered.await(REQUEST_TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
                throw new IOException(method + ": no answer");
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException(method + ": interrupted");
        } finally {
            synchronized (pendingRequests) {
                pendingRequests.remove(answered);
            }
        }
        // An aborted request has no answer object and fails here.
        if (!(answer[0] instanceof JSONObject)) {
            throw new IOException(method + ": connection lost");
        }
        JSONObject response = (JSONObject) answer[0];
        // A missing or false "ok" is a refusal; {"ok": false} with no reason gives "join:
        // refused".
        if (!response.optBoolean("ok")) {
            throw new IOException(method + ": " + response.optString("errorReason", "refused"));
        }
        JSONObject result = response.optJSONObject("data");
        // A missing "data" gives an empty object, so callers read their fields with defaults.
        return result != null ? result : new JSONObject();
    }

    /** Wakes the requests still waiting, which then fail. */
    private void abortRequests() {
        synchronized (pendingRequests) {
            for (CountDownLatch latch : pendingRequests) {
                latch.countDown();
            }
        }
    }

    private static String httpUrl(String url) {
        if (url.startsWith("ws://")) {
            return "http://" + url.substring(5);
        }
        if (url.startsWith("wss://")) {
            return "https://" + url.substring(6);
        }
        return url;
    }

    private static String encode(String value) {
        try {
            // null is encoded as an empty value instead of failing.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
