package app.rtc.model;

import org.mediasoup.droid.Consumer;

import java.util.HashMap;
import java.util.Map;

/**
 * The consumers of the room by consumer id, each with whether it is paused or closed.
 */
public class ConsumerRegistry {

    public static class ConsumerEntry {
        public final Consumer consumer;
        public boolean paused;
        public boolean closed;

        public ConsumerEntry(Consumer consumer) {
            this.consumer = consumer;
        }
    }

    public final Map<String, ConsumerEntry> entries = new HashMap<>();
}
