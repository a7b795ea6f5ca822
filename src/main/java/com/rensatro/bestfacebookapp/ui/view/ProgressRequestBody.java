package com.rensatro.bestfacebookapp.ui.view;

import b.t;
import b.z;

import c.r;

import java.io.File;
import java.io.IOException;

public class ProgressRequestBody extends z {

    private final File file;
    private final ProgressListener listener;
    private final String mediaType;

    /**
     * The listener must be non-null, since onProgress is called on it for every chunk written.
     */
    public ProgressRequestBody(File file, String mediaType, ProgressListener progressListener) {
        this.file = file;
        this.mediaType = mediaType;
        this.listener = progressListener;
    }

    // Content length
    @Override
    public long a() {
        return this.file.length();
    }

    // Content type
    @Override
    public t b() {
        return t.a(this.mediaType);
    }

    // Streams the file in 2048-byte chunks, reporting the bytes written so far
    @Override
    public void a(c.d sink) throws IOException {
        // source stays null if opening the file throws, so the finally call can receive null.
        r source = null;
        try {
            source = c.k.a(this.file);
            long total = 0;
            while (true) {
                long read = source.a(sink.c(), 2048L);
                if (read == -1) {
                    return;
                }
                // total is cumulative: reads of 2048, 2048 and 904 bytes report 2048, 4096 and
                // 5000.
                total += read;
                sink.flush();
                this.listener.onProgress(total);
            }
        } finally {
            b.a.c_2.a(source);
        }
    }

    public interface ProgressListener {
        void onProgress(long progress);
    }
}
