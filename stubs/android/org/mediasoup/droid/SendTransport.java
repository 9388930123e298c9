// Stand-in for mediasoup-client's SendTransport (native media engine): produce() asks the app, as the
// native library does, to connect the transport on its first use (local DTLS parameters) and to have
// the server create the producer (its RTP parameters), and returns the Producer with the id the
// server gave; no media is sent.
package org.mediasoup.droid;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.MediaStreamTrack;
import org.webrtc.RtpParameters;

public class SendTransport extends Transport {

    public interface Listener extends Transport.Listener {
        String onProduce(Transport transport, String kind, String rtpParameters, String appData);
    }

    private static final SecureRandom RANDOM = new SecureRandom();

    private final Device device;
    private final Listener listener;
    private final List<Producer> producers = new ArrayList<>();
    private final String cname = Long.toHexString(RANDOM.nextLong());
    private int nextMid;

    SendTransport(Device device, Listener listener, String id) {
        super(id);
        this.device = device;
        this.listener = listener;
    }

    public Producer produce(Producer.Listener listener, MediaStreamTrack track, List<RtpParameters.Encoding> encodings,
                            String codecOptions, String codec) throws MediasoupException {
        if (closed) {
            throw new MediasoupException("SendTransport closed");
        }
        if (track == null) {
            throw new MediasoupException("missing track");
        }
        String kind = track.kind();
        if (!device.canProduce(kind)) {
            throw new MediasoupException("cannot produce " + kind);
        }
        if ("new".equals(connectionState)) {
            this.listener.onConnect(this, localDtlsParameters());
            connectionState = "connected";
            this.listener.onConnectionStateChange(this, connectionState);
        }
        String id = this.listener.onProduce(this, kind, rtpParameters(kind, encodings), "{}");
        if (id == null || id.isEmpty()) {
            throw new MediasoupException("no producer id");
        }
        Producer producer = new Producer(id, kind, track, listener);
        producers.add(producer);
        return producer;
    }

    @Override
    public void close() {
        if (closed) {
            return;
        }
        super.close();
        for (Producer producer : producers) {
            producer.transportClosed();
        }
        producers.clear();
    }

    private String localDtlsParameters() {
        // The fingerprint is random bytes, not a hash of any certificate, while mediasoup-client
        // sends the fingerprint of the transport's real DTLS certificate.
        byte[] fingerprint = new byte[32];
        RANDOM.nextBytes(fingerprint);
        StringBuilder value = new StringBuilder();
        for (byte b : fingerprint) {
            value.append(value.length() == 0 ? "" : ":").append(String.format(Locale.US, "%02X", b));
        }
        try {
            return new JSONObject()
                    .put("role", "client")
                    .put("fingerprints", new JSONArray().put(new JSONObject()
                            .put("algorithm", "sha-256").put("value", value.toString())))
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private String rtpParameters(String kind, List<RtpParameters.Encoding> encodings) {
        try {
            JSONArray rtpEncodings = new JSONArray();
            int count = encodings == null || encodings.isEmpty() ? 1 : encodings.size();
            for (int i = 0; i < count; i++) {
                // Each SSRC is a random positive int, while in mediasoup-client the SSRCs come
                // from the WebRTC negotiation for the track.
                JSONObject encoding = new JSONObject().put("ssrc", RANDOM.nextInt() & 0x7fffffff);
                if (encodings != null && !encodings.isEmpty() && encodings.get(i).rid != null) {
                    encoding.put("rid", encodings.get(i).rid);
                }
                rtpEncodings.put(encoding);
            }
            return new JSONObject()
                    .put("mid", String.valueOf(nextMid++))
                    .put("codecs", new JSONArray().put(device.codecOf(kind)))
                    .put("headerExtensions", new JSONArray())
                    .put("encodings", rtpEncodings)
                    .put("rtcp", new JSONObject().put("cname", cname).put("reducedSize", true))
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
