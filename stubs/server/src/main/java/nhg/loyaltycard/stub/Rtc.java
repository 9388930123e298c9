// Stand-in for the school's servers: the media rooms' signalling at rtc_url (mediasoup's requests as RoomClient sends them over
// Socket.IO); it keeps each room's peers, transports and producers and hands out their ids; no media flows.
package nhg.loyaltycard.stub;

import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIONamespace;
import com.corundumstudio.socketio.SocketIOServer;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static nhg.loyaltycard.stub.Http.m;

/**
 * One Socket.IO namespace per room, /rtc/{rtc_room}, with the query roomId, roomName and peerId. Each request is an event
 * with one JSON object, acknowledged {"ok": true, "data": {...}} or {"ok": false, "errorReason": "..."}:
 * getRouterRtpCapabilities {}; createWebRtcTransport {forceTcp, producing, consuming[, sctpCapabilities]} -> {id,
 * iceParameters, iceCandidates, dtlsParameters[, sctpParameters]}; connectWebRtcTransport {transportId, dtlsParameters};
 * join {displayName, device[, rtpCapabilities][, sctpCapabilities]} -> {peers}; produce {transportId, kind, rtpParameters,
 * appData} -> {id} (once joined); closeProducer {producerId}. A peer's transports and producers end when it disconnects.
 */
final class Rtc {
    /** The router's RTP capabilities: Opus and VP8. */
    static final Map<String, Object> ROUTER = m("codecs", List.of(
            m("kind", "audio", "mimeType", "audio/opus", "clockRate", 48000, "channels", 2, "preferredPayloadType", 100,
                    "parameters", m(), "rtcpFeedback", List.of(m("type", "transport-cc", "parameter", ""))),
            m("kind", "video", "mimeType", "video/VP8", "clockRate", 90000, "preferredPayloadType", 101, "parameters", m(),
                    "rtcpFeedback", List.of(m("type", "nack", "parameter", ""), m("type", "nack", "parameter", "pli"),
                            m("type", "ccm", "parameter", "fir"), m("type", "goog-remb", "parameter", "")))),
            "headerExtensions", List.of());

    interface Request { Object answer(Peer peer, Map<?, ?> data); }
    static final class Transport { String id; boolean producing, connected; }
    record Producer(String id, String kind, String transportId) {}
    static final class Peer {
        String id, roomName, displayName; boolean joined; Object device;
        final Map<String, Transport> transports = new LinkedHashMap<>();
        final Map<String, Producer> producers = new LinkedHashMap<>();
    }

    private final SocketIOServer server;
    private final Map<String, Map<UUID, Peer>> rooms = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();

    Rtc(SocketIOServer server) { this.server = server; }

    /** Opens the room's namespace, once. */
    synchronized void open(String room) {
        if (rooms.containsKey(room)) return;
        Map<UUID, Peer> peers = new LinkedHashMap<>();
        rooms.put(room, peers);
        SocketIONamespace ns = server.addNamespace("/rtc/" + room);
        ns.addConnectListener(c -> {
            Peer p = new Peer();
            p.id = c.getHandshakeData().getSingleUrlParam("peerId");
            p.roomName = c.getHandshakeData().getSingleUrlParam("roomName");
            synchronized (this) { peers.put(c.getSessionId(), p); }
            System.out.println("[rtc] peer " + p.id + " connected to " + room);
        });
        ns.addDisconnectListener(c -> {
            Peer p;
            synchronized (this) { p = peers.remove(c.getSessionId()); }
            if (p != null) System.out.println("[rtc] peer " + p.id + " left " + room + " (" + p.producers.size() + " producer(s) closed)");
        });
        on(ns, peers, "getRouterRtpCapabilities", (p, d) -> ROUTER);
        on(ns, peers, "createWebRtcTransport", (p, d) -> {
            Transport t = new Transport();
            t.id = UUID.randomUUID().toString();
            t.producing = Boolean.TRUE.equals(d.get("producing"));
            p.transports.put(t.id, t);
            boolean tcp = Boolean.TRUE.equals(d.get("forceTcp"));
            byte[] fp = new byte[32];
            random.nextBytes(fp);
            // Unlike a mediasoup WebRtcTransport, no port is opened and the fingerprint hashes no
            // certificate. The candidate's port is drawn from 40000 to 49999 and the fingerprint
            // from random bytes, so the client's ICE checks and DTLS handshake get no reply.
            Map<String, Object> info = m("id", t.id,
                    "iceParameters", m("usernameFragment", Long.toString(random.nextLong() & Long.MAX_VALUE, 36), "password", UUID.randomUUID().toString(), "iceLite", true),
                    "iceCandidates", List.of(m("foundation", tcp ? "tcpcandidate" : "udpcandidate", "priority", 1076302079, "ip", "127.0.0.1",
                            "protocol", tcp ? "tcp" : "udp", "port", 40000 + random.nextInt(10000), "type", "host")),
                    "dtlsParameters", m("role", "auto", "fingerprints", List.of(m("algorithm", "sha-256", "value", HexFormat.ofDelimiter(":").withUpperCase().formatHex(fp)))));
            if (d.get("sctpCapabilities") != null) info.put("sctpParameters", m("port", 5000, "OS", 1024, "MIS", 1024, "maxMessageSize", 262144));
            return info;
        });
        on(ns, peers, "connectWebRtcTransport", (p, d) -> {
            Transport t = transport(p, d.get("transportId"));
            if (t.connected) throw new IllegalStateException("transport already connected");
            if (!(d.get("dtlsParameters") instanceof Map<?, ?> dtls) || !(dtls.get("fingerprints") instanceof List<?> f) || f.isEmpty())
                throw new IllegalArgumentException("missing dtlsParameters");
            // Only the flag is set; a mediasoup transport would start its DTLS handshake here with
            // the given fingerprints.
            t.connected = true;
            return m();
        });
        on(ns, peers, "join", (p, d) -> {
            if (p.joined) throw new IllegalStateException("peer already joined");
            p.displayName = d.get("displayName") == null ? "" : d.get("displayName").toString();
            p.device = d.get("device");
            p.joined = true;
            System.out.println("[rtc] peer " + p.id + " joined " + room + " as \"" + p.displayName + "\"");
            List<Object> others = new ArrayList<>();
            synchronized (this) {
                for (Peer o : peers.values()) if (o != p && o.joined) others.add(m("id", o.id, "displayName", o.displayName, "device", o.device));
            }
            return m("peers", others);
        });
        on(ns, peers, "produce", (p, d) -> {
            if (!p.joined) throw new IllegalStateException("peer not yet joined");
            Transport t = transport(p, d.get("transportId"));
            if (!t.producing) throw new IllegalStateException("transport not for producing");
            String kind = String.valueOf(d.get("kind"));
            // Only the first codec's mime type is checked against the router, case-insensitively,
            // whereas mediasoup also matches clock rate and channels. No RTP for the producer is
            // ever received, since no port listens.
            if (!(d.get("rtpParameters") instanceof Map<?, ?> rtp) || !(rtp.get("codecs") instanceof List<?> codecs) || codecs.isEmpty()
                    || !(codecs.get(0) instanceof Map<?, ?> codec) || !routerHas(kind, codec.get("mimeType")))
                throw new IllegalArgumentException("no " + kind + " codec the router has");
            Producer pr = new Producer(UUID.randomUUID().toString(), kind, t.id);
            p.producers.put(pr.id(), pr);
            System.out.println("[rtc] peer " + p.id + " produces " + kind + " in " + room + ": " + pr.id());
            return m("id", pr.id());
        });
        on(ns, peers, "closeProducer", (p, d) -> {
            if (p.producers.remove(String.valueOf(d.get("producerId"))) == null) throw new IllegalArgumentException("producer not found");
            return m();
        });
    }

    /** The kinds the room's peers produce now. */
    synchronized List<String> producers(String room) {
        List<String> kinds = new ArrayList<>();
        for (Peer p : rooms.getOrDefault(room, Map.of()).values()) for (Producer pr : p.producers.values()) kinds.add(pr.kind());
        return kinds;
    }

    private void on(SocketIONamespace ns, Map<UUID, Peer> peers, String method, Request request) {
        ns.addEventListener(method, Map.class, (SocketIOClient c, Map data, com.corundumstudio.socketio.AckRequest ack) -> {
            Object answer;
            synchronized (this) {
                Peer p = peers.get(c.getSessionId());
                try {
                    if (p == null) throw new IllegalStateException("not in the room");
                    answer = m("ok", true, "data", request.answer(p, data == null ? Map.of() : data));
                } catch (RuntimeException e) {
                    System.out.println("[rtc] " + method + " refused: " + e.getMessage());
                    answer = m("ok", false, "errorReason", e.getMessage());
                }
            }
            if (ack.isAckRequested()) ack.sendAckData(answer);
        });
    }

    private static Transport transport(Peer p, Object id) {
        Transport t = p.transports.get(String.valueOf(id));
        if (t == null) throw new IllegalArgumentException("transport with id \"" + id + "\" not found");
        return t;
    }

    @SuppressWarnings("unchecked")
    private static boolean routerHas(String kind, Object mimeType) {
        for (Object c : (List<Object>) ROUTER.get("codecs")) {
            Map<String, Object> codec = (Map<String, Object>) c;
            if (codec.get("kind").equals(kind) && codec.get("mimeType").toString().equalsIgnoreCase(String.valueOf(mimeType))) return true;
        }
        return false;
    }
}
