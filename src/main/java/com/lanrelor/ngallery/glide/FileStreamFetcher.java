/*
 * Glide data fetcher that opens the given file path as a FileInputStream and passes it, wrapped,
 * to Glide's callback, keeping the raw stream so cleanup can close it afterwards.
 */
package com.lanrelor.ngallery.glide;

import android.support.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.lanrelor.ngallery.io.WrappedInputStream;
import com.lanrelor.ngallery.utils.GalleryLog;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileStreamFetcher implements DataFetcher<InputStream>{

    private static final String TAG = GalleryLog.makeTag(FileStreamFetcher.class);
    private String path;
    private InputStream stream;

    FileStreamFetcher(String path) {
        this.path = path;
    }

    @Override
    public final void loadData(@NonNull Priority priority,
                         @NonNull final DataFetcher.DataCallback<? super InputStream> callback) {
        try {
            // The unwrapped stream is kept in the field because cleanup closes it, not the
            // wrapper.
            stream = new FileInputStream(path);
            callback.onDataReady(new WrappedInputStream(stream));
        }catch(Exception ex) {
            GalleryLog.logException(TAG,"loadData exception",ex);
            callback.onLoadFailed(ex);
        }
    }

    @Override
    public final void cleanup() {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException ex) {
                GalleryLog.logException(TAG,"cleanup exception",ex);
            }
            // Clearing the field makes a second cleanup call a no-op.
            stream = null;
        }
    }

    @Override
    public final void cancel() {
    }

    @NonNull
    @Override
    public final Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @NonNull
    @Override
    public final DataSource getDataSource() {
        return DataSource.LOCAL;
    }
}
