// Stand-in for mediasoup-client's MediasoupException: what the native calls throw on misuse.
package org.mediasoup.droid;

public class MediasoupException extends Exception {

    public MediasoupException(String message) {
        super(message);
    }
}
