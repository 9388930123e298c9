package app.data.model;

import app.data.Sessions;

/**
 * Carries the session that StreamViewModel.updateSession publishes.
 */
public class SessionEvent {
    public final Sessions.Session session;

    public SessionEvent(Sessions.Session session) {
        this.session = session;
    }
}
