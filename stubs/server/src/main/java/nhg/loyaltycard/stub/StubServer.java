// Stand-in for the school's servers: starts the REST API and the Socket.IO server on 127.0.0.1 from the seed data.
package nhg.loyaltycard.stub;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Settings (a map given to start, else system properties, else the default):
 * port (REST, 0 = a free port), socketPort (Socket.IO, 0 = a free port), tokenTtl (seconds a login token lasts, 86400),
 * otpTtl (seconds an OTP lasts, 300), seed (path of a data file; default: the bundled seed.json).
 * main() also takes name=value arguments.
 */
public final class StubServer implements AutoCloseable {
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool(daemon("stub-http"));
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(daemon("stub-news"));
    private final Sockets sockets;
    private final Store store;
    private final int socketPort;

    private StubServer(Map<String, String> settings) throws IOException {
        String seed = setting(settings, "seed", null);
        try (Reader in = seed == null ? Store.bundledSeed() : Files.newBufferedReader(Path.of(seed), StandardCharsets.UTF_8)) {
            store = new Store(in, Long.parseLong(setting(settings, "tokenTtl", "86400")), Long.parseLong(setting(settings, "otpTtl", "300")));
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(setting(settings, "port", "0"))), 0);
        int sp = Integer.parseInt(setting(settings, "socketPort", "0"));
        socketPort = sp != 0 ? sp : freePort();
        Api api = new Api(store, this::port, () -> socketPort);
        http.createContext("/", ex -> {
            try {
                Http.Req req = new Http.Req(ex);
                Object out;
                try {
                    out = api.handle(req);
                } catch (Http.Fail f) {
                    out = Http.Raw.json(f.status, Http.m("code", f.code, "message", f.getMessage()));
                } catch (com.google.gson.JsonParseException e) {
                    out = Http.Raw.json(400, Http.m("code", 400, "message", "JSON không hợp lệ: " + e.getMessage()));
                } catch (Exception e) {
                    e.printStackTrace();
                    out = Http.Raw.json(500, Http.m("code", 500, "message", String.valueOf(e)));
                }
                Http.Raw raw = out instanceof Http.Raw r ? r : Http.Raw.json(200, out);
                System.out.println("[http] " + req.method + " " + ex.getRequestURI() + " -> " + raw.status());
                Http.send(ex, raw.status(), raw.type(), raw.body());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                ex.close();
            }
        });
        http.setExecutor(pool);
        http.start();
        sockets = new Sockets(store, socketPort);
        store.sockets = sockets;
        for (Store.News n : store.seed.news)
            if (n.publishAfterSeconds != null) timer.schedule(() -> store.publish(n), n.publishAfterSeconds, TimeUnit.SECONDS);
    }

    /** Starts a server with these settings (missing ones from system properties, then the defaults). */
    public static StubServer start(Map<String, String> settings) {
        try {
            return new StubServer(settings);
        } catch (IOException e) {
            throw new IllegalStateException("stub server did not start", e);
        }
    }

    /** Starts a server on free ports (unless system properties say otherwise). */
    public static StubServer start() { return start(Map.of()); }

    public int port() { return http.getAddress().getPort(); }
    public int socketPort() { return socketPort; }
    /** The REST base URL, ending in "/", as the app's base URL settings take it (Remote Config's prefix_url is this without the "/"). */
    public String baseUrl() { return "http://127.0.0.1:" + port() + "/"; }
    public String socketUrl() { return "ws://127.0.0.1:" + socketPort; }
    public String appKey() { return store.school.appkey; }
    /** The last OTP sent to this phone (what the SMS gateway would have delivered), or null. */
    public String lastOtp(String phone) { return store.lastOtp(phone); }
    /** The kinds of the media a room's peers send now (audio, video), as RoomClient produced them at rtc_url. */
    public java.util.List<String> rtcProducers(String rtcRoom) { return sockets.rtc.producers(rtcRoom); }
    /** A station's "address latitude,longitude" as its last update_location gave them. */
    public String stationLocation(String room) { Store.Station s = store.station(room); return s.address + " " + s.latitude + "," + s.longitude; }

    public void stop() {
        timer.shutdownNow();
        sockets.stop();
        http.stop(0);
        pool.shutdownNow();
    }

    @Override public void close() { stop(); }

    public static void main(String[] args) {
        Map<String, String> settings = new HashMap<>();
        for (String a : args) {
            int i = a.indexOf('=');
            if (i > 0) settings.put(a.substring(a.startsWith("--") ? 2 : 0, i), a.substring(i + 1));
        }
        StubServer s = start(settings);
        System.out.println("School stub server for " + s.store.school.name + " (APPKEY " + s.appKey() + ")");
        System.out.println("  REST      " + s.baseUrl() + "   (Remote Config: prefix_url=http://127.0.0.1:" + s.port() + ")");
        System.out.println("  Socket.IO " + s.socketUrl());
        System.out.println("  weather   " + s.baseUrl() + "data/2.5/weather   policy " + s.baseUrl() + "Policy.html");
        System.out.println("OTP codes are printed here as [SMS to <phone>]. Ctrl-C stops the server.");
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        try {
            Thread.currentThread().join();
        } catch (InterruptedException e) {
            s.stop();
        }
    }

    private static String setting(Map<String, String> settings, String name, String def) {
        String v = settings.get(name);
        return v != null ? v : System.getProperty(name, def);
    }

    private static int freePort() throws IOException {
        try (ServerSocket s = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) { return s.getLocalPort(); }
    }

    private static java.util.concurrent.ThreadFactory daemon(String name) {
        return r -> { Thread t = new Thread(r, name); t.setDaemon(true); return t; };
    }
}
