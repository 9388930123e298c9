// Stand-in for mediasoup-client's Device (native media engine): loads the router's RTP capabilities
// (JSON), tells which kinds it can send and makes the SendTransport stand-in; nothing is negotiated
// with a real router.
package org.mediasoup.droid;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the router's RTP capabilities JSON once load finds a codecs array in it; canProduce only
 * looks for a router codec of that kind, whereas mediasoup-client checks against the capabilities
 * it works out from the device's own codecs.
 */
public class Device {
    private JSONObject rtpCapabilities;

    public Device() {
    }

    public void load(String routerRtpCapabilities) throws MediasoupException {
        if (rtpCapabilities != null) {
            throw new MediasoupException("already loaded");
        }
        try {
            JSONObject capabilities = new JSONObject(routerRtpCapabilities);
            capabilities.getJSONArray("codecs");
            rtpCapabilities = capabilities;
        } catch (JSONException | NullPointerException e) {
            throw new MediasoupException("invalid routerRtpCapabilities: " + e.getMessage());
        }
    }

    public boolean isLoaded() {
        return rtpCapabilities != null;
    }

    /** The device takes every codec the router offers, so its capabilities are the router's. */
    public String getRtpCapabilities() throws MediasoupException {
        checkLoaded();
        return rtpCapabilities.toString();
    }

    public String getSctpCapabilities() throws MediasoupException {
        checkLoaded();
        return "{\"numStreams\":{\"OS\":1024,\"MIS\":1024}}";
    }

    public boolean canProduce(String kind) throws MediasoupException {
        checkLoaded();
        if (!"audio".equals(kind) && !"video".equals(kind)) {
            throw new MediasoupException("invalid kind");
        }
        return codecOf(kind) != null;
    }

    public SendTransport createSendTransport(SendTransport.Listener listener, String id, String iceParameters,
                                             String iceCandidates, String dtlsParameters) throws MediasoupException {
        return createSendTransport(listener, id, iceParameters, iceCandidates, dtlsParameters, null);
    }

    public SendTransport createSendTransport(SendTransport.Listener listener, String id, String iceParameters,
                                             String iceCandidates, String dtlsParameters, String sctpParameters)
            throws MediasoupException {
        checkLoaded();
        // Only null strings are rejected here; unlike mediasoup-client, the strings are never
        // parsed as JSON.
        if (listener == null || id == null || iceParameters == null || iceCandidates == null || dtlsParameters == null) {
            throw new MediasoupException("missing transport parameters");
        }
        return new SendTransport(this, listener, id);
    }

    public void dispose() {
        rtpCapabilities = null;
    }

    /** The router's first codec of the kind, or null. */
    JSONObject codecOf(String kind) {
        JSONArray codecs = rtpCapabilities.optJSONArray("codecs");
        for (int i = 0; codecs != null && i < codecs.length(); i++) {
            JSONObject codec = codecs.optJSONObject(i);
            if (codec != null && kind.equals(codec.optString("kind"))) {
                return codec;
            }
        }
        return null;
    }

    private void checkLoaded() throws MediasoupException {
        if (rtpCapabilities == null) {
            throw new MediasoupException("not loaded");
        }
    }
}
