/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), which Maven Central does not serve.
 * A plain stand-in with only the members the gallery calls; it decodes and renders nothing.
 */
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;

/** Media read from a uri through a data source. */
public final class ExtractorMediaSource {

    private final Uri uri;
    private final DataSource.Factory dataSourceFactory;
    private boolean released;

    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory,
            DefaultExtractorsFactory extractorsFactory, Handler eventHandler, EventListener eventListener) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
    }

    /** Reads the whole source once and returns how many bytes it delivered. */
    public long load() throws IOException {
        if (released) {
            throw new IOException("source released");
        }
        DataSource source = dataSourceFactory.createDataSource();
        try {
            source.open(new DataSpec(uri, 0));
            byte[] buffer = new byte[8192];
            long total = 0;
            int n;
            while ((n = source.read(buffer, 0, buffer.length)) != -1) {
                total += n;
            }
            return total;
        } finally {
            source.close();
        }
    }

    public void releaseSource() {
        released = true;
    }

    /** Load errors. */
    public interface EventListener {
        void onLoadError(IOException error);
    }
}
