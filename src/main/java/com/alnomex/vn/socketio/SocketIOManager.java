/*
 * Android service that owns one Socket.IO connection and links it to EventBus in both directions.
 * onStartCommand reads the server URL from Prefs and calls connect, which builds a websocket-only
 * socket, attaches a listener per event name and starts connecting. Each registered event goes
 * through dispatchEvent: connection-lifecycle names are handled in isSystemEvent (joining rooms on
 * connect, retrying on connect errors) and re-posted as EventSocket, and any other name is posted
 * as EventSocket directly. Outgoing traffic comes in the other way: LocationModel, RoomModel and
 * ConnectModel posts trigger joinLocation, joinRoom and reconnect. The static instance, isRunning
 * and listCustomEvent are shared state across these paths.
 */
package com.alnomex.vn.socketio;

import app.prefs.Prefs;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class SocketIOManager extends Service {

    /**
     * Set to the service in onCreate; shared() returns null before the service has been created.
     */
    public static SocketIOManager socketIOManager ;

    public Socket mSocket;
    public Context context;
    /**
     * Counts consecutive connect_error retries; reset to 0 when retrying stops or an error event
     * arrives.
     */
    public int reconnectAttempt = 0;
    public static final int MAX_ATTEMP = 5;
    public String TAG = "SOCKET";

    /*Event SYSTEM*/
    public static final String EVENT_CONNECT = "connect";
    public static final String EVENT_DISCONNECT = "disconnect";
    public static final String EVENT_ERROR = "error";
    public static final String EVENT_MESSAGE = "message";
    public static final String EVENT_CONNECT_ERROR = "connect_error";
    public static final String EVENT_CONNECT_TIMEOUT = "connect_timeout";
    public static final String EVENT_RECONNECT = "reconnect";
    public static final String EVENT_RECONNECT_ERROR = "reconnect_error";
    public static final String EVENT_RECONNECT_FAILED = "reconnect_failed";
    public static final String EVENT_RECONNECT_ATTEMPT = "reconnect_attempt";
    public static final String EVENT_RECONNECTING = "reconnecting";
    public static final String EVENT_CLOSE = "close";
    public static final String RECONNECTING_ERROR = "reconnecting_error";
    /**
     * Registered on every connect. RECONNECTING_ERROR is left out because it is only ever posted
     * locally, never received from the socket.
     */
    public static final List<String> LIST_SYSTEM_EVENT = Arrays.asList(EVENT_CONNECT, EVENT_DISCONNECT, EVENT_ERROR, EVENT_MESSAGE, EVENT_CONNECT_ERROR, EVENT_CONNECT_TIMEOUT, EVENT_RECONNECT, EVENT_RECONNECT_ERROR, EVENT_RECONNECT_FAILED, EVENT_RECONNECT_ATTEMPT, EVENT_RECONNECTING, EVENT_CLOSE);

    /**
     * Names that currently have a listener on mSocket; registerEvent checks it so a name is never
     * attached twice. Being copy-on-write, loops over it do not fail if another thread adds or
     * clears names meanwhile.
     */
    public List<String> listCustomEvent = new CopyOnWriteArrayList<>();

    public static boolean isRunning() {
        return isRunning;
    }

    /**
     * Set true on connect and false on disconnect, error, connect_error, connect_timeout, close
     * and onDestroy.
     */
    public static boolean isRunning;

    @Override
    public IBinder onBind(Intent intent) {
        // Started-only service; binding is not supported.
        return null;
    }

    public static SocketIOManager shared() {
        return socketIOManager;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        socketIOManager = this;
        // Needed for the @Subscribe sendMessage handlers to receive posts; undone in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        disconnect();
        isRunning = false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A repeated start while connected keeps the current socket instead of building another.
        if (mSocket != null && mSocket.connected()) {
            return super.onStartCommand(intent, flags, startId);
        }
        initialized(getBaseContext());
        // An empty URL makes connect skip socket creation, so it only proceeds if a socket already
        // exists.
        String url = Prefs.getPref(context, "URL_SOCKET", "").toString();
        connect(url);
        return super.onStartCommand(intent, flags, startId);
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, SocketIOManager.class);
    }

    //region onListener Event

    private void onListenEvent() {

        // registerEvent skips names already listed, so calling this again adds no duplicate
        // listeners.
        for (String event : LIST_SYSTEM_EVENT) {
            registerEvent(event);
        }
    }

    /**
     * Called from every listener added in registerEvent, with the name that listener was
     * registered for.
     */
    public void dispatchEvent(String name, Object[] args) {

        boolean isConnect = mSocket.connected();
        if (args.length > 0) {
            args[0].toString();
        }
        // isSystemEvent returns true for all twelve lifecycle names after posting them itself, so
        // only app events such as EVENT_INFO are posted here.
        if (!isSystemEvent(name, args)) {
            EventBus.getDefault().post(new EventSocket(name, args));
        }
    }

    private boolean isSystemEvent(String name, Object[] args) {
        // On connect the app events are attached and both rooms are joined; the joins work here
        // because isConnect() now holds. An empty app key or saved room makes the matching join
        // return without emitting.
        if (name.equals(EVENT_CONNECT)) {
            isRunning = true;
            registerEvent("EVENT_INFO");
            registerEvent("EVENT_INFO_ROOM");
            registerEvent("updateInfo");
            String appKey = (String) Prefs.getPref(context, "KEY_APP_KEY", "");
            joinSystemRoom(appKey);
            String roomId = getCurrentRoom();
            joinRoom(roomId);
            EventBus.getDefault().post(new EventSocket(EVENT_CONNECT, args));
        } else if (name.equals(EVENT_DISCONNECT)) {
            isRunning = false;
            // Clears listCustomEvent; the next connect registers system events, EVENT_INFO,
            // EVENT_INFO_ROOM and updateInfo again.
            unregisterEvent();
            // reconnect goes through connect(), which acts only when the socket reports it is not
            // connected.
            reconnect();
            EventBus.getDefault().post(new EventSocket(EVENT_DISCONNECT, args));
        } else if (name.equals(EVENT_ERROR)) {
            isRunning = false;
            EventBus.getDefault().post(new EventSocket(EVENT_ERROR, args));
            // disconnect strips all listeners before closing, so the resulting disconnect event
            // does not reach this method and start a reconnect. RECONNECTING_ERROR then tells
            // subscribers that retrying has stopped.
            disconnect();
            EventBus.getDefault().post(new EventSocket(RECONNECTING_ERROR, args));
            reconnectAttempt = 0;
        } else if (name.equals(EVENT_MESSAGE)) {
            EventBus.getDefault().post(new EventSocket(EVENT_MESSAGE, args));
        } else if (name.equals(EVENT_CONNECT_ERROR)) {
            isRunning = false;
            EventBus.getDefault().post(new EventSocket(EVENT_CONNECT_ERROR, args));
            // With MAX_ATTEMP 5, errors one to five raise the count to 1..5 and retry. The sixth
            // finds 5 not below 5, disconnects, posts RECONNECTING_ERROR and resets the count to
            // 0.
            if (reconnectAttempt < MAX_ATTEMP) {
                reconnectAttempt++;
                reconnect();
            } else {
                disconnect();
                EventBus.getDefault().post(new EventSocket(RECONNECTING_ERROR, args));
                reconnectAttempt = 0;
            }
        } else if (name.equals(EVENT_CONNECT_TIMEOUT)) {
            isRunning = false;
            EventBus.getDefault().post(new EventSocket(EVENT_CONNECT_TIMEOUT, args));
        } else if (name.equals(EVENT_RECONNECT)) {
            EventBus.getDefault().post(new EventSocket(EVENT_RECONNECT, args));
        } else if (name.equals(EVENT_RECONNECT_ERROR)) {
            EventBus.getDefault().post(new EventSocket(EVENT_RECONNECT_ERROR, args));
        } else if (name.equals(EVENT_RECONNECT_FAILED)) {
            EventBus.getDefault().post(new EventSocket(EVENT_RECONNECT_FAILED, args));
        } else if (name.equals(EVENT_RECONNECT_ATTEMPT)) {
            EventBus.getDefault().post(new EventSocket(EVENT_RECONNECT_ATTEMPT, args));
        } else if (name.equals(EVENT_RECONNECTING)) {
            EventBus.getDefault().post(new EventSocket(EVENT_RECONNECTING, args));
        } else if (name.equals(EVENT_CLOSE)) {
            isRunning = false;
            EventBus.getDefault().post(new EventSocket(EVENT_CLOSE, args));
        } else {
            // Unknown names return false so that dispatchEvent posts them.
            return false;
        }
        return true;
    }
    //endregion

    public void initialized(Context context) {
        this.context = context;
    }

    public boolean isConnect() {
        if (mSocket != null && mSocket.connected()) {
            return true;
        }
        return false;
    }

    public boolean connect(String url) {
        try {
            if (!TextUtils.isEmpty(url)) {
                if (url.startsWith("ws://")) {
                    url = url.replace("ws://", "http://");
                }
                if (url.startsWith("wss://")) {
                    url = url.replace("wss://", "https://");
                }
                IO.Options options = new IO.Options();
                options.transports = new String[]{"websocket"};
                options.reconnection = true;
                mSocket = IO.socket(url, options);
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        // True means a connection was requested, not that it succeeded; the outcome arrives later
        // as connect or connect_error.
        if (mSocket != null && !mSocket.connected()) {
            onListenEvent();
            for (String event : listCustomEvent) {
                registerEvent(event);
            }
            mSocket.connect();
            return true;
        }

        return false;
    }

    /**
     * True only when a live connection was closed; listeners are removed whenever a socket exists.
     */
    public boolean disconnect() {
        if (mSocket != null) {
            unregisterEvent();
            if (mSocket.connected()) {
                mSocket.disconnect();
                return true;
            }
        }
        return false;
    }

    public boolean reconnect() {
        return connect();
    }

    /**
     * Reuses the existing socket without a URL; returns false if none was ever created or it is
     * already connected.
     */
    public boolean connect() {
        if (mSocket != null && !mSocket.connected()) {
            onListenEvent();
            for (String event : listCustomEvent) {
                registerEvent(event);
            }
            mSocket.connect();
            return true;
        }
        return false;
    }

    /**
     * Does nothing while mSocket is null, and the name is not recorded, so it can still be
     * registered later. The lambda captures eventName so dispatchEvent learns which event fired.
     */
    public void registerEvent(String eventName) {

        if (mSocket != null) {
            if (!listCustomEvent.contains(eventName)) {
                listCustomEvent.add(eventName);
                mSocket.on(eventName, args -> dispatchEvent(eventName, args));
            }
        }
    }

    /**
     * Removes every listener for each recorded name, then empties the list; the list is cleared
     * even when mSocket is null.
     */
    public void unregisterEvent() {
        for (String eventName : listCustomEvent) {
            Emitter emitter = mSocket;
            if (emitter != null) {
                emitter.off(eventName);
            }
        }
        listCustomEvent.clear();
    }

    /**
     * Room saved by joinRoom, or "" when none is saved.
     */
    public String getCurrentRoom() {
        return (String) Prefs.getPref(context, "ROOM_ID", "");
    }

    //region JOIN ROOM

    public void joinLocation(String location, String name, double lat, double lng) {
        // Empty location sends nothing; when offline the update is dropped, not queued.
        if (TextUtils.isEmpty(location)) {
            return;
        }
        String EVENT_UPDATE_LOCATION = "update_location";
        if (isConnect()) {
            String key = (String) Prefs.getPref(context, "KEY_APP_KEY", "");
            JSONObject json = new JSONObject();
            try {
                json.put("room", location);
                json.put("device_id", Prefs.getAndroidId(context));
                json.put("app_key", key);
                json.put("address", name);
                json.put("latitude", new Double(lat));
                json.put("longitude", new Double(lng));

            } catch (JSONException e) {
            }
            mSocket.emit(EVENT_UPDATE_LOCATION, json);
        }
    }

    public void joinRoom(String roomID) {
        if (TextUtils.isEmpty(roomID)) {
            return;
        }
        String EVENT_JOINROOM = "join";
        // Saved before the connection check, so the room is joined on the next connect event even
        // when offline now.
        Prefs.putPref(context, "ROOM_ID", roomID);
        if (isConnect()) {

            String key = (String) Prefs.getPref(context, "KEY_APP_KEY", "");
            JSONObject json = new JSONObject();
            try {
                json.put("room", roomID);
                json.put("camera_id", Prefs.getAndroidId(context));
                json.put("app_key", key);
                json.put("rtsp", "");
                // false marks a normal room; joinSystemRoom sends true, uses the app key as the
                // room name and omits app_key.
                json.put("is_appkey", Boolean.FALSE);
            } catch (JSONException e) {
            }
            mSocket.emit(EVENT_JOINROOM, json);
        }

    }

    public void joinSystemRoom(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        String EVENT_JOINROOM = "join";
        if (isConnect()) {
            JSONObject json = new JSONObject();
            try {
                json.put("room", key);
                json.put("camera_id", Prefs.getAndroidId(context));
                json.put("rtsp", "");
                json.put("is_appkey", Boolean.TRUE);
            } catch (JSONException e) {
            }
            mSocket.emit(EVENT_JOINROOM, json);
        }

    }

    /**
     * ROOM_ID is left unchanged, so the next connect event rejoins the saved room.
     */
    public void leaveRoom(String roomId) {
        String EVENT_LEAVEROOM = "leave";
        if (isConnect()) {
            JSONObject json = new JSONObject();
            try {
                json.put("room", roomId);
            } catch (JSONException e) {
            }
            mSocket.emit(EVENT_LEAVEROOM, json);
        }
    }

    //endregion

    //region EventBus
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sendMessage(LocationModel model) {
        // EventBus delivers on the main thread; the model's room ID becomes the update_location
        // room.
        joinLocation(model.getRoomID(), model.getName(), model.getLat(), model.getLng());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sendMessage(RoomModel model) {
        joinRoom(model.getRoomId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sendMessage(ConnectModel message) {
        // Retries with the existing socket; nothing happens if none exists or it is already
        // connected.
        reconnect();
    }
    //endregion

}
