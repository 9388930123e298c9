/*
 * View model for a locally produced camera stream. CameraTrackState holds the producer entries and
 * the camera source, and each of its setters calls notifyChange. That fires the callback
 * registered in the constructor, which copies each producer's track into audioTrack and
 * videoTrack, or null when that producer is missing.
 */
package app.ui.viewmodel;

import app.stream.core.room.model.CameraSource;
import app.rtc.model.TrackProvider;
import app.stream.core.room.store.AppRepository;

import android.app.Application;

import androidx.databinding.BaseObservable;
import androidx.databinding.Observable;

import org.mediasoup.droid.Producer;
import org.webrtc.AudioTrack;
import org.webrtc.VideoTrack;

public class CameraViewModel extends BaseCameraViewModel {

    public static class CameraTrackState extends BaseObservable {
        public TrackProvider.ProducerEntry audioProducer;
        public TrackProvider.ProducerEntry videoProducer;
        public CameraSource camera;

        public void setTracks(TrackProvider tracks) {
            audioProducer = tracks.getByKind("audio");
            videoProducer = tracks.getByKind("video");
            notifyChange();
        }

        public void setCamera(CameraSource camera) {
            this.camera = camera;
            notifyChange();
        }
    }

    public final CameraTrackState state = new CameraTrackState();

    public CameraViewModel(Application application, AppRepository repository) {
        super(application, repository);

        final CameraTrackState localState = state;
        state.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                // Runs for every change, whatever the propertyId. A cleared producer entry sets
                // its track field to null.
                CameraSource camera = localState.camera;
                Producer audioProducer = localState.audioProducer != null ? localState.audioProducer.producer : null;
                Producer videoProducer = CameraViewModel.this.state.videoProducer != null ? CameraViewModel.this.state.videoProducer.producer : null;
                audioTrack.set(audioProducer != null ? (AudioTrack) audioProducer.getTrack() : null);
                if (videoTrack != null){
                    videoTrack.set(videoProducer != null ? (VideoTrack) videoProducer.getTrack() : null);
                }
            }
        });
    }

    /**
     * Writes only the inherited cameraState; CameraTrackState.camera is unchanged and the track
     * callback does not fire.
     */
    public void setCameraSource(CameraSource camera) {
        cameraState.set(camera);
    }
}
