/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), which Maven Central does not serve.
 * A plain stand-in with only the members the gallery calls; it decodes and renders nothing.
 */
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;

/** Reads a source's bytes. */
public interface DataSource {

    /** Opens the data and returns its length from the spec's position, or C.LENGTH_UNSET. */
    long open(DataSpec dataSpec) throws IOException;

    /** Reads up to length bytes; -1 at the end. */
    int read(byte[] buffer, int offset, int length) throws IOException;

    Uri getUri();

    void close() throws IOException;

    /** Creates data sources. */
    interface Factory {
        DataSource createDataSource();
    }
}
