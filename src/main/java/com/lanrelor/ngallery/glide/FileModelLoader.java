/*
 * Glide model loader that turns an ImageModel into InputStream load data by reading the model's
 * path on disk through FileStreamFetcher; the nested factory is what Glide registers to obtain a
 * loader.
 */
package com.lanrelor.ngallery.glide;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

import java.io.InputStream;

public final class FileModelLoader implements ModelLoader<ImageModel,InputStream>{

    @Nullable
    @Override
    public final ModelLoader.LoadData<InputStream> buildLoadData(@NonNull ImageModel model, int width, int height,
                                     @NonNull Options options) {
        return toStream(model);
    }

    @Override
    public final boolean handles(@NonNull ImageModel model) {
        // Accepts every ImageModel; no filtering is done.
        return true;
    }



    @Nullable
    private static ModelLoader.LoadData<InputStream> toStream(ImageModel model) {
        // The path serves as both the cache key and the file to read, so the same path hits the
        // same cache entry.
        return new ModelLoader.LoadData<>(new ObjectKey(model.getPath()),new FileStreamFetcher(model.getPath()));
    }

    private static boolean isSupported() {
        return true;
    }

    public static final class StreamLoaderFactory implements ModelLoaderFactory<ImageModel,InputStream> {

        @NonNull
        @Override
        public final ModelLoader<ImageModel,InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            // A new loader per build call; the loader keeps no state.
            return new FileModelLoader();
        }
        @Override
        public final void teardown() {
        }
    }


}
