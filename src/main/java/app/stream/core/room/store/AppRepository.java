package app.stream.core.room.store;

/**
 * The room's store: StreamCameraActivity makes one and hands it to the RoomClient and to the view
 * models of the stream screen.
 */
public class AppRepository {
}
