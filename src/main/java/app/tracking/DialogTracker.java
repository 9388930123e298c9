package app.tracking;

/**
 * One instance for the whole process. BaseDialog asks for it when a dialog is dismissed.
 */
public class DialogTracker {
    private static DialogTracker instance;

    private DialogTracker() {
    }

    /**
     * Created on the first call; every later call returns the same instance.
     */
    public static synchronized DialogTracker getInstance() {
        if (instance == null) {
            instance = new DialogTracker();
        }
        return instance;
    }
}
