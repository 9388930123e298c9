/*
 * Shared state for camera view models: the repository given at construction plus observable fields
 * for the camera state and the current audio and video tracks. cameraState starts with a fresh
 * CameraState, while both track fields start empty until a subclass fills them.
 */
package app.ui.viewmodel;

import app.stream.core.room.model.CameraState;
import app.stream.core.room.store.AppRepository;

import android.app.Application;

import app.ui.base2.BaseViewModel;

import androidx.databinding.ObservableField;

import org.webrtc.AudioTrack;
import org.webrtc.VideoTrack;

public abstract class BaseCameraViewModel extends BaseViewModel {
    public final AppRepository repository;
    public ObservableField<CameraState> cameraState;
    public ObservableField<AudioTrack> audioTrack;
    public ObservableField<VideoTrack> videoTrack;

    public BaseCameraViewModel(Application application, AppRepository repository) {
        super(application);
        this.repository = repository;
        this.cameraState = new ObservableField<>(new CameraState());
        this.audioTrack = new ObservableField<>();
        this.videoTrack = new ObservableField<>();
    }

}
