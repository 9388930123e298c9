/*
 * Opens a named private SharedPreferences file off the calling thread. A PrefsLoadTask is a
 * Callable that callers wrap in a FutureTask and run on executor. It gets the file from its
 * Context, passes it to the optional listener, and returns it as the future's result.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class PrefsLoader {
    public interface OnPrefsLoadedListener {
        void onPrefsLoaded(SharedPreferences prefs);
    }

    public static class PrefsLoadTask implements Callable<SharedPreferences> {
        public final Context context;
        public final String prefsName;
        public final OnPrefsLoadedListener callback;

        public PrefsLoadTask(Context context, String prefsName, OnPrefsLoadedListener callback) {
            this.context = context;
            this.prefsName = prefsName;
            this.callback = callback;
        }

        @Override
        public SharedPreferences call() throws Exception {
            // The listener runs on the executor thread before call returns, so it sees the file
            // before any waiting get() does.
            SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            if (callback != null) {
                callback.onPrefsLoaded(prefs);
            }
            return prefs;
        }
    }

    /**
     * One worker thread, so loads queued here run one at a time in submission order.
     */
    public final Executor executor = Executors.newSingleThreadExecutor();
}
