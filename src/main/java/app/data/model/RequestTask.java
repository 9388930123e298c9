package app.data.model;

/**
 * A message with its id and time, handed to a LiveData as one value.
 */
public class RequestTask {
    public final String message;
    public final String id;
    public final int time;

    public RequestTask(String message, String id, int time) {
        this.message = message;
        this.id = id;
        this.time = time;
    }
}
