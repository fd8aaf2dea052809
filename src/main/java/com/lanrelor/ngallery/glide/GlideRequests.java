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
    @Override
    @CheckResult
    @NonNull
    public final Object a(@Nullable Bitmap bitmap) {
        // Like the b(...) overloads, each a(...) overload delegates to a load* helper, and the
        // helpers call super directly.
        return loadBitmap(bitmap);
    }

    @Override
    @CheckResult
    @NonNull
    public final Object a(@Nullable Drawable drawable) {
        return loadDrawable(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public final Object a(@Nullable Uri uri) {
        return loadUri(uri);
    }

    @Override
    @CheckResult
    @NonNull
    public final Object a(@Nullable File file) {
        return loadFile(file);
    }

    @Override
    @CheckResult
    @NonNull
    public final Object a(@DrawableRes @RawRes @Nullable Integer resourceId) {
        return loadResource(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public final Object a(@Nullable Object model) {
        return loadObject(model);
    }

    @Override
    @CheckResult
    @NonNull
    public final Object a(@Nullable String string) {
        return loadString(string);
    }

    @Override
    @Deprecated
    @CheckResult
    public final Object a(@Nullable URL url) {
        return loadUrl(url);
    }

    @Override
    @CheckResult
    @NonNull
    public final Object a(@Nullable byte[] model) {
        return loadBytes(model);
    }

    @Override
    @CheckResult
    @NonNull
    public final RequestBuilder b(@Nullable Bitmap bitmap) {
        return loadBitmap(bitmap);
    }

    @Override
    @CheckResult
    @NonNull
    public final RequestBuilder b(@Nullable Drawable drawable) {
        return loadDrawable(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public final RequestBuilder b(@Nullable Uri uri) {
        return loadUri(uri);
    }

    @Override
    @CheckResult
    @NonNull
    public final RequestBuilder b(@Nullable File file) {
        return loadFile(file);
    }

    @Override
    @CheckResult
    @NonNull
    public final RequestBuilder b(@DrawableRes @RawRes @Nullable Integer resourceId) {
        return loadResource(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public final RequestBuilder b(@Nullable Object model) {
        return loadObject(model);
    }

    @Override
    @CheckResult
    @NonNull
    public final RequestBuilder b(@Nullable String string) {
        return loadString(string);
    }

    @Override
    @Deprecated
    @CheckResult
    public final RequestBuilder b(@Nullable URL url) {
        return loadUrl(url);
    }

    @Override
    @CheckResult
    @NonNull
    public final RequestBuilder b(@Nullable byte[] model) {
        return loadBytes(model);
    }

    public GlideRequests(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                         @NonNull RequestManagerTreeNode treeNode, @NonNull Context
                                 context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * Same constructor call as as(), with the result type kept generic.
     */
    @CheckResult
    @NonNull
    private <ResourceType> GlideRequest<ResourceType> asTyped(
            @NonNull Class<ResourceType> resourceClass) {
        // Relies on the package-private GlideRequest constructor, which only classes in this
        // package can call.
        return new GlideRequest<>(a, this, resourceClass, b);
    }

    @NonNull
    private GlideRequests applyRequestOptions(@NonNull RequestOptions
                                                      requestOptions) {
        return (GlideRequests) super.b(requestOptions);
    }

    @NonNull
    private GlideRequests applyDefaultOptions(
            @NonNull RequestOptions requestOptions) {
        return (GlideRequests) super.c(requestOptions);
    }

    @CheckResult
    @NonNull
    private GlideRequest<Bitmap> asBitmap() {
        return (GlideRequest<Bitmap>) super.d();
    }

    @CheckResult
    @NonNull
    private GlideRequest<GifDrawable> asGif() {
        return (GlideRequest<GifDrawable>) super.e();
    }

    @CheckResult
    @NonNull
    private GlideRequest<Drawable> asDrawable() {
        return (GlideRequest<Drawable>) super.f();
    }

    @CheckResult
    @NonNull
    private GlideRequest<Drawable> loadBitmap(@Nullable Bitmap bitmap) {
        // super. is required here. b(bitmap) on this would reach the override above, which calls
        // back into loadBitmap and recurses until StackOverflowError. The same holds for the other
        // load* helpers.
        return (GlideRequest<Drawable>) super.b(bitmap);
    }

    @CheckResult
    @NonNull
    private GlideRequest<Drawable> loadDrawable(@Nullable Drawable drawable) {
        return (GlideRequest<Drawable>) super.b(drawable);
    }

    @CheckResult
    @NonNull
    public final GlideRequest<Drawable> loadString(@Nullable String string) {
        // Public, unlike loadBitmap and loadFile, so callers get a GlideRequest<Drawable> without
        // a cast.
        return (GlideRequest<Drawable>) super.b(string);
    }

    @CheckResult
    @NonNull
    public final GlideRequest<Drawable> loadUri(@Nullable Uri uri) {
        return (GlideRequest<Drawable>) super.b(uri);
    }

    @CheckResult
    @NonNull
    private GlideRequest<Drawable> loadFile(@Nullable File file) {
        return (GlideRequest<Drawable>) super.b(file);
    }

    @CheckResult
    @NonNull
    public final GlideRequest<Drawable> loadResource(
            @DrawableRes @RawRes @Nullable Integer resourceId) {
        return (GlideRequest<Drawable>) super.b(resourceId);
    }

    @Deprecated
    @CheckResult
    private GlideRequest<Drawable> loadUrl(@Nullable URL url) {
        return (GlideRequest<Drawable>) super.b(url);
    }

    @CheckResult
    @NonNull
    private GlideRequest<Drawable> loadBytes(@Nullable byte[] model) {
        return (GlideRequest<Drawable>) super.b(model);
    }

    @CheckResult
    @NonNull
    public final GlideRequest<Drawable> loadObject(@Nullable Object model) {
        return (GlideRequest<Drawable>) super.b(model);
    }

    @CheckResult
    @NonNull
    private GlideRequest<File> downloadOnly() {
        return (GlideRequest<File>) super.g();
    }

    @CheckResult
    @NonNull
    private GlideRequest<File> download(@Nullable Object model) {
        return (GlideRequest<File>) super.c(model);
    }

    @CheckResult
    @NonNull
    private GlideRequest<File> asDownloadOnlyFile() {
        return (GlideRequest<File>) super.h();
    }

    // Plain RequestOptions are wrapped in GlideOptions so the GlideRequest setters can use them.
    @Override
    protected final void a(@NonNull RequestOptions toSet) {
        // A GlideOptions argument is passed on as is; anything else is wrapped first. Through this
        // method, the superclass only ever receives GlideOptions.
        if (toSet instanceof GlideOptions) {
            super.a(toSet);
        } else {
            super.a(new GlideOptions().apply(toSet));
        }
    }

    @CheckResult
    @NonNull
    @Override
    public final RequestBuilder as(@NonNull Class resourceClass) {
        // The GlideRequest casts in this class succeed only for builders that really are
        // GlideRequest instances, such as the ones built here. Returning a plain RequestBuilder
        // would make them throw ClassCastException.
        return new GlideRequest<>(a, this, resourceClass, b);
    }
}
