package app.net2;

import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * Request body that streams a file from disk, with the media type looked up from its extension
 * (none when the extension is unknown).
 */
public class FileRequestBody extends RequestBody {

    /**
     * Marks the party that started the upload. It declares no callback (the uploading screen
     * implements none), so no progress is reported.
     */
    public interface ProgressListener {
    }

    public final File file;
    public final String extension;

    public FileRequestBody(File file, String extension, ProgressListener listener) {
        this.file = file;
        this.extension = extension;
    }

    @Override
    public MediaType contentType() {
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return mimeType == null ? null : MediaType.parse(mimeType);
    }

    @Override
    public long contentLength() {
        return file.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        try (Source source = Okio.source(file)) {
            sink.writeAll(source);
        }
    }
}
