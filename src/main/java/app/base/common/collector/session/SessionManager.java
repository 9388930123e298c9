package app.base.common.collector.session;

public class SessionManager {
    /**
     * Ends the current capture session when the user leaves the data collection screen.
     */
    public static void clear() {
    }
}
