package app.data;

public class Sessions {
    /**
     * One streaming session, carried by SessionEvent and published by StreamViewModel.
     */
    public static class Session {
    }
}
