package app.core.modules.collector.trace;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What a capture leaves on the device: the face videos recorded by ScanFragment. They stay until an
 * upload is confirmed, so a failed upload can be retried with the same file.
 */
public class TraceData {
    public static final List<File> files = new CopyOnWriteArrayList<>();

    public static void add(File file) {
        files.add(file);
    }

    /**
     * Deletes the recorded files and forgets them.
     */
    public static void clear() {
        for (File file : files) {
            file.delete();
        }
        files.clear();
    }
}
