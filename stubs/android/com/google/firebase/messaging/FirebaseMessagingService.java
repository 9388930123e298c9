// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: a Service whose onMessageReceived and
// onNewToken the app overrides; an intent started on it is handed on as a RemoteMessage of its extras.
// As the push service does, a message with a notification part (extras gcm.notification.title/body) that
// arrives while no activity of the app is started is shown in the tray instead; tapping it opens the
// launcher activity with the message's data as extras.
package com.google.firebase.messaging;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import java.util.Map;

public class FirebaseMessagingService extends Service {

    static final String TITLE = "gcm.notification.title", BODY = "gcm.notification.body";
    private static final String CHANNEL = "fcm_fallback_notification_channel";
    private static ForegroundWatch foreground;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getExtras() != null) {
            RemoteMessage message = new RemoteMessage(intent.getExtras());
            if (intent.hasExtra(BODY) && (foreground == null || foreground.started == 0)) {
                showNotification(intent.getStringExtra(TITLE), intent.getStringExtra(BODY), message.getData(), startId);
            } else {
                onMessageReceived(message);
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    private void showNotification(String title, String body, Map<String, String> data, int id) {
        Intent open = getPackageManager().getLaunchIntentForPackage(getPackageName());
        for (Map.Entry<String, String> e : data.entrySet()) {
            open.putExtra(e.getKey(), e.getValue());
        }
        PendingIntent tap = PendingIntent.getActivity(this, id, open,
                PendingIntent.FLAG_ONE_SHOT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0));
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(this, CHANNEL);
        } else {
            builder = new Notification.Builder(this);
        }
        int icon = getApplicationInfo().icon != 0 ? getApplicationInfo().icon : android.R.drawable.stat_notify_chat;
        manager.notify(id, builder.setSmallIcon(icon).setContentTitle(title).setContentText(body)
                .setAutoCancel(true).setContentIntent(tap).build());
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    /** Called by the init provider at start-up: counts the app's started activities. */
    public static void watch(Application application) {
        foreground = new ForegroundWatch();
        application.registerActivityLifecycleCallbacks(foreground);
    }

    private static final class ForegroundWatch implements Application.ActivityLifecycleCallbacks {
        int started;

        @Override public void onActivityStarted(Activity activity) { started++; }
        @Override public void onActivityStopped(Activity activity) { started--; }
        @Override public void onActivityCreated(Activity activity, Bundle state) { }
        @Override public void onActivityResumed(Activity activity) { }
        @Override public void onActivityPaused(Activity activity) { }
        @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
        @Override public void onActivityDestroyed(Activity activity) { }
    }
}
