/*
 * Logs every intent it receives and, for connectivity-change broadcasts, reports to
 * networkListener whether the device is online. The answer is true only when both the NetworkInfo
 * carried in the broadcast and the system's active network are available and connected. Intents
 * with any other action are only logged.
 */
package com.alnomex.vn.scan.service;

import app.ui.listener.BooleanListener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.util.Log;

public class NetworkChangeReceiver extends BroadcastReceiver {

    public final static String TAG = NetworkChangeReceiver.class.getSimpleName();


    /**
     * Set by whoever registers the receiver; while it is null, broadcasts are logged but nothing
     * is reported.
     */
    public BooleanListener networkListener;

    @Override
    public void onReceive(final Context context, final Intent intent) {

        String action = intent.getAction();
        Log.d(TAG, String.format("Network-getAction: %s ", action));
        // Extras can be absent, in which case only the action is logged.
        if (intent.getExtras() != null) {
            for (String key : intent.getExtras().keySet()) {
                Object value = intent.getExtras().get(key);
                Log.d(TAG, String.format("Network-getExtras: key: %s value %s", key, String.valueOf(value)));
            }
        }

        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            if (info != null && networkListener != null) {
                NetworkInfo.State state = info.getState();

                boolean isConnected = info.isAvailable() && NetworkInfo.State.CONNECTED.equals(state);
                // Both checks must hold: a broadcast saying CONNECTED while getActiveNetworkInfo
                // returns null gives false, and so does a connected active network when the
                // broadcast's own network is not connected.
                networkListener.onResult(isConnectionAvailable(context) && isConnected);
            }
        }
    }

    @Override
    public IBinder peekService(Context myContext, Intent service) {
        return super.peekService(myContext, service);
    }

    // True when the active network is available and connected.
    private boolean isConnectionAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected())
                return true;
        }
        return false;
    }

}
