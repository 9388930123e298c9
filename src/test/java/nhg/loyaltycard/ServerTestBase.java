package nhg.loyaltycard;

import app.net.ApiClientFactory;
import app.prefs.ServerConfig;
import app.util.ApiConfig;
import app.util2.Constants;

import com.alnomex.vn.rtspserversdk.service.RequestAPI;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import nhg.loyaltycard.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the stand-in for the school's servers on a free local port and points every setting of
 * the app at it: Remote Config's prefix_url (the console's file), the base URL holders, and the
 * weather and policy hosts. The API client is built anew for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
    static {
        // Retrofit hands its callbacks to the main thread, as on a phone, only when it finds the
        // Dalvik VM, and jjwt picks its Base64 codec by the VM's name (android.util.Base64 on a phone,
        // javax.xml.bind, not in Java 11 and later, elsewhere); the name is set while their classes
        // load and then put back.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, ServerTestBase.class.getClassLoader());
            Class.forName("io.jsonwebtoken.impl.TextCodec", true, ServerTestBase.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
        String url = server.baseUrl();
        String host = url.substring(0, url.length() - 1);
        File config = File.createTempFile("remote-config", ".properties");
        config.deleteOnExit();
        Files.writeString(config.toPath(), "prefix_url=" + host + "\n");
        System.setProperty("firebase.remoteconfig.file", config.getPath());
        ApiConfig.INSTANCE.setBaseUrl(url);
        ServerConfig.serverUrl = url;
        RequestAPI.baseUrl = url;
        Constants.server = url;
        app.net2.ApiClient.baseUrl = url;
        ServerConfig.weatherHost = host;
        ServerConfig.weatherIconHost = host;
        ServerConfig.policyHost = host;
        Field cached = ApiClientFactory.class.getDeclaredField("apiService");
        cached.setAccessible(true);
        cached.set(ApiClientFactory.INSTANCE, null);
        // each test starts with its own saved session: no preferences or login lists kept from an earlier test
        app.prefs.Prefs.prefsFuture = null;
        app.select.student.StudentLoginCache.Companion.setInstance(null);
        app.select.student.LoginHolder.Companion.setInstance(null);
        // and a new EventBus: activities of earlier tests stay registered on the old one, and a main-thread post
        // queued on an earlier test's looper would keep it from delivering from other threads again
        Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** The stub server's own seed, for a test to change before restartWith. */
    protected static com.google.gson.JsonObject seed() throws java.io.IOException {
        try (java.io.Reader in = new java.io.InputStreamReader(StubServer.class.getResourceAsStream("/seed.json"), java.nio.charset.StandardCharsets.UTF_8)) {
            return com.google.gson.JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    /** The stub server again, on the same ports, working from the given seed. */
    protected void restartWith(com.google.gson.JsonObject seed) throws Exception {
        File file = File.createTempFile("seed", ".json");
        file.deleteOnExit();
        Files.writeString(file.toPath(), seed.toString());
        int port = server.port(), socketPort = server.socketPort();
        server.stop();
        server = StubServer.start(java.util.Map.of("seed", file.getPath(), "port", "" + port, "socketPort", "" + socketPort));
    }

    @After
    public void stopServer() {
        server.stop();
    }
}
