/*
 * View model for a remote peer's stream. ConsumerState holds the peer and the consumer registry.
 * When a change is notified on it, the constructor's callback finds the peer's audio and video
 * consumers and publishes the peer as cameraState, the consumers' tracks, and whether each stream
 * is live. Assigning peer or consumers directly does not notify, so callers must raise a change
 * notification afterwards for the fields to update.
 */
package app.ui.viewmodel;

import app.rtc.model.ConsumerRegistry;
import app.rtc.model.PeerInfo;
import app.stream.core.room.store.AppRepository;

import android.app.Application;

import androidx.databinding.BaseObservable;
import androidx.databinding.Observable;
import androidx.databinding.ObservableField;

import org.mediasoup.droid.Consumer;
import org.webrtc.AudioTrack;
import org.webrtc.VideoTrack;

public class StreamViewModel extends BaseCameraViewModel {
    public final ObservableField<Boolean> audioEnabled = new ObservableField<>();
    public final ObservableField<Boolean> videoEnabled = new ObservableField<>();

    public static class ConsumerState extends BaseObservable {
        public PeerInfo peer;
        public ConsumerRegistry consumers;

        /**
         * Walks peer.consumerIds in order and returns the first registry entry whose consumer has
         * the given kind. Ids missing from the registry and entries without a consumer are
         * skipped. Returns null when peer or the registry is unset, or when nothing matches.
         */
        public ConsumerRegistry.ConsumerEntry getConsumer(String kind) {
            if (peer == null || consumers == null) return null;

            for (String consumerId : peer.consumerIds) {
                ConsumerRegistry.ConsumerEntry entry = consumers.entries.get(consumerId);
                if (entry != null) {
                    Consumer consumer = entry.consumer;
                    if (consumer != null && kind.equals(consumer.getKind())) {
                        return entry;
                    }
                }
            }

            return null;
        }
    }

    public final ConsumerState consumerState = new ConsumerState();

    public StreamViewModel(Application application, AppRepository repository) {
        super(application, repository);

        consumerState.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                ConsumerRegistry.ConsumerEntry audioEntry = consumerState.getConsumer("audio");
                ConsumerRegistry.ConsumerEntry videoEntry = consumerState.getConsumer("video");

                Consumer audioConsumer = audioEntry != null ? audioEntry.consumer : null;
                Consumer videoConsumer = videoEntry != null ? videoEntry.consumer : null;
                cameraState.set(consumerState.peer);
                audioTrack.set(audioConsumer != null ? (AudioTrack) audioConsumer.getTrack() : null);
                videoTrack.set(videoConsumer != null ? (VideoTrack) videoConsumer.getTrack() : null);
                // A stream counts as enabled only when it has an entry that is neither paused nor
                // closed. A paused audio entry still sets audioTrack, but audioEnabled becomes
                // false.
                audioEnabled.set(audioEntry != null && !audioEntry.paused && !audioEntry.closed);
                videoEnabled.set(videoEntry != null && !videoEntry.paused && !videoEntry.closed);
            }
        });
    }
}
