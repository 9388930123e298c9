package com.alnomex.vn.socketio;

import static org.junit.Assert.*;

import android.content.Context;
import android.provider.Settings;

import app.prefs.Prefs;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import nhg.loyaltycard.ServerTestBase;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

/** Job 39: the background socket link against the stub server's Socket.IO. */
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
    public void job39JoinsAppKeyRoomAndRelaysStationRoom() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "station-gate-device");
        Prefs.putPref(context, "URL_SOCKET", server.socketUrl());
        Prefs.putPref(context, "KEY_APP_KEY", server.appKey());
        EventBus.getDefault().register(this);
        service = Robolectric.buildService(SocketIOManager.class).create().startCommand(0, 1);
        for (int i = 0; i < 100 && events.stream().noneMatch(e -> e.getEvent().equals("EVENT_INFO_ROOM")); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(SocketIOManager.isIsRunning());
        EventSocket room = events.stream().filter(e -> e.getEvent().equals("EVENT_INFO_ROOM")).findFirst().orElse(null);
        assertNotNull("EVENT_INFO_ROOM relayed", room);
        assertTrue(room.getObjects()[0].toString().contains("room-gate"));
    }
}
