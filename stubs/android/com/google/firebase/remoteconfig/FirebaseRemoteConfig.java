// Stand-in for Firebase Remote Config: the console's values come from a local properties file, whose
// path is the system property firebase.remoteconfig.file; fetch reads it, activate makes it current.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class FirebaseRemoteConfig {

    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private FirebaseRemoteConfigSettings settings;
    private Properties fetched;
    private long fetchedAtMillis;
    private Properties active = new Properties();

    private FirebaseRemoteConfig() {
    }

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public synchronized Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return Tasks.forResult(null);
    }

    /** Reads the values file, unless the last fetch is younger than the given interval. */
    public synchronized Task<Void> fetch(long minimumFetchIntervalInSeconds) {
        long now = System.currentTimeMillis();
        if (fetchedAtMillis != 0 && now - fetchedAtMillis < minimumFetchIntervalInSeconds * 1000) {
            return Tasks.forResult(null);
        }
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        String path = System.getProperty("firebase.remoteconfig.file");
        if (path == null) {
            source.setException(new IOException("firebase.remoteconfig.file is not set"));
            return source.getTask();
        }
        try (Reader in = new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8)) {
            Properties values = new Properties();
            values.load(in);
            fetched = values;
            fetchedAtMillis = now;
            source.setResult(null);
        } catch (IOException e) {
            source.setException(e);
        }
        return source.getTask();
    }

    /** Makes the fetched values the active ones; the result says whether the active values changed. */
    public synchronized Task<Boolean> activate() {
        TaskCompletionSource<Boolean> source = new TaskCompletionSource<>();
        boolean changed = fetched != null && !fetched.equals(active);
        if (fetched != null) {
            active = fetched;
            fetched = null;
        }
        source.setResult(changed);
        return source.getTask();
    }

    /** The active value of the key, "" when there is none. */
    public synchronized FirebaseRemoteConfigValue getValue(String key) {
        String value = active.getProperty(key, "");
        return () -> value;
    }
}
