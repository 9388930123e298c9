package app.rtc.model;

import org.mediasoup.droid.Producer;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The tracks this device sends: its producers by producer id, in the order they were made. The
 * store replaces it on each change, so a value seen by an observer does not change afterwards.
 */
public class TrackProvider {

    public static class ProducerEntry {
        public final Producer producer;

        public ProducerEntry(Producer producer) {
            this.producer = producer;
        }
    }

    public final Map<String, ProducerEntry> entries;

    public TrackProvider() {
        this(Collections.emptyMap());
    }

    private TrackProvider(Map<String, ProducerEntry> entries) {
        this.entries = Collections.unmodifiableMap(entries);
    }

    /** The first producer of the kind ("audio" or "video"), or null. */
    public ProducerEntry getByKind(String kind) {
        for (ProducerEntry entry : entries.values()) {
            if (kind.equals(entry.producer.getKind())) {
                return entry;
            }
        }
        return null;
    }

    public TrackProvider with(Producer producer) {
        Map<String, ProducerEntry> copy = new LinkedHashMap<>(entries);
        copy.put(producer.getId(), new ProducerEntry(producer));
        return new TrackProvider(copy);
    }

    public TrackProvider without(String producerId) {
        Map<String, ProducerEntry> copy = new LinkedHashMap<>(entries);
        copy.remove(producerId);
        return new TrackProvider(copy);
    }
}
