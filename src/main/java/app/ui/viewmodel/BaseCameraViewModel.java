package app.ui.viewmodel;

import app.rtc.model.CameraState;
import app.rtc.repository.AppRepository;

import android.app.Application;

import app.ui.base2.BaseViewModel;

import f.k.i_2;

import org.webrtc.AudioTrack;
import org.webrtc.VideoTrack;

public abstract class BaseCameraViewModel extends BaseViewModel {
    public final AppRepository repository;
    public i_2<CameraState> cameraState;
    public i_2<AudioTrack> audioTrack;
    public i_2<VideoTrack> videoTrack;

    public BaseCameraViewModel(Application application, AppRepository repository) {
        super(application);
        this.repository = repository;
        // Camera state starts with a new CameraState, while the audio and video holders start with
        // no value.
        this.cameraState = new i_2<>(new CameraState());
        this.audioTrack = new i_2<>();
        this.videoTrack = new i_2<>();
    }

}
