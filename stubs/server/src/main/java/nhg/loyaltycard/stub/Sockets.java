// Stand-in for the school's servers: the Socket.IO server (Engine.IO 3 / Socket.IO 2, as the app's socket.io-client 1.0.1 speaks).
package nhg.loyaltycard.stub;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOServer;

import java.util.Map;

import static nhg.loyaltycard.stub.Http.m;

/**
 * In: join {room, camera_id, is_appkey[, app_key]}, update_location {room, device_id, app_key, address, latitude, longitude},
 * leave {room}. Out: EVENT_INFO_ROOM to the school's room when a registered station joins it, EVENT_INFO (check-ins) to a
 * station's room, updateInfo (news) to the school's room.
 * The media rooms' signalling (Rtc) has a namespace of its own per room, /rtc/{rtc_room}.
 */
final class Sockets {
    private final SocketIOServer server;
    final Rtc rtc;

    @SuppressWarnings({"unchecked", "rawtypes"})
    Sockets(Store store, int port) {
        Configuration c = new Configuration();
        c.setHostname("127.0.0.1");
        c.setPort(port);
        c.getSocketConfig().setReuseAddress(true);
        server = new SocketIOServer(c);
        rtc = new Rtc(server);
        String appKey = store.school.appkey;
        server.addConnectListener(client -> System.out.println("[socket] connected " + client.getSessionId()));
        server.addDisconnectListener(client -> System.out.println("[socket] disconnected " + client.getSessionId()));
        server.addEventListener("join", Map.class, (client, data, ack) -> {
            String room = str(data.get("room")), camera = str(data.get("camera_id"));
            boolean system = Boolean.TRUE.equals(data.get("is_appkey"));
            if (!appKey.equals(system ? room : str(data.get("app_key")))) {
                System.out.println("[socket] join refused (wrong app key): " + data);
                return;
            }
            client.joinRoom(room);
            System.out.println("[socket] " + camera + " joined " + (system ? "the school's room" : "room " + room));
            Store.Station st = system ? store.stationOfDevice(camera) : null;
            if (st != null) emit(appKey, "EVENT_INFO_ROOM", m("data", m("camera_id", camera, "room_name", st.roomName)));
        });
        server.addEventListener("update_location", Map.class, (client, data, ack) -> {
            if (!appKey.equals(str(data.get("app_key")))) return;
            store.updateLocation(str(data.get("room")), str(data.get("device_id")), str(data.get("address")), dbl(data.get("latitude")), dbl(data.get("longitude")));
            System.out.println("[socket] location of " + data.get("device_id") + " in " + data.get("room") + ": " + data.get("address"));
        });
        server.addEventListener("leave", Map.class, (client, data, ack) -> {
            client.leaveRoom(str(data.get("room")));
            System.out.println("[socket] " + client.getSessionId() + " left " + data.get("room"));
        });
        server.start();
    }

    void emit(String room, String event, Object payload) {
        System.out.println("[socket] " + event + " -> " + room + ": " + Http.GSON.toJson(payload));
        server.getRoomOperations(room).sendEvent(event, payload);
    }

    void stop() { server.stop(); }

    private static String str(Object o) { return o == null ? null : o.toString(); }
    private static Double dbl(Object o) { return o instanceof Number n ? n.doubleValue() : null; }
}
