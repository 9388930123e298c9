package app.viewmodel;

import app.stream.core.room.model.CameraSource;

import androidx.lifecycle.Observer;

// Observer that ignores the camera source it receives.
public final class EmptyConsumer implements Observer {
    /**
     * Shared instance; the class keeps no state, so one object serves every caller.
     */
    public static final EmptyConsumer INSTANCE = new EmptyConsumer();

    private EmptyConsumer() {}

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object o) {
        CameraSource cameraSource = (CameraSource) o;
    }
}
