/*
 * OkHttp request body that uploads a file while reporting progress. contentLength and contentType
 * come from the file and the given media type string. writeTo copies the file into the sink piece
 * by piece and calls the listener with the running byte total after each flush.
 */
package com.rensatro.bestfacebookapp.ui.view;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Source;

import java.io.File;
import java.io.IOException;

public class ProgressRequestBody extends RequestBody {

    private final File file;
    private final ProgressListener listener;
    private final String mediaType;

    public ProgressRequestBody(File file, String mediaType, ProgressListener progressListener) {
        this.file = file;
        this.mediaType = mediaType;
        this.listener = progressListener;
    }

    // Content length
    @Override
    public long contentLength() {
        return this.file.length();
    }

    // Content type
    @Override
    public MediaType contentType() {
        // MediaType.parse returns null for a malformed string.
        return MediaType.parse(this.mediaType);
    }

    // Streams the file in 2048-byte chunks, reporting the bytes written so far
    @Override
    public void writeTo(okio.BufferedSink sink) throws IOException {
        Source source = null;
        try {
            source = okio.Okio.source(this.file);
            long total = 0;
            while (true) {
                // Reading straight into the sink's buffer avoids an extra copy. The flush before
                // each report pushes those bytes on, so the total follows what was written rather
                // than what is only buffered.
                long read = source.read(sink.buffer(), 2048L);
                if (read == -1) {
                    return;
                }
                total += read;
                sink.flush();
                this.listener.onProgress(total);
            }
        } finally {
            // Closes the file source even when a read or flush throws. The sink is left open for
            // OkHttp.
            okhttp3.internal.Util.closeQuietly(source);
        }
    }

    public interface ProgressListener {
        void onProgress(long progress);
    }
}
