package app.ui.viewmodel;

import app.rtc.model.ConsumerRegistry;
import app.rtc.model.PeerInfo;
import app.rtc.repository.AppRepository;

import android.app.Application;

import f.k.h_2;
import f.k.i_2;

import org.mediasoup.droid.Consumer;
import org.webrtc.AudioTrack;
import org.webrtc.VideoTrack;

public class StreamViewModel extends BaseCameraViewModel {
    public final i_2<Boolean> audioEnabled = new i_2<>();
    public final i_2<Boolean> videoEnabled = new i_2<>();

    public static class ConsumerState extends f.k.a_2 {
        public PeerInfo peer;
        public ConsumerRegistry consumers;

        /**
         * Returns the first entry of the given kind, following the peer's consumer id order. Skips
         * ids that are missing from the registry or have no consumer. Returns null while peer or
         * consumers is unset. kind must be non-null.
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

        // Recomputes every output from the current peer and registry each time it fires, so the
        // order in which those two fields are updated does not matter.
        consumerState.a(new h_2.a_2() {
            @Override
            public void a(h_2 sender, int propertyId) {
                ConsumerRegistry.ConsumerEntry audioEntry = consumerState.getConsumer("audio");
                ConsumerRegistry.ConsumerEntry videoEntry = consumerState.getConsumer("video");

                Consumer audioConsumer = audioEntry != null ? audioEntry.consumer : null;
                Consumer videoConsumer = videoEntry != null ? videoEntry.consumer : null;
                cameraState.c(consumerState.peer);
                audioTrack.c(audioConsumer != null ? (AudioTrack) audioConsumer.getTrack() : null);
                videoTrack.c(videoConsumer != null ? (VideoTrack) videoConsumer.getTrack() : null);
                // Enabled only when a consumer of that kind exists and is neither paused nor
                // closed.
                audioEnabled.c(audioEntry != null && !audioEntry.paused && !audioEntry.closed);
                videoEnabled.c(videoEntry != null && !videoEntry.paused && !videoEntry.closed);
            }
        });
    }
}
