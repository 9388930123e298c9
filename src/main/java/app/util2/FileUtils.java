package app.util2;

import java.io.File;

public class FileUtils {
    /**
     * Screen width and height in pixels, stored by CollectorDataActivity the first time it opens.
     */
    public static int screenWidth = 0;
    public static int screenHeight = 0;

    /**
     * Deletes the file, or the folder with everything in it.
     */
    public static void delete(String path) {
        deleteFile(new File(path));
    }

    /**
     * Deletes everything inside the folder and keeps the folder itself.
     */
    public static void clearCache(String dirPath) {
        File[] children = new File(dirPath).listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
    }

    private static void deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }
}
