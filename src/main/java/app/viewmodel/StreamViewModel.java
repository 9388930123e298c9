package app.viewmodel;

import app.data.Sessions;
import app.data.model.SessionEvent;
import app.data.repository.AppRepository;

import android.app.Application;

import app.ui.base2.BaseViewModel;

import f.o.p;

public class StreamViewModel extends BaseViewModel<Object> {
    public p<Sessions.Session> sessionLiveData;

    public final AppRepository repository;

    public StreamViewModel(Application app, AppRepository repository) {
        super(app);
        this.repository = repository;
    }

    /**
     * Posts the event's session only when it differs by equals() from the current value.
     */
    public final void updateSession(SessionEvent event) {
        // Skipping equal sessions keeps observers from being notified again for an unchanged
        // session.
        if (sessionLiveData.d() == null || !sessionLiveData.d().equals(event.session)) {
            sessionLiveData.i(event.session);
        }
    }
}
