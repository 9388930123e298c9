package app.viewmodel;

import app.data.model.CameraSource;

import f.o.q;

// Observer that ignores the camera source it receives.
public final class EmptyConsumer implements q {
    /**
     * Shared instance; the class keeps no state, so one object serves every caller.
     */
    public static final EmptyConsumer INSTANCE = new EmptyConsumer();

    private EmptyConsumer() {}

    @Override // f.o.q
    public final void a(Object o) {
        CameraSource cameraSource = (CameraSource) o;
    }
}
