package com.lanrelor.ngallery.glide;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.support.annotation.NonNull;
import android.util.Log;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.seltatra.commons.utils.TagUtils;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

public class VideoThumbFetcher implements DataFetcher<Bitmap>{

    private String path;

    public VideoThumbFetcher(String path) {
        this.path = path;
    }

    @Override
    public final void loadData(@NonNull Priority priority,
                                             @NonNull final DataFetcher.DataCallback<? super Bitmap> callback) {
        // the media data is read starting after the first 32 bytes of the file
        long startPtr = 32L;
        File file = new File(path);
        try {
            FileInputStream emptyFile = new FileInputStream(file);
            // Byte count after the 32-byte skip, e.g. a 1,048,576-byte file gives 1,048,544. A
            // file shorter than 32 bytes gives a negative length.
            long remainBytes = emptyFile.getChannel().size() - startPtr;
            FileDescriptor fd = emptyFile.getFD();

            MediaMetadataRetriever retriever = new MediaMetadataRetriever();

            // The retriever sees only the region from byte 32 to the end of the file.
            retriever.setDataSource(fd, startPtr, remainBytes);
            Bitmap bitmap = retriever.getFrameAtTime();
            callback.onDataReady(bitmap);
        }catch(IOException ex) {
            Log.e(TAG,"loadData error ",ex);
            callback.onLoadFailed(ex);
        }
    }

    @Override
    public final void cleanup() {
    }

    @Override
    public final void cancel() {
    }

    @NonNull
    @Override
    public final Class<Bitmap> getDataClass() {
        return Bitmap.class;
    }

    @NonNull
    @Override
    public final DataSource getDataSource() {
        return DataSource.LOCAL;
    }

    /**
     * Static fields are initialized before any instance method can run, so declaring TAG last is
     * fine.
     */
    private static final String TAG = TagUtils.makeTag(VideoThumbFetcher.class.getSimpleName());
}
