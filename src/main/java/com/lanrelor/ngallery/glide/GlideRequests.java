/*
 * Hands out GlideRequest builders for one lifecycle-bound request manager and keeps the manager's
 * default options as GlideOptions. The as methods, the load overloads and the download methods
 * call the base RequestManager and cast its result to GlideRequest. Those casts rest on as, which
 * is overridden to build each typed request as a GlideRequest, and on the base methods going
 * through it. setRequestOptions converts plain RequestOptions so the builders' GlideOptions
 * setters find the type they test for.
 */
package com.lanrelor.ngallery.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

/**
 * A {@link RequestManager} that creates {@link GlideRequest}s and keeps its options
 * as {@link GlideOptions}.
 */
public final class GlideRequests extends RequestManager {
    /**
     * Each load overload forwards to a helper that calls super.load, which builds a Drawable
     * request; calling load inside the helper would loop back into these final overrides.
     */
    @Override
    @CheckResult
    @NonNull
    public final RequestBuilder load(@Nullable Bitmap bitmap) {
        return loadBitmap(bitmap);
    }

    @Override
    @CheckResult
    @NonNull
    public final RequestBuilder load(@Nullable Drawable drawable) {
        return loadDrawable(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public final RequestBuilder load(@Nullable Uri uri) {
        return loadUri(uri);
    }

    @Override
    @CheckResult
    @NonNull
    public final RequestBuilder load(@Nullable File file) {
        return loadFile(file);
    }

    @Override
    @CheckResult
    @NonNull
    public final RequestBuilder load(@DrawableRes @RawRes @Nullable Integer resourceId) {
        return loadResource(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public final RequestBuilder load(@Nullable Object model) {
        return loadObject(model);
    }

    @Override
    @CheckResult
    @NonNull
    public final RequestBuilder load(@Nullable String string) {
        return loadString(string);
    }

    @Override
    @Deprecated
    @CheckResult
    public final RequestBuilder load(@Nullable URL url) {
        return loadUrl(url);
    }

    @Override
    @CheckResult
    @NonNull
    public final RequestBuilder load(@Nullable byte[] model) {
        return loadBytes(model);
    }

    /**
     * Binds the manager to the Glide instance and to the lifecycle and tree node whose events
     * start, pause and clear its requests.
     */
    public GlideRequests(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                         @NonNull RequestManagerTreeNode treeNode, @NonNull Context
                                 context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * Builds a GlideRequest for resourceClass directly, the same way the as override does.
     */
    @CheckResult
    @NonNull
    private <ResourceType> GlideRequest<ResourceType> asTyped(
            @NonNull Class<ResourceType> resourceClass) {
        return new GlideRequest<>(glide, this, resourceClass, context);
    }

    /**
     * applyDefaultRequestOptions merges into the current defaults, whereas
     * setDefaultRequestOptions below replaces them.
     */
    @NonNull
    private GlideRequests applyRequestOptions(@NonNull RequestOptions
                                                      requestOptions) {
        return (GlideRequests) super.applyDefaultRequestOptions(requestOptions);
    }

    @NonNull
    private GlideRequests applyDefaultOptions(
            @NonNull RequestOptions requestOptions) {
        return (GlideRequests) super.setDefaultRequestOptions(requestOptions);
    }

    /**
     * The base asBitmap goes through the overridden as, so the object is a GlideRequest and the
     * cast holds; asGif and asDrawable work the same way.
     */
    @CheckResult
    @NonNull
    public final GlideRequest<Bitmap> asBitmap() {
        return (GlideRequest<Bitmap>) super.asBitmap();
    }

    @CheckResult
    @NonNull
    public final GlideRequest<GifDrawable> asGif() {
        return (GlideRequest<GifDrawable>) super.asGif();
    }

    @CheckResult
    @NonNull
    public final GlideRequest<Drawable> asDrawable() {
        return (GlideRequest<Drawable>) super.asDrawable();
    }

    @CheckResult
    @NonNull
    private GlideRequest<Drawable> loadBitmap(@Nullable Bitmap bitmap) {
        // Typed Drawable because the base load builds a Drawable request for any model type.
        return (GlideRequest<Drawable>) super.load(bitmap);
    }

    @CheckResult
    @NonNull
    private GlideRequest<Drawable> loadDrawable(@Nullable Drawable drawable) {
        return (GlideRequest<Drawable>) super.load(drawable);
    }

    /**
     * Public, unlike most helpers here, so callers get a typed GlideRequest<Drawable> without a
     * cast.
     */
    @CheckResult
    @NonNull
    public final GlideRequest<Drawable> loadString(@Nullable String string) {
        return (GlideRequest<Drawable>) super.load(string);
    }

    @CheckResult
    @NonNull
    public final GlideRequest<Drawable> loadUri(@Nullable Uri uri) {
        return (GlideRequest<Drawable>) super.load(uri);
    }

    @CheckResult
    @NonNull
    private GlideRequest<Drawable> loadFile(@Nullable File file) {
        return (GlideRequest<Drawable>) super.load(file);
    }

    @CheckResult
    @NonNull
    public final GlideRequest<Drawable> loadResource(
            @DrawableRes @RawRes @Nullable Integer resourceId) {
        return (GlideRequest<Drawable>) super.load(resourceId);
    }

    @Deprecated
    @CheckResult
    private GlideRequest<Drawable> loadUrl(@Nullable URL url) {
        return (GlideRequest<Drawable>) super.load(url);
    }

    @CheckResult
    @NonNull
    private GlideRequest<Drawable> loadBytes(@Nullable byte[] model) {
        return (GlideRequest<Drawable>) super.load(model);
    }

    @CheckResult
    @NonNull
    public final GlideRequest<Drawable> loadObject(@Nullable Object model) {
        return (GlideRequest<Drawable>) super.load(model);
    }

    /**
     * File request with the download-only options, for fetching source data into the disk cache.
     */
    @CheckResult
    @NonNull
    public final GlideRequest<File> downloadOnly() {
        return (GlideRequest<File>) super.downloadOnly();
    }

    @CheckResult
    @NonNull
    public final GlideRequest<File> download(@Nullable Object model) {
        // Same download setup with model already set.
        return (GlideRequest<File>) super.download(model);
    }

    @CheckResult
    @NonNull
    private GlideRequest<File> asDownloadOnlyFile() {
        return (GlideRequest<File>) super.asFile();
    }

    // Plain RequestOptions are wrapped in GlideOptions so the GlideRequest setters can use them.
    @Override
    protected final void setRequestOptions(@NonNull RequestOptions toSet) {
        // Example: a RequestOptions holding centerCrop becomes a GlideOptions holding centerCrop,
        // so later GlideRequest setters find that type.
        if (toSet instanceof GlideOptions) {
            super.setRequestOptions(toSet);
        } else {
            super.setRequestOptions(new GlideOptions().apply(toSet));
        }
    }

    @CheckResult
    @NonNull
    @Override
    public final RequestBuilder as(@NonNull Class resourceClass) {
        // Every typed request the base manager makes starts here, using the glide and context
        // fields it inherits.
        return new GlideRequest<>(glide, this, resourceClass, context);
    }
}
