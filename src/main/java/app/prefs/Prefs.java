/*
 * Static helpers for the app: date and time formatting into fixed patterns, reading the device's
 * Android ID, hiding the keyboard, a camera-to-view coordinate matrix, and typed reads and writes
 * of one SharedPreferences file. getPref and putPref share prefsFuture. Whichever of them runs
 * first hands a PrefsLoadTask to loader's single-thread executor, and every later call reuses that
 * future and blocks on it until the file is open. In the formatting, ID and preference helpers,
 * failures are swallowed and turn into an empty string, null, or no write.
 */
package app.prefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Matrix;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import org.json.JSONObject;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public class Prefs {
    public static final PrefsLoader loader = new PrefsLoader();
    /**
     * Null until the first getPref or putPref call. From then on it holds the one pending or
     * finished load, so the file is opened once while this class stays loaded.
     */
    public static Future<SharedPreferences> prefsFuture;
    public static int retryCount = 0;
    public static int errorCount = 0;
    public static JSONObject teacherNotificationData = null;
    public static Bundle teacherLastBundle = null;
    public static int screenWidth = 0, screenHeight = 0;

    /**
     * Two-digit day, two-digit month and four-digit year, separated by slashes. A new formatter is
     * built on each call, and any exception during formatting returns an empty string.
     */
    public static String formatDate(Date date) {
        try {
            @SuppressLint("SimpleDateFormat") DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            return dateFormat.format(date);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 24-hour clock with seconds, so a quarter past two in the afternoon gives 14:15:00.
     */
    public static String formatTime(Date date) {
        try {
            @SuppressLint("SimpleDateFormat") DateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
            return dateFormat.format(date);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 12-hour clock with the locale's AM/PM marker, so 14:15 gives 02:15 followed by the marker
     * (PM in English locales).
     */
    public static String formatTime12(Date date) {
        try {
            @SuppressLint("SimpleDateFormat") DateFormat dateFormat = new SimpleDateFormat("hh:mm a");
            return dateFormat.format(date);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Reads ANDROID_ID through the application context; an exception yields an empty string rather
     * than propagating.
     */
    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        try {
            return Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The type argument is both the default returned when the key is absent and the selector of
     * the typed getter, so passing 5 calls getInt(key, 5). A null type, or any type other than
     * String, Integer, Float, Boolean or Long, returns null. So do an interrupted wait and a
     * failed load, so callers must cast and null-check. The calling thread blocks until the load
     * finishes.
     */
    public static Object getPref(Context context, String key, Object type) {
        // Lazy start of the shared load. The same block appears in putPref, so either method can
        // be the first caller.
        if (prefsFuture == null) {
            PrefsLoader.PrefsLoadTask task = new PrefsLoader.PrefsLoadTask(context, "com.alnomex.vn.rtspserversdk", null);
            FutureTask<SharedPreferences> futureTask = new FutureTask<>(task);
            loader.executor.execute(futureTask);
            prefsFuture = futureTask;
        }

        try {
            // On the first call the caller stalls here until the background thread has opened the
            // file.
            SharedPreferences prefs = prefsFuture.get();
            if (type instanceof String) {
                return prefs.getString(key, (String) type);
            } else if (type instanceof Integer) {
                return prefs.getInt(key, (Integer) type);
            } else if (type instanceof Float) {
                return prefs.getFloat(key, (Float) type);
            } else if (type instanceof Boolean) {
                return prefs.getBoolean(key, (Boolean) type);
            } else if (type instanceof Long) {
                return prefs.getLong(key, (Long) type);
            }
        } catch (InterruptedException | ExecutionException e) {
        }
        return null;
    }

    /**
     * No-op when view is null; otherwise asks the input method manager to hide the keyboard for
     * that view's window.
     */
    public static void hideKeyboard(Context context, View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Maps points from a square space of -1000..1000 on each axis into view pixels. The order
     * matters: the horizontal flip comes first so it acts on the source axes, then rotation by
     * videoRotation degrees, then scaling by view size over 2000, then a shift to the view centre.
     * Example with a 1000x600 view, no mirror and no rotation: (1000, 1000) scales to (500, 300)
     * and shifts to (1000, 600), the bottom-right corner, while (-1000, -1000) ends at (0, 0).
     */
    public static void setCameraMatrix(Matrix matrix, boolean mirror, int videoRotation,
                                   int viewWidth, int viewHeight) {
        matrix.setScale(mirror ? -1.0f : 1.0f, 1.0f);
        matrix.postRotate(videoRotation);
        matrix.postScale(viewWidth / 2000.0f, viewHeight / 2000.0f);
        matrix.postTranslate(viewWidth / 2.0f, viewHeight / 2.0f);
    }

    /**
     * Stages value under key with the typed put chosen by the value's runtime class, then saves
     * through apply, which writes asynchronously. A null value returns without writing, but only
     * after waiting for the load. A value of any other class reaches apply with nothing staged, so
     * nothing changes. Load failures are swallowed.
     */
    public static void putPref(Context context, String key, Object value) {
        if (prefsFuture == null) {
            PrefsLoader.PrefsLoadTask task = new PrefsLoader.PrefsLoadTask(context, "com.alnomex.vn.rtspserversdk", null);
            FutureTask<SharedPreferences> futureTask = new FutureTask<>(task);
            loader.executor.execute(futureTask);
            prefsFuture = futureTask;
        }

        try {
            SharedPreferences.Editor editor = prefsFuture.get().edit();

            if (value == null) {
                return;
            }

            if (value instanceof String) {
                editor.putString(key, (String) value);
            } else if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof Float) {
                editor.putFloat(key, (Float) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            }

            editor.apply();
        } catch (InterruptedException | ExecutionException e) {
        }
    }
}
