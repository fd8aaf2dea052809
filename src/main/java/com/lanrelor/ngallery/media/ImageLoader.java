/*
 * Binds gallery media to ImageViews through Glide, choosing the request by media type and by
 * whether the file is encrypted. Encrypted images go through an ImageModel and the app's
 * GlideRequests, with an optional rotation. Encrypted videos load as a bitmap from a VideoModel.
 * Plain images and videos load straight from their path or file Uri with disk caching off. Every
 * loader tags the view under R.id.image_loader_tag with the path or resource id it was asked to
 * show, and most pick fitCenter or centerCrop from the caller's flag.
 */
package com.lanrelor.ngallery.media;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.lanrelor.ngallery.R;
import com.lanrelor.ngallery.glide.GlideRequest;
import com.lanrelor.ngallery.glide.GlideRequests;
import com.lanrelor.ngallery.glide.ImageModel;
import com.lanrelor.ngallery.glide.VideoModel;
import com.lanrelor.ngallery.model.AlbumFile;
import com.lanrelor.ngallery.utils.GalleryLog;

import java.io.File;

public class ImageLoader {

    private static final String TAG = GalleryLog.makeTag(ImageLoader.class);

    /**
     * Logs failed loads under TAG; both callbacks return false, which in Glide lets the target
     * handle the failure or resource in the usual way.
     */
    private static final class LoadListener implements RequestListener {

        @Override
        public final boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
            Log.e(TAG, "onLoadFailed ", e);
            return false;
        }

        @Override
        public final boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
            return false;
        }
    }

    /**
     * Builds the same request that load builds inline for encrypted images: fit or crop, an
     * ImageModel and the view tag, then a RotateTransformation only for a positive angle.
     */
    private static void loadEncryptImage(ImageView view, String path, float rotation, boolean fitCenter) {
        RequestOptions options = new RequestOptions();
        GalleryLog.log(TAG, "loadEncryptImage: path = " + path + " ftcenter:" + fitCenter);

        if (fitCenter) {
            options.fitCenter();
        }else {
            options.centerCrop();
        }

        ImageModel glideables = new ImageModel(path);
        view.setTag(R.id.image_loader_tag, path);
        GlideRequests requests = (GlideRequests) Glide.with(view.getContext());
        GlideRequest<Drawable> glideRequest = requests.loadObject(glideables).apply(options);
        if (rotation > 0) {
            glideRequest.setTransformation(new RotateTransformation(rotation));
        }

        glideRequest.into(view);
    }

    /**
     * Media type 1 is handled as an image and 2 as a video; any other value leaves the view
     * untouched. isEncript chooses between the model-based requests and the plain path loaders.
     */
    public static void load(ImageView view, AlbumFile albumFile , boolean FIT_CENTER , boolean autoRotation){
        switch (albumFile.getMediaType()){
            case 1: // image
                if (albumFile.isEncript()) {
                    // getRotation is multiplied by 90, so 1 gives 90 degrees and 3 gives 270. With
                    // autoRotation false the angle is 0 and no transformation is added.
                    final float rotation = autoRotation ? albumFile.getRotation() * 90 : 0;
                    String path = albumFile.getAbsolutePath();
                    RequestOptions options = new RequestOptions();
                    GalleryLog.log(TAG, "loadEncryptImage: path = " + path + " ftcenter:" + FIT_CENTER);
                    if (FIT_CENTER) {
                        options.fitCenter();
                    }else {
                        options.centerCrop();
                    }

                    ImageModel glideables = new ImageModel(path);
                    view.setTag(R.id.image_loader_tag, path);
                    // The cast gives access to loadObject, which accepts the ImageModel rather
                    // than a plain path.
                    GlideRequests requests = (GlideRequests) Glide.with(view.getContext());
                    GlideRequest<Drawable> glideRequest = requests.loadObject(glideables).apply(options);
                    if (rotation > 0) {
                        glideRequest.setTransformation(new RotateTransformation(rotation));
                    }

                    glideRequest.into(view);
                } else {
                    loadImage(view, albumFile.getAbsolutePath(), FIT_CENTER);
                }
                break;

            case 2: // video
                if (albumFile.isEncript()) {
                    String path = albumFile.getAbsolutePath();
                    RequestOptions options = new RequestOptions();
                    GalleryLog.log(TAG, "loadEncryptImage: path = " + path);
                    if (FIT_CENTER) {
                        options.fitCenter();
                    }else {
                        options.centerCrop();
                    }

                    VideoModel glideables = new VideoModel(path);
                    view.setTag(R.id.image_loader_tag, path);
                    // Uses the stock Glide entry point with asBitmap, so the VideoModel result is
                    // shown as a Bitmap.
                    Glide.with(view.getContext()).asBitmap().load(glideables).apply(options).into(view);
                } else {
                    loadVideo(view , albumFile.getAbsolutePath() , FIT_CENTER);
                }
                break;
        }
    }

    /**
     * Resources are always center-cropped and skip the disk cache; the tag holds the int resource
     * id rather than a path.
     */
    public static void loadResource(ImageView view, int resId) {
        RequestOptions options = new RequestOptions();

        options.centerCrop();
        options.diskCacheStrategy(DiskCacheStrategy.NONE);
        view.setTag(R.id.image_loader_tag, resId);
        GlideRequests requests = (GlideRequests) Glide.with(view.getContext());
        GlideRequest<Drawable> glideRequest = requests.loadResource(resId).apply(options);

        glideRequest.into(view);
    }

    private static void loadEncryptVideo(ImageView view, String path, boolean FIT_CENTER) {
        RequestOptions options = new RequestOptions();
        GalleryLog.log(TAG, "loadEncryptImage: path = " + path);
        if (FIT_CENTER) {
            options.fitCenter();
        }else {
            options.centerCrop();
        }

        VideoModel glideables = new VideoModel(path);
        view.setTag(R.id.image_loader_tag, path);
        Glide.with(view.getContext()).asBitmap().load(glideables).apply(options).into(view);
    }

    /**
     * Disables both disk and memory caching, so each call decodes the file again and a changed
     * file at the same path is picked up.
     */
    public static void loadImage(ImageView view, String path, boolean FIT_CENTER) {
        RequestOptions options = new RequestOptions();
        GalleryLog.log(TAG, "loadImage: path = " + path);
        if (FIT_CENTER) {
            options.fitCenter();
        }else {
            options.centerCrop();
        }

        options.diskCacheStrategy(DiskCacheStrategy.NONE);
        options.skipMemoryCache(true);
        view.setTag(R.id.image_loader_tag, path);
        GlideRequests requests;
        requests = (GlideRequests) Glide.with(view.getContext());

        GlideRequest<Drawable> glideRequest = requests.loadString(path).apply(options);


        glideRequest.into(view);
    }

    /**
     * Loads the file through a Uri built from the path with disk caching off; unlike loadImage,
     * the memory cache stays enabled.
     */
    public static void loadVideo(ImageView view, String path, boolean FIT_CENTER) {
        RequestOptions options = new RequestOptions();
        GalleryLog.log(TAG, "loadVideo: path = " + path);
        if (FIT_CENTER) {
            options.fitCenter();
        }else {
            options.centerCrop();
        }

        options.diskCacheStrategy(DiskCacheStrategy.NONE);
        view.setTag(R.id.image_loader_tag, path);
        Uri uri = Uri.fromFile(new File(path));

        Glide.with(view.getContext()).load(uri).apply(options).into(view);
    }
}
