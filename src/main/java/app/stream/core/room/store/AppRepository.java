package app.stream.core.room.store;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import app.rtc.model.TrackProvider;
import app.stream.core.room.RoomClient;
import app.stream.core.room.model.CameraSource;
import app.stream.core.room.model.RoomInfo;

import org.mediasoup.droid.Producer;

/**
 * The room's store: StreamCameraActivity makes one and hands it to the RoomClient and to the view
 * models of the stream screen.
 *
 * Values change on the main thread only: every change is posted there, in the order it is made
 * from any thread (the activity's or the RoomClient's work thread), so observers see each state in
 * turn, not just the last one.
 */
public class AppRepository {
    public final MutableLiveData<RoomInfo> roomInfo =
            new MutableLiveData<>(new RoomInfo(null, null, RoomClient.ConnectionState.NEW));
    public final MutableLiveData<CameraSource> cameraSource = new MutableLiveData<>();
    public final MutableLiveData<TrackProvider> trackProvider = new MutableLiveData<>(new TrackProvider());

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void setRoomUrl(String roomId, String url) {
        onMain(() -> roomInfo.setValue(new RoomInfo(url, roomId, roomInfo.getValue().connectionState)));
    }

    public void setConnectionState(RoomClient.ConnectionState state) {
        onMain(() -> {
            RoomInfo info = roomInfo.getValue();
            roomInfo.setValue(new RoomInfo(info.url, info.roomId, state));
        });
    }

    /** The local camera, known from the start: its id is the client's peer id. */
    public void setCameraSource(String peerId) {
        onMain(() -> cameraSource.setValue(new CameraSource(peerId)));
    }

    public void setCameraInProgress(boolean inProgress) {
        onMain(() -> {
            CameraSource camera = cameraSource.getValue();
            if (camera != null) {
                camera.cameraInProgress = inProgress;
                cameraSource.setValue(camera);
            }
        });
    }

    public void addProducer(Producer producer) {
        onMain(() -> trackProvider.setValue(trackProvider.getValue().with(producer)));
    }

    public void removeProducer(String producerId) {
        onMain(() -> trackProvider.setValue(trackProvider.getValue().without(producerId)));
    }

    private void onMain(Runnable change) {
        mainHandler.post(change);
    }
}
