package com.lanrelor.ngallery.glide;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

/**
 * A {@link RequestBuilder} whose option setters go through {@link GlideOptions}.
 */
public final class GlideRequest<TranscodeType> extends RequestBuilder implements Cloneable {
    /**
     * Builds a new File-typed GlideRequest from this builder and applies a_4 to it.
     */
    @CheckResult
    @NonNull
    private GlideRequest<File> downloadOnlyRequest() {
        return new GlideRequest<>(File.class, this).applyOptions(a_4);
    }

    /**
     * Same construction as downloadOnlyRequest(), so this override also yields a
     * GlideRequest<File> rather than a plain RequestBuilder.
     */
    @Override
    @NonNull
    @CheckResult
    protected final RequestBuilder c() {
        return new GlideRequest<>(File.class, this).applyOptions(a_4);
    }

    /**
     * Same body as clone() and cloneRequest(). All three narrow the result of super.b() to
     * GlideRequest, and the cast throws ClassCastException if that result is any other
     * RequestBuilder.
     */
    @Override
    @CheckResult
    public final RequestBuilder b() {
        return (GlideRequest) super.b();
    }

    /**
     * Derives a request with a different result type from an existing builder. Both arguments go
     * straight to the superclass constructor.
     */
    private GlideRequest(@NonNull Class<TranscodeType> transcodeClass, @NonNull RequestBuilder<?> other) {
        super(transcodeClass, other);
    }

    /**
     * Package-private so that GlideRequests, in the same package, can create requests with this
     * constructor.
     */
    GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager,
                        @NonNull Class transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Narrows the return type so chained calls keep the GlideRequest setters. For example, 0.25
     * with a 400x400 target loads the thumbnail at about 100x100 alongside the full request.
     */
    @Override
    @NonNull
    @CheckResult
    public final RequestBuilder thumbnail(float sizeMultiplier) {
        return (GlideRequest)super.thumbnail(sizeMultiplier);
    }

    @SafeVarargs
    @Override
    @NonNull
    @CheckResult
    public final RequestBuilder thumbnail(@Nullable RequestBuilder... requests) {
        return (GlideRequest)super.thumbnail(requests);
    }

    @Override
    @NonNull
    @CheckResult
    public final RequestBuilder b(@Nullable RequestBuilder thumbnailRequest) {
        return (GlideRequest)super.b(thumbnailRequest);
    }

    @Override
    @NonNull
    public final RequestBuilder a(@Nullable RequestBuilder thumbnailRequest) {
        return (GlideRequest)super.a(thumbnailRequest);
    }

    @Override
    @NonNull
    @CheckResult
    public final RequestBuilder b(@Nullable RequestListener requestListener) {
        return (GlideRequest)super.b(requestListener);
    }

    @Override
    @NonNull
    @CheckResult
    public final RequestBuilder a(@Nullable RequestListener requestListener) {
        return (GlideRequest)super.a(requestListener);
    }

    /**
     * Routes through applyOptions(), so apply(), downloadOnlyRequest() and c() all share one path.
     */
    @Override
    @NonNull
    @CheckResult
    public final RequestBuilder apply(@NonNull RequestOptions requestOptions) {
        return applyOptions(requestOptions);
    }

    @Override
    @NonNull
    @CheckResult
    public final RequestBuilder transition(@NonNull TransitionOptions transitionOptions) {
        return (GlideRequest)super.transition(transitionOptions);
    }

    /**
     * Each a(...) overload returns the same builder as the b(...) overload for the same argument
     * type. Both go through the load* helpers below.
     */
    @Override
    @NonNull
    @CheckResult
    public final Object a(@Nullable Bitmap bitmap) {
        return loadBitmap(bitmap);
    }

    @Override
    @NonNull
    @CheckResult
    public final Object a(@Nullable Drawable drawable) {
        return loadDrawable(drawable);
    }

    @Override
    @NonNull
    @CheckResult
    public final Object a(@Nullable Uri uri) {
        return loadUri(uri);
    }

    @Override
    @NonNull
    @CheckResult
    public final Object a(@Nullable File file) {
        return loadFile(file);
    }

    @Override
    @NonNull
    @CheckResult
    public final Object a(@DrawableRes @RawRes @Nullable Integer resourceId) {
        return loadResource(resourceId);
    }

    @Override
    @NonNull
    @CheckResult
    public final Object a(@Nullable Object model) {
        return loadObject(model);
    }

    @Override
    @NonNull
    @CheckResult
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
    @NonNull
    @CheckResult
    public final Object a(@Nullable byte[] model) {
        return loadBytes(model);
    }

    @Override
    @NonNull
    @CheckResult
    public final RequestBuilder b(@Nullable Bitmap bitmap) {
        return loadBitmap(bitmap);
    }

    @Override
    @NonNull
    @CheckResult
    public final RequestBuilder b(@Nullable Drawable drawable) {
        return loadDrawable(drawable);
    }

    @Override
    @NonNull
    @CheckResult
    public final RequestBuilder b(@Nullable Uri uri) {
        return loadUri(uri);
    }

    @Override
    @NonNull
    @CheckResult
    public final RequestBuilder b(@Nullable File file) {
        return loadFile(file);
    }

    @Override
    @NonNull
    @CheckResult
    public final RequestBuilder b(@DrawableRes @RawRes @Nullable Integer resourceId) {
        return loadResource(resourceId);
    }

    @Override
    @NonNull
    @CheckResult
    public final RequestBuilder b(@Nullable Object model) {
        return loadObject(model);
    }

    @Override
    @NonNull
    @CheckResult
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
    @NonNull
    @CheckResult
    public final RequestBuilder b(@Nullable byte[] model) {
        return loadBytes(model);
    }

    @Override
    @CheckResult
    public final Object clone() {
        return (GlideRequest) super.b();
    }

    // The option setters below change the current options in place when they already are
    // GlideOptions; otherwise the current options are copied into new GlideOptions first.
    @NonNull
    @CheckResult
    private GlideRequest<TranscodeType> setSizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        // The instanceof test guards the cast. With any other options type, the else branch first
        // builds a new GlideOptions from b. Either way the result is stored in b, so later setters
        // build on it. @FloatRange only documents 0.0 to 1.0 and nothing checks it here; 0.5 on a
        // 200x100 target decodes about 100x50.
        if(a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).sizeMultiplier(sizeMultiplier);
        } else {
            b = new GlideOptions().apply(b).sizeMultiplier(sizeMultiplier);
        }
        return this;
    }

    @NonNull
    @CheckResult
    private GlideRequest<TranscodeType> setUseAnimationPool(boolean flag) {
        if(a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).useAnimation(flag);
        } else {
            b = new GlideOptions().apply(b).useAnimation(flag);
        }
        return this;
    }

    @NonNull
    @CheckResult
    private GlideRequest<TranscodeType> setSkipMemoryCache(boolean skip) {
        if(a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).onlyRetrieveFromCache(skip);
        } else {
            b = new GlideOptions().apply(b).onlyRetrieveFromCache(skip);
        }
        return this;
    }

    @NonNull
    @CheckResult
    private GlideRequest<TranscodeType> setDoNotTransform(boolean doNotTransform) {
        if(a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).useAnimationPool(doNotTransform);
        } else {
            b = new GlideOptions().apply(b).useAnimationPool(doNotTransform);
        }
        return this;
    }

    @NonNull
    @CheckResult
    private GlideRequest<TranscodeType> setDiskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        if(a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).diskCacheStrategy(strategy);
        } else {
            b = new GlideOptions().apply(b).diskCacheStrategy(strategy);
        }
        return this;
    }

    @NonNull
    @CheckResult
    private GlideRequest<TranscodeType> setPriority(@NonNull Priority priority) {
        if(a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).priority(priority);
        } else {
            b = new GlideOptions().apply(b).priority(priority);
        }
        return this;
    }

    @NonNull
    @CheckResult
    private GlideRequest<TranscodeType> setPlaceholder(@Nullable Drawable drawable) {
        if(a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).placeholder(drawable);
        } else {
            b = new GlideOptions().apply(b).placeholder(drawable);
        }
        return this;
    }

    @NonNull
    @CheckResult
    private GlideRequest<TranscodeType> setPlaceholderResource(@DrawableRes int id) {
        if(a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).placeholderRes(id);
        } else {
            b = new GlideOptions().apply(b).placeholderRes(id);
        }
        return this;
    }

    @NonNull
    @CheckResult
    private GlideRequest<TranscodeType> setError(@Nullable Drawable drawable) {
        if(a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).error(drawable);
        } else {
            b = new GlideOptions().apply(b).error(drawable);
        }
        return this;
    }

    @NonNull
    @CheckResult
    private GlideRequest<TranscodeType> setErrorResource(@DrawableRes int id) {
        if(a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).fallbackRes(id);
        } else {
            b = new GlideOptions().apply(b).fallbackRes(id);
        }
        return this;
    }

    @NonNull
    @CheckResult
    private GlideRequest<TranscodeType> setFallback(@Nullable Drawable drawable) {
        if(a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).fallback(drawable);
        } else {
            b = new GlideOptions().apply(b).fallback(drawable);
        }
        return this;
    }

    @NonNull
    @CheckResult
    private GlideRequest<TranscodeType> setFallbackResource(@DrawableRes int id) {
        if(a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).errorRes(id);
        } else {
            b = new GlideOptions().apply(b).errorRes(id);
        }
        return this;
    }

    @NonNull
    @CheckResult
    private GlideRequest<TranscodeType> setTheme(@Nullable Resources.Theme theme) {
        if(a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).theme(theme);
        } else {
            b = new GlideOptions().apply(b).theme(theme);
        }
        return this;
    }

    @NonNull
    @CheckResult
    private GlideRequest<TranscodeType> setOnlyRetrieveFromCache(boolean flag) {
        if(a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).useDiskCacheOnly(flag);
        } else {
            b = new GlideOptions().apply(b).useDiskCacheOnly(flag);
        }
        return this;
    }

    @NonNull
    @CheckResult
    private GlideRequest<TranscodeType> setOverrideSize(int width, int height) {
        if(a() instanceof GlideOptions) {
            // Width and height are passed on as given, with no check here for zero or negative
            // sizes.
            b = ((GlideOptions) a()).overrideSize(width,height);
        } else {
            b = new GlideOptions().apply(b).overrideSize(width,height);
        }
        return this;
    }

    @NonNull
    @CheckResult
    private GlideRequest<TranscodeType> setTimeout(int milliseconds) {
        if(a() instanceof GlideOptions) {
            // The value is in milliseconds, so 2500 means two and a half seconds. It is not
            // range-checked here.
            b = ((GlideOptions) a()).timeout(milliseconds);
        } else {
            b = new GlideOptions().apply(b).timeout(milliseconds);
        }
        return this;
    }

    @NonNull
    @CheckResult
    private GlideRequest<TranscodeType> setSignature(@NonNull Key key) {
        if(a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).encodeOption(key);
        } else {
            b = new GlideOptions().apply(b).encodeOption(key);
        }
        return this;
    }

    @NonNull
    @CheckResult
    private <T> GlideRequest<TranscodeType> setOption(@NonNull Option<T> option, @NonNull T value) {
        if(a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).optionValue(option, value);
        } else {
            b = new GlideOptions().apply(b).optionValue(option, value);
        }
        return this;
    }

    @NonNull
    @CheckResult
    private GlideRequest<TranscodeType> setResourceClass(@NonNull Class<?> clazz) {
        if(a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).resourceClass(clazz);
        } else {
            b = new GlideOptions().apply(b).resourceClass(clazz);
        }
        return this;
    }

    @NonNull
    @CheckResult
    private GlideRequest<TranscodeType> setCompressFormat(@NonNull Bitmap.CompressFormat compressFormat) {
        if(a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).compressFormat(compressFormat);
        } else {
            b = new GlideOptions().apply(b).compressFormat(compressFormat);
        }
        return this;
    }

    @NonNull
    @CheckResult
    private GlideRequest<TranscodeType> setCompressQuality(@IntRange(from = 0, to = 100) int quality) {
        if(a() instanceof GlideOptions) {
            // @IntRange documents 0 to 100 only; a value such as 90 is passed on unchanged and
            // nothing clamps it.
            b = ((GlideOptions) a()).quality(quality);
        } else {
            b = new GlideOptions().apply(b).quality(quality);
        }
        return this;
    }

    @NonNull
    @CheckResult
    private GlideRequest<TranscodeType> setFrameTime(@IntRange(from = 0) long microSeconds) {
        if(a() instanceof GlideOptions) {
            // The unit is microseconds, not milliseconds: the frame at 1.5 seconds is 1_500_000.
            b = ((GlideOptions) a()).frameTime(microSeconds);
        } else {
            b = new GlideOptions().apply(b).frameTime(microSeconds);
        }
        return this;
    }

    @NonNull
    @CheckResult
    private GlideRequest<TranscodeType> setDecodeFormat(@NonNull DecodeFormat decodeFormat) {
        if(a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).decodeFormat(decodeFormat);
        } else {
            b = new GlideOptions().apply(b).decodeFormat(decodeFormat);
        }
        return this;
    }

    @NonNull
    @CheckResult
    private GlideRequest<TranscodeType> disallowHardwareConfig() {
        if(a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).disallowHardwareConfig();
        } else {
            b = new GlideOptions().apply(b).disallowHardwareConfig();
        }
        return this;
    }

    @NonNull
    @CheckResult
    private GlideRequest<TranscodeType> setDownsample(@NonNull DownsampleStrategy strategy) {
        if(a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).downsample(strategy);
        } else {
            b = new GlideOptions().apply(b).downsample(strategy);
        }
        return this;
    }

    @NonNull
    @CheckResult
    private GlideRequest<TranscodeType> setDecodeLimit(@IntRange(from = 0) int maxSize) {
        if(a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).maxSize(maxSize);
        } else {
            b = new GlideOptions().apply(b).maxSize(maxSize);
        }
        return this;
    }

    @NonNull
    @CheckResult
    private GlideRequest<TranscodeType> setCenterCrop() {
        if(a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).centerCrop();
        } else {
            b = new GlideOptions().apply(b).centerCrop();
        }
        return this;
    }

    @NonNull
    @CheckResult
    private GlideRequest<TranscodeType> setCenterInside() {
        if(a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).centerInside();
        } else {
            b = new GlideOptions().apply(b).centerInside();
        }
        return this;
    }

    @NonNull
    @CheckResult
    private GlideRequest<TranscodeType> setFitCenter() {
        if(a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).fitCenter();
        } else {
            b = new GlideOptions().apply(b).fitCenter();
        }
        return this;
    }

    @NonNull
    @CheckResult
    public final GlideRequest<TranscodeType> setCircleCrop() {
        // Public, unlike most setters in this class, so callers can chain it directly.
        if(a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).circleCrop();
        } else {
            b = new GlideOptions().apply(b).circleCrop();
        }
        return this;
    }

    @NonNull
    @CheckResult
    private GlideRequest<TranscodeType> setNoTransform() {
        if(a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).optionalFitCenter();
        } else {
            b = new GlideOptions().apply(b).optionalFitCenter();
        }
        return this;
    }

    @NonNull
    @CheckResult
    private GlideRequest<TranscodeType> setNoAnimation() {
        if(a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).optionalCenterInside();
        } else {
            b = new GlideOptions().apply(b).optionalCenterInside();
        }
        return this;
    }

    @NonNull
    @CheckResult
    private GlideRequest<TranscodeType> setLazyLoad() {
        if(a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).optionalCircleCrop();
        } else {
            b = new GlideOptions().apply(b).optionalCircleCrop();
        }
        return this;
    }

    @NonNull
    @CheckResult
    private GlideRequest<TranscodeType> setEagerLoad() {
        if(a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).dontTransform();
        } else {
            b = new GlideOptions().apply(b).dontTransform();
        }
        return this;
    }

    @NonNull
    @CheckResult
    public final GlideRequest<TranscodeType> setTransformation(@NonNull Transformation<Bitmap> transformation) {
        // Public like setCircleCrop(); the other transformation setters are private.
        if(a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).transform(transformation);
        } else {
            b = new GlideOptions().apply(b).transform(transformation);
        }
        return this;
    }

    @NonNull
    @CheckResult
    private GlideRequest<TranscodeType> setTransformations(@NonNull Transformation<Bitmap>... transformations) {
        // Generic varargs without @SafeVarargs, so the compiler warns about unchecked generic
        // array creation at each call site.
        if(a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).transforms(transformations);
        } else {
            b = new GlideOptions().apply(b).transforms(transformations);
        }
        return this;
    }

    @NonNull
    @CheckResult
    private GlideRequest<TranscodeType> setTransformationNonExclusive(@NonNull Transformation<Bitmap> transformation) {
        if(a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).optionalTransform(transformation);
        } else {
            b = new GlideOptions().apply(b).optionalTransform(transformation);
        }
        return this;
    }

    @NonNull
    @CheckResult
    private <T> GlideRequest<TranscodeType> setTypedTransformation(@NonNull Class<T> resourceClass,
                                                    @NonNull Transformation<T> transformation) {
        // Class<T> and Transformation<T> share T. A transformation can therefore only be
        // registered for the resource class it was written for, and the compiler checks this.
        if(a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).resourceTransform(resourceClass, transformation);
        } else {
            b = new GlideOptions().apply(b).resourceTransform(resourceClass, transformation);
        }
        return this;
    }

    @NonNull
    @CheckResult
    private <T> GlideRequest<TranscodeType> setTypedTransformationNonExclusive(@NonNull Class<T> resourceClass,
                                                                @NonNull Transformation<T> transformation) {
        if(a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).optionalResourceTransform(resourceClass, transformation);
        } else {
            b = new GlideOptions().apply(b).optionalResourceTransform(resourceClass, transformation);
        }
        return this;
    }

    @NonNull
    @CheckResult
    private GlideRequest<TranscodeType> setCrossFadeDisabled() {
        if(a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).dontAnimate();
        } else {
            b = new GlideOptions().apply(b).dontAnimate();
        }
        return this;
    }

    @NonNull
    @CheckResult
    private GlideRequest<TranscodeType> setOnlyCache() {
        if(a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).dontTransformResource();
        } else {
            b = new GlideOptions().apply(b).dontTransformResource();
        }
        return this;
    }

    @NonNull
    @CheckResult
    public final GlideRequest<TranscodeType> applyOptions(@NonNull RequestOptions options) {
        // Shared by apply(), downloadOnlyRequest() and c(). The cast throws ClassCastException if
        // the superclass returns anything but a GlideRequest.
        return (GlideRequest) super.apply(options);
    }

    @NonNull
    @CheckResult
    private GlideRequest<TranscodeType> transitionOptions(@NonNull TransitionOptions<?, ? super
            TranscodeType> transitionOptions) {
        // The "? super TranscodeType" bound accepts transitions written for a supertype of the
        // result type. For example, a transition for Drawable can be used when the result type is
        // a subclass of Drawable.
        return (GlideRequest) super.transition(transitionOptions);
    }

    // START REGION: com.bumptech.glide.RequestBuilder

    @NonNull
    @CheckResult
    private GlideRequest<TranscodeType> addListener(@Nullable RequestListener<TranscodeType>
                                                  requestListener) {
        return (GlideRequest<TranscodeType>) super.a(requestListener);
    }

    @NonNull
    @CheckResult
    private GlideRequest<TranscodeType> addThumbnailListener(
            @Nullable RequestListener<TranscodeType> requestListener) {
        return (GlideRequest<TranscodeType>) super.b(requestListener);
    }

    @NonNull
    private GlideRequest<TranscodeType> setThumbnail(@Nullable RequestBuilder<TranscodeType>
                                                 thumbnailRequest) {
        return (GlideRequest<TranscodeType>) super.a(thumbnailRequest);
    }

    @NonNull
    @CheckResult
    private GlideRequest<TranscodeType> setErrorRequest(@Nullable RequestBuilder<TranscodeType>
                                                    thumbnailRequest) {
        return (GlideRequest<TranscodeType>) super.b(thumbnailRequest);
    }

    @SafeVarargs
    @NonNull
    @CheckResult
    private GlideRequest<TranscodeType> setThumbnailRequests(@Nullable
                                                         RequestBuilder<TranscodeType>... requests) {
        // @SafeVarargs on a private method needs Java 9 or later. Earlier compilers accept it only
        // on static or final methods and constructors.
        return (GlideRequest<TranscodeType>) super.thumbnail(requests);
    }

    @NonNull
    @CheckResult
    private GlideRequest<TranscodeType> setThumbnailMultiplier(float sizeMultiplier) {
        return (GlideRequest<TranscodeType>) super.thumbnail(sizeMultiplier);
    }

    @NonNull
    @CheckResult
    private GlideRequest<TranscodeType> loadObject(@Nullable Object model) {
        // The static type of the argument picks which super.b overload runs. A Bitmap passed as
        // Object therefore takes the Object path, not the Bitmap one.
        return (GlideRequest<TranscodeType>) super.b(model);
    }

    @NonNull
    @CheckResult
    private GlideRequest<TranscodeType> loadBitmap(@Nullable Bitmap bitmap) {
        // super. is required here. Calling b(bitmap) on this would reach the override above, which
        // calls loadBitmap again and recurses until StackOverflowError. The same holds for every
        // load* helper below.
        return (GlideRequest<TranscodeType>) super.b(bitmap);
    }

    @NonNull
    @CheckResult
    private GlideRequest<TranscodeType> loadDrawable(@Nullable Drawable drawable) {
        return (GlideRequest<TranscodeType>) super.b(drawable);
    }

    @NonNull
    @CheckResult
    private GlideRequest<TranscodeType> loadString(@Nullable String string) {
        return (GlideRequest<TranscodeType>) super.b(string);
    }

    @NonNull
    @CheckResult
    private GlideRequest<TranscodeType> loadUri(@Nullable Uri uri) {
        return (GlideRequest<TranscodeType>) super.b(uri);
    }

    @NonNull
    @CheckResult
    private GlideRequest<TranscodeType> loadFile(@Nullable File file) {
        return (GlideRequest<TranscodeType>) super.b(file);
    }

    @NonNull
    @CheckResult
    private GlideRequest<TranscodeType> loadResource(
            @DrawableRes @RawRes @Nullable Integer resourceId) {
        return (GlideRequest<TranscodeType>) super.b(resourceId);
    }

    @Deprecated
    @CheckResult
    private GlideRequest<TranscodeType> loadUrl(@Nullable URL url) {
        return (GlideRequest<TranscodeType>) super.b(url);
    }

    @NonNull
    @CheckResult
    private GlideRequest<TranscodeType> loadBytes(@Nullable byte[] model) {
        return (GlideRequest<TranscodeType>) super.b(model);
    }

    @CheckResult
    private GlideRequest<TranscodeType> cloneRequest() {
        return (GlideRequest<TranscodeType>) super.b();
    }

    // END REGION: com.bumptech.glide.RequestBuilder
}
