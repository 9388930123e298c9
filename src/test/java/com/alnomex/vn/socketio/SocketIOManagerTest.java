/*
 * Starts SocketIOManager as a Robolectric service against the stub server's Socket.IO endpoint and
 * collects every EventSocket posted on the default EventBus. It checks that the service relays the
 * room info and a news item the server publishes later. It then checks that destroying the service
 * stops it and nothing more is posted. stopService unregisters and destroys the service even when
 * an assertion has failed.
 */
package com.alnomex.vn.socketio;

import static org.junit.Assert.*;

import android.content.Context;
import android.provider.Settings;

import app.prefs.Prefs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import nhg.loyaltycard.ServerTestBase;
import nhg.loyaltycard.stub.StubServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

/** Job 39: the background socket link against the stub server's Socket.IO, until the service stops. */
public class SocketIOManagerTest extends ServerTestBase {
    public final List<EventSocket> events = new CopyOnWriteArrayList<>();
    private ServiceController<SocketIOManager> service;

    @Subscribe
    public void on(EventSocket e) { events.add(e); }

    @After
    public void stopService() {
        EventBus.getDefault().unregister(this);
        if (service != null) service.destroy();
    }

    @Test
    public void job39JoinsAppKeyRoomAndRelaysStationRoomAndNews() throws Exception {
        // the seed's scheduled news item, due 6 s after the server starts instead of 120 s
        File seed = File.createTempFile("seed", ".json");
        seed.deleteOnExit();
        String json = new String(StubServer.class.getResourceAsStream("/seed.json").readAllBytes(), StandardCharsets.UTF_8);
        // The seed is the bundled seed.json with the delay cut from 120 to 6 seconds. The replace
        // is literal, so without an exact match the news keeps its 120 s delay and misses the wait
        // below.
        Files.writeString(seed.toPath(), json.replace("\"publish_after_seconds\": 120", "\"publish_after_seconds\": 6"));
        server.stop();
        server = StubServer.start(Map.of("seed", seed.getPath()));
        Context context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "station-gate-device");
        Prefs.putPref(context, "URL_SOCKET", server.socketUrl());
        Prefs.putPref(context, "KEY_APP_KEY", server.appKey());
        EventBus.getDefault().register(this);
        service = Robolectric.buildService(SocketIOManager.class).create().startCommand(0, 1);
        // Waits up to 240 × 50 ms = 12 s for updateInfo, which covers the 6 s publish delay
        // counted from the restart.
        for (int i = 0; i < 240 && events.stream().noneMatch(e -> e.getEvent().equals("updateInfo")); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(SocketIOManager.isRunning());
        assertSame(service.get(), SocketIOManager.shared());
        EventSocket room = events.stream().filter(e -> e.getEvent().equals("EVENT_INFO_ROOM")).findFirst().orElse(null);
        assertNotNull("EVENT_INFO_ROOM relayed", room);
        assertTrue(room.getObjects()[0].toString().contains("room-gate"));
        EventSocket news = events.stream().filter(e -> e.getEvent().equals("updateInfo")).findFirst().orElse(null);
        assertNotNull("the published news relayed", news);
        assertTrue(news.getObjects()[0].toString().contains("company_news"));
        // stopped, the service closes the link for good: no disconnect relayed, no reconnect
        int seen = events.size();
        service.destroy();
        service = null;
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertFalse(SocketIOManager.isRunning());
        assertEquals(seen, events.size());
    }
}
