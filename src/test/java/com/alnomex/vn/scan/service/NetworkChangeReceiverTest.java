/*
 * Drives NetworkChangeReceiver directly with hand-built connectivity broadcasts under Robolectric
 * and records each boolean it hands its networkListener. The tests check that online is reported
 * only when both the broadcast's network and the ConnectivityManager's active network are
 * connected, and that other actions report nothing.
 */
package com.alnomex.vn.scan.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.robolectric.Shadows.shadowOf;

/** Job 4 rests on this: the offline dialog follows what the receiver reports. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkChangeReceiverTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Boolean> reported = new ArrayList<>();

    /**
     * The shadow ConnectivityManager's active network is set before onReceive so the receiver sees
     * both it and the intent's EXTRA_NETWORK_INFO. Each call builds a fresh receiver, and the
     * receivers share only the reported list.
     */
    private void broadcast(NetworkInfo.State state, boolean activeConnected) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(activeConnected ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        NetworkChangeReceiver receiver = new NetworkChangeReceiver();
        receiver.networkListener = reported::add;
        Intent intent = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        intent.putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(
                null, ConnectivityManager.TYPE_WIFI, 0, true, state));
        receiver.onReceive(context, intent);
    }

    @Test
    public void reportsOnlineOnlyWhenBroadcastAndActiveNetworkAreConnected() {
        broadcast(NetworkInfo.State.CONNECTED, true);
        broadcast(NetworkInfo.State.DISCONNECTED, true);
        broadcast(NetworkInfo.State.CONNECTED, false);
        // The three calls give, in order, both connected, the broadcast disconnected, and the
        // active network missing, so only the first reports true.
        assertEquals(List.of(true, false, false), reported);
    }

    @Test
    public void ignoresOtherActions() {
        NetworkChangeReceiver receiver = new NetworkChangeReceiver();
        receiver.networkListener = reported::add;
        receiver.onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertTrue(reported.isEmpty());
    }
}
