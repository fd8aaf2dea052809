/*
 * Supplies ExoPlayer with data sources that play the gallery's hidden video files. open turns the
 * URI's path into a file stream, strips the 32-byte header unless the file is a ".temp" one, skips
 * to the requested position, and reports how many bytes are left; read and close then act on that
 * stream.
 */
package com.lanrelor.ngallery.data.player.source;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.lanrelor.ngallery.io.WrappedInputStream;
import com.lanrelor.ngallery.media.HideMediaUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Data sources for the video player: they read a hidden file's media content, skipping the 32-byte
 * header ({@link WrappedInputStream}); an old-scheme ".temp" file has none and is read as it is.
 */
public class GalleryDataSourceFactory implements DataSource.Factory {

    public GalleryDataSourceFactory(Context context, String userAgent, DefaultBandwidthMeter bandwidthMeter) {
    }

    @Override
    public DataSource createDataSource() {
        return new HiddenFileDataSource();
    }

    private static final class HiddenFileDataSource implements DataSource {
        private Uri uri;
        private InputStream in;

        @Override
        public long open(DataSpec dataSpec) throws IOException {
            uri = dataSpec.uri;
            File file = new File(uri.getPath());
            in = new FileInputStream(file);
            long header = 0;
            // Only files that are not temp files are wrapped, and only then is the header counted
            // in the length.
            if (!HideMediaUtils.isTempFile(file.getPath())) {
                in = new WrappedInputStream(in);
                header = WrappedInputStream.HEADER_SIZE;
            }
            long left = dataSpec.position;
            long n;
            // skip may move fewer bytes than asked, so it is repeated until the requested position
            // is reached or it returns 0.
            while (left > 0 && (n = in.skip(left)) > 0) {
                left -= n;
            }
            // The remaining length excludes the header and the skipped part: a 1032-byte hidden
            // file opened at position 500 gives 1032 - 32 - 500 = 500; a position past the end
            // gives 0.
            return Math.max(0, file.length() - header - dataSpec.position);
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException {
            return in.read(buffer, offset, length);
        }

        @Override
        public Uri getUri() {
            return uri;
        }

        @Override
        public void close() throws IOException {
            // Setting the stream to null after closing makes a second close do nothing.
            if (in != null) {
                in.close();
                in = null;
            }
        }
    }
}
