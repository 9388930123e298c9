// Stand-in for mediasoup-client's Logger: debug lines go to Android's Log.
package org.mediasoup.droid;

import android.util.Log;

public class Logger {

    private Logger() {
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
