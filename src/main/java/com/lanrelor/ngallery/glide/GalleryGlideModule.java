/*
 * Registers the gallery's own loaders with Glide: ImageModel requests are read as InputStreams by
 * FileModelLoader, and VideoModel requests are decoded straight to Bitmaps by an inline loader
 * backed by VideoThumbFetcher. The @GlideModule annotation on an AppGlideModule lets Glide's
 * annotation processor pick this class up and generate the GlideRequests type used elsewhere.
 */
package com.lanrelor.ngallery.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.signature.ObjectKey;

import java.io.InputStream;

@GlideModule
public final class GalleryGlideModule extends AppGlideModule {

    @Override
    public final void registerComponents(Context ctx, Glide glide, Registry registry) {
        // prepend puts these loaders ahead of any already registered for the same model and data
        // types, so they are tried first.
        registry.prepend(ImageModel.class,InputStream.class,new FileModelLoader.StreamLoaderFactory());
        registry.prepend(VideoModel.class, Bitmap.class, new ModelLoaderFactory<VideoModel,Bitmap>() {
            @NonNull
            @Override
            public final ModelLoader<VideoModel,Bitmap> build(@NonNull MultiModelLoaderFactory multiFactory) {
                return new ModelLoader<VideoModel,Bitmap>() {

                    @Nullable
                    @Override
                    public final ModelLoader.LoadData<Bitmap> buildLoadData(@NonNull VideoModel model, int width, int height, @NonNull Options options) {
                        return toBitmap(model);
                    }

                    @Override
                    public final boolean handles(@NonNull VideoModel model) {
                        return true;
                    }

                    @Nullable
                    private ModelLoader.LoadData<Bitmap> toBitmap(@NonNull VideoModel model) {
                        // As for images, the video path is both the cache key and the source, so
                        // thumbnails for one path share a cache entry.
                        return new ModelLoader.LoadData<>(new ObjectKey(model.getPath()),new VideoThumbFetcher(model.getPath()));
                    }

                    private boolean isSupported() {
                        return true;
                    }
                };
            }

            // Nothing to release; each built loader holds no resources.
            @Override
            public final void teardown() {

            }
        });
    }
}
