/*
 * Holds the current session and the room connection state as LiveData. Each is updated only when a
 * new value differs, so observers are not notified again with the same value.
 */
package app.viewmodel;

import app.data.Sessions;
import app.data.model.SessionEvent;
import app.stream.core.room.RoomClient;
import app.stream.core.room.model.RoomInfo;
import app.stream.core.room.store.AppRepository;

import android.app.Application;

import app.ui.base2.BaseViewModel;

import androidx.lifecycle.MutableLiveData;

public class StreamViewModel extends BaseViewModel<Object> {
    public MutableLiveData<Sessions.Session> sessionLiveData;

    public final AppRepository repository;

    /** The room's connection state; it changes only when the store's room info brings a new one. */
    public MutableLiveData<RoomClient.ConnectionState> connectionState = new MutableLiveData<>();

    public StreamViewModel(Application app, AppRepository repository) {
        super(app);
        this.repository = repository;
    }

    public final void updateSession(SessionEvent event) {
        // Equality uses Session.equals. Because postValue delivers later on the main thread,
        // getValue does not yet show a value that is still being posted.
        if (sessionLiveData.getValue() == null || !sessionLiveData.getValue().equals(event.session)) {
            sessionLiveData.postValue(event.session);
        }
    }

    public final void onRoomInfo(RoomInfo info) {
        // Enum states compare by identity, and setValue must be called on the main thread.
        if (connectionState.getValue() != info.connectionState) {
            connectionState.setValue(info.connectionState);
        }
    }
}
