// Stand-in for Play services location's FusedLocationProviderClient: hands the work on to
// Android's LocationManager, with results through Play services Tasks.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.List;

public class FusedLocationProviderClient {

    private final LocationManager manager;

    FusedLocationProviderClient(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** The newest of the enabled providers' last known locations, or null when none has one. */
    public Task<Location> getLastLocation() {
        Location newest = null;
        // Unlike the real client, which reads Play services' fused provider, this picks the last
        // known fix with the greatest elapsed-realtime timestamp among LocationManager's enabled
        // providers. The Task is already complete when returned.
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (newest == null
                    || location.getElapsedRealtimeNanos() > newest.getElapsedRealtimeNanos())) {
                newest = location;
            }
        }
        TaskCompletionSource<Location> source = new TaskCompletionSource<>();
        source.setResult(newest);
        return source.getTask();
    }

    /**
     * Listens on the enabled providers (not the passive one, GPS only at high accuracy) on the
     * given looper and delivers each fix as a LocationResult, stopping after the request's number
     * of updates.
     */
    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        Updates updates = new Updates(request, callback);
        // The real client fuses its sources itself, while here the passive provider is never used
        // and GPS is used only at PRIORITY_HIGH_ACCURACY.
        for (String provider : manager.getProviders(true)) {
            if (LocationManager.PASSIVE_PROVIDER.equals(provider)
                    || (request.priority != LocationRequest.PRIORITY_HIGH_ACCURACY
                    && LocationManager.GPS_PROVIDER.equals(provider))) {
                continue;
            }
            Listener listener = new Listener(updates);
            updates.listeners.add(listener);
            manager.requestLocationUpdates(provider, request.interval, 0f, listener, looper);
        }
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }

    private final class Updates {
        final LocationRequest request;
        final LocationCallback callback;
        final List<Listener> listeners = new ArrayList<>();
        int delivered;
        long lastDeliveredAt;

        Updates(LocationRequest request, LocationCallback callback) {
            this.request = request;
            this.callback = callback;
        }

        void deliver(Location location) {
            long now = SystemClock.elapsedRealtime();
            if (delivered >= request.numUpdates
                    || (delivered > 0 && now - lastDeliveredAt < request.fastestInterval)) {
                return;
            }
            delivered++;
            lastDeliveredAt = now;
            if (delivered >= request.numUpdates) {
                for (Listener listener : listeners) {
                    manager.removeUpdates(listener);
                }
            }
            callback.onLocationResult(new LocationResult(location));
        }
    }

    private static final class Listener implements LocationListener {
        private final Updates updates;

        Listener(Updates updates) {
            this.updates = updates;
        }

        @Override
        public void onLocationChanged(Location location) {
            updates.deliver(location);
        }
    }
}
