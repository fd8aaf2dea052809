/*
 * Builds Glide image requests whose per-request options are kept as GlideOptions, on top of
 * Glide's RequestBuilder. The public overrides of thumbnail, error, listener, transition, load and
 * clone call the base implementation, directly or through a private helper, and cast the result
 * back to GlideRequest so a chain of calls keeps this type. The private set helpers share one
 * pattern on the inherited requestOptions field: make sure it holds a GlideOptions, call one
 * GlideOptions method, store the result and return this. Instances come from GlideRequests through
 * the package-private constructor, or from an existing builder through the private copy
 * constructor when a File-typed download request is needed.
 */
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
     * Builds a File-typed copy of this builder through the private copy constructor and applies
     * DOWNLOAD_ONLY_OPTIONS with applyOptions, so the result comes back as a GlideRequest<File>.
     */
    @CheckResult
    @NonNull
    private GlideRequest<File> downloadOnlyRequest() {
        return new GlideRequest<>(File.class, this).applyOptions(DOWNLOAD_ONLY_OPTIONS);
    }

    /**
     * Hook the base RequestBuilder calls for download-only requests; it builds exactly what
     * downloadOnlyRequest builds, so that path also yields a GlideRequest instead of a plain
     * RequestBuilder.
     */
    @Override
    @NonNull
    @CheckResult
    protected final RequestBuilder getDownloadOnlyRequest() {
        return new GlideRequest<>(File.class, this).applyOptions(DOWNLOAD_ONLY_OPTIONS);
    }

    /**
     * Takes over the state of another builder while switching the transcode class, e.g. to File
     * for the two download-only methods above.
     */
    private GlideRequest(@NonNull Class<TranscodeType> transcodeClass, @NonNull RequestBuilder<?> other) {
        super(transcodeClass, other);
    }

    /**
     * Starts a fresh request; GlideRequests calls it from asTyped and as with its Glide instance,
     * itself as the manager, the class to produce and its Context.
     */
    GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager,
                        @NonNull Class transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Each override here casts the base result back to GlideRequest; the cast holds because the
     * base builder methods return this same builder. A sizeMultiplier of 0.25 asks for a thumbnail
     * a quarter of the main request's size.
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
    public final RequestBuilder thumbnail(@Nullable RequestBuilder thumbnailRequest) {
        return (GlideRequest)super.thumbnail(thumbnailRequest);
    }

    /**
     * Hands the builder to the base error method, which starts it when this request fails.
     */
    @Override
    @NonNull
    public final RequestBuilder error(@Nullable RequestBuilder thumbnailRequest) {
        return (GlideRequest)super.error(thumbnailRequest);
    }

    /**
     * listener drops any listeners set before and keeps only this one, while addListener below
     * appends to them.
     */
    @Override
    @NonNull
    @CheckResult
    public final RequestBuilder listener(@Nullable RequestListener requestListener) {
        return (GlideRequest)super.listener(requestListener);
    }

    @Override
    @NonNull
    @CheckResult
    public final RequestBuilder addListener(@Nullable RequestListener requestListener) {
        return (GlideRequest)super.addListener(requestListener);
    }

    /**
     * Goes through applyOptions, which calls super.apply; a call to this.apply there would recurse
     * without end.
     */
    @Override
    @NonNull
    @CheckResult
    public final GlideRequest<TranscodeType> apply(@NonNull RequestOptions requestOptions) {
        return applyOptions(requestOptions);
    }

    @Override
    @NonNull
    @CheckResult
    public final RequestBuilder transition(@NonNull TransitionOptions transitionOptions) {
        // Transition options set how the loaded resource is animated into its target, e.g. a
        // crossfade.
        return (GlideRequest)super.transition(transitionOptions);
    }

    /**
     * Every load overload forwards to a private helper whose body calls super.load; a plain load
     * call inside that helper would resolve back to these final overrides and loop.
     */
    @Override
    @NonNull
    @CheckResult
    public final RequestBuilder load(@Nullable Bitmap bitmap) {
        return loadBitmap(bitmap);
    }

    @Override
    @NonNull
    @CheckResult
    public final RequestBuilder load(@Nullable Drawable drawable) {
        return loadDrawable(drawable);
    }

    @Override
    @NonNull
    @CheckResult
    public final RequestBuilder load(@Nullable Uri uri) {
        return loadUri(uri);
    }

    @Override
    @NonNull
    @CheckResult
    public final RequestBuilder load(@Nullable File file) {
        return loadFile(file);
    }

    @Override
    @NonNull
    @CheckResult
    public final RequestBuilder load(@DrawableRes @RawRes @Nullable Integer resourceId) {
        return loadResource(resourceId);
    }

    @Override
    @NonNull
    @CheckResult
    public final RequestBuilder load(@Nullable Object model) {
        // An Object model goes to the base load as is, which picks a loader by the model's runtime
        // class when the request runs.
        return loadObject(model);
    }

    @Override
    @NonNull
    @CheckResult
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
    @NonNull
    @CheckResult
    public final RequestBuilder load(@Nullable byte[] model) {
        return loadBytes(model);
    }

    /**
     * The cast holds because the copy keeps the runtime class GlideRequest; cloneRequest at the
     * end does the same with a typed result.
     */
    @Override
    @CheckResult
    public final GlideRequest<TranscodeType> clone() {
        return (GlideRequest) super.clone();
    }

    // The option setters below change the current options in place when they already are
    // GlideOptions; otherwise the current options are copied into new GlideOptions first.
    @NonNull
    @CheckResult
    private GlideRequest<TranscodeType> setSizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        // Example: 0.5 makes the resource half the target's width and height; the annotation
        // allows 0 to 1.
        if(getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).sizeMultiplier(sizeMultiplier);
        } else {
            // new GlideOptions().apply(requestOptions) copies the options already set into a fresh
            // GlideOptions, so switching type loses none of them; this branch reads the field, not
            // getMutableOptions.
            requestOptions = new GlideOptions().apply(requestOptions).sizeMultiplier(sizeMultiplier);
        }
        return this;
    }

    @NonNull
    @CheckResult
    private GlideRequest<TranscodeType> setUseAnimationPool(boolean flag) {
        // With true, the load runs on Glide's executor set aside for animated resources such as
        // GIFs.
        if(getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).useAnimationPool(flag);
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).useAnimationPool(flag);
        }
        return this;
    }

    @NonNull
    @CheckResult
    private GlideRequest<TranscodeType> setSkipMemoryCache(boolean skip) {
        // skip is stored as the only-retrieve-from-cache flag, through the same GlideOptions call
        // that setOnlyRetrieveFromCache makes.
        if(getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).onlyRetrieveFromCache(skip);
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).onlyRetrieveFromCache(skip);
        }
        return this;
    }

    @NonNull
    @CheckResult
    private GlideRequest<TranscodeType> setDoNotTransform(boolean doNotTransform) {
        if(getMutableOptions() instanceof GlideOptions) {
            // doNotTransform is passed to useAnimationPool, the same call setUseAnimationPool
            // makes; the transformations are left as they are.
            requestOptions = ((GlideOptions) getMutableOptions()).useAnimationPool(doNotTransform);
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).useAnimationPool(doNotTransform);
        }
        return this;
    }

    @NonNull
    @CheckResult
    private GlideRequest<TranscodeType> setDiskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        if(getMutableOptions() instanceof GlideOptions) {
            // The strategy decides whether source data, the decoded and transformed resource, both
            // or neither are written to the disk cache.
            requestOptions = ((GlideOptions) getMutableOptions()).diskCacheStrategy(strategy);
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).diskCacheStrategy(strategy);
        }
        return this;
    }

    @NonNull
    @CheckResult
    private GlideRequest<TranscodeType> setPriority(@NonNull Priority priority) {
        if(getMutableOptions() instanceof GlideOptions) {
            // Priority orders this load against others waiting in the engine, e.g.
            // Priority.IMMEDIATE ahead of Priority.LOW.
            requestOptions = ((GlideOptions) getMutableOptions()).priority(priority);
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).priority(priority);
        }
        return this;
    }

    @NonNull
    @CheckResult
    private GlideRequest<TranscodeType> setPlaceholder(@Nullable Drawable drawable) {
        if(getMutableOptions() instanceof GlideOptions) {
            // The drawable is shown while the load runs; null is passed on to GlideOptions
            // unchanged.
            requestOptions = ((GlideOptions) getMutableOptions()).placeholder(drawable);
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).placeholder(drawable);
        }
        return this;
    }

    @NonNull
    @CheckResult
    private GlideRequest<TranscodeType> setPlaceholderResource(@DrawableRes int id) {
        if(getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).placeholderRes(id);
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).placeholderRes(id);
        }
        return this;
    }

    @NonNull
    @CheckResult
    private GlideRequest<TranscodeType> setError(@Nullable Drawable drawable) {
        if(getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).error(drawable);
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).error(drawable);
        }
        return this;
    }

    @NonNull
    @CheckResult
    private GlideRequest<TranscodeType> setErrorResource(@DrawableRes int id) {
        if(getMutableOptions() instanceof GlideOptions) {
            // The id is stored through fallbackRes, the drawable shown when the model is null.
            requestOptions = ((GlideOptions) getMutableOptions()).fallbackRes(id);
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).fallbackRes(id);
        }
        return this;
    }

    @NonNull
    @CheckResult
    private GlideRequest<TranscodeType> setFallback(@Nullable Drawable drawable) {
        if(getMutableOptions() instanceof GlideOptions) {
            // Drawable shown when the model is null.
            requestOptions = ((GlideOptions) getMutableOptions()).fallback(drawable);
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).fallback(drawable);
        }
        return this;
    }

    @NonNull
    @CheckResult
    private GlideRequest<TranscodeType> setFallbackResource(@DrawableRes int id) {
        if(getMutableOptions() instanceof GlideOptions) {
            // The id is stored through errorRes, the drawable shown when the load fails.
            requestOptions = ((GlideOptions) getMutableOptions()).errorRes(id);
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).errorRes(id);
        }
        return this;
    }

    @NonNull
    @CheckResult
    private GlideRequest<TranscodeType> setTheme(@Nullable Resources.Theme theme) {
        if(getMutableOptions() instanceof GlideOptions) {
            // Theme used to resolve resource drawables such as the placeholder; null is passed on
            // unchanged.
            requestOptions = ((GlideOptions) getMutableOptions()).theme(theme);
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).theme(theme);
        }
        return this;
    }

    @NonNull
    @CheckResult
    private GlideRequest<TranscodeType> setOnlyRetrieveFromCache(boolean flag) {
        if(getMutableOptions() instanceof GlideOptions) {
            // With true the request never fetches from the source and fails unless the resource is
            // already cached.
            requestOptions = ((GlideOptions) getMutableOptions()).onlyRetrieveFromCache(flag);
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).onlyRetrieveFromCache(flag);
        }
        return this;
    }

    @NonNull
    @CheckResult
    private GlideRequest<TranscodeType> setOverrideSize(int width, int height) {
        if(getMutableOptions() instanceof GlideOptions) {
            // Example: 200 and 100 ask for a 200 by 100 pixel result instead of the target view's
            // size.
            requestOptions = ((GlideOptions) getMutableOptions()).override(width,height);
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).override(width,height);
        }
        return this;
    }

    @NonNull
    @CheckResult
    private GlideRequest<TranscodeType> setTimeout(int milliseconds) {
        if(getMutableOptions() instanceof GlideOptions) {
            // Timeout for network fetches in milliseconds, e.g. 2500 allows two and a half
            // seconds.
            requestOptions = ((GlideOptions) getMutableOptions()).timeout(milliseconds);
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).timeout(milliseconds);
        }
        return this;
    }

    @NonNull
    @CheckResult
    private GlideRequest<TranscodeType> setSignature(@NonNull Key key) {
        if(getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).encodeOption(key);
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).encodeOption(key);
        }
        return this;
    }

    @NonNull
    @CheckResult
    private <T> GlideRequest<TranscodeType> setOption(@NonNull Option<T> option, @NonNull T value) {
        if(getMutableOptions() instanceof GlideOptions) {
            // The type parameter ties value to option at compile time: an Option<Integer> accepts
            // only an Integer.
            requestOptions = ((GlideOptions) getMutableOptions()).optionValue(option, value);
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).optionValue(option, value);
        }
        return this;
    }

    @NonNull
    @CheckResult
    private GlideRequest<TranscodeType> setResourceClass(@NonNull Class<?> clazz) {
        if(getMutableOptions() instanceof GlideOptions) {
            // clazz is the class the resource is decoded into, e.g. Bitmap.class.
            requestOptions = ((GlideOptions) getMutableOptions()).decode(clazz);
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).decode(clazz);
        }
        return this;
    }

    @NonNull
    @CheckResult
    private GlideRequest<TranscodeType> setCompressFormat(@NonNull Bitmap.CompressFormat compressFormat) {
        if(getMutableOptions() instanceof GlideOptions) {
            // Format used when a decoded Bitmap is encoded, such as into the disk cache.
            requestOptions = ((GlideOptions) getMutableOptions()).encodeFormat(compressFormat);
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).encodeFormat(compressFormat);
        }
        return this;
    }

    @NonNull
    @CheckResult
    private GlideRequest<TranscodeType> setCompressQuality(@IntRange(from = 0, to = 100) int quality) {
        if(getMutableOptions() instanceof GlideOptions) {
            // Encode quality from 0 to 100 as annotated; 90 keeps most detail for a lossy format
            // such as JPEG.
            requestOptions = ((GlideOptions) getMutableOptions()).encodeQuality(quality);
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).encodeQuality(quality);
        }
        return this;
    }

    @NonNull
    @CheckResult
    private GlideRequest<TranscodeType> setFrameTime(@IntRange(from = 0) long microSeconds) {
        if(getMutableOptions() instanceof GlideOptions) {
            // Time is in microseconds: 1,000,000 picks the video frame one second in.
            requestOptions = ((GlideOptions) getMutableOptions()).frame(microSeconds);
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).frame(microSeconds);
        }
        return this;
    }

    @NonNull
    @CheckResult
    private GlideRequest<TranscodeType> setDecodeFormat(@NonNull DecodeFormat decodeFormat) {
        if(getMutableOptions() instanceof GlideOptions) {
            // Example: PREFER_RGB_565 uses 2 bytes per pixel against 4 for ARGB_8888, at the cost
            // of alpha and color depth.
            requestOptions = ((GlideOptions) getMutableOptions()).format(decodeFormat);
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).format(decodeFormat);
        }
        return this;
    }

    @NonNull
    @CheckResult
    private GlideRequest<TranscodeType> disallowHardwareConfig() {
        if(getMutableOptions() instanceof GlideOptions) {
            // Keeps decoded bitmaps out of the hardware config, whose pixels cannot be read or
            // drawn in software.
            requestOptions = ((GlideOptions) getMutableOptions()).disallowHardwareConfig();
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).disallowHardwareConfig();
        }
        return this;
    }

    @NonNull
    @CheckResult
    private GlideRequest<TranscodeType> setDownsample(@NonNull DownsampleStrategy strategy) {
        if(getMutableOptions() instanceof GlideOptions) {
            // The strategy chooses how the source is scaled down toward the requested size while
            // decoding.
            requestOptions = ((GlideOptions) getMutableOptions()).downsample(strategy);
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).downsample(strategy);
        }
        return this;
    }

    @NonNull
    @CheckResult
    private GlideRequest<TranscodeType> setDecodeLimit(@IntRange(from = 0) int maxSize) {
        if(getMutableOptions() instanceof GlideOptions) {
            // The one-argument override uses the value for width and height alike: maxSize 512
            // asks for 512 by 512.
            requestOptions = ((GlideOptions) getMutableOptions()).override(maxSize);
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).override(maxSize);
        }
        return this;
    }

    @NonNull
    @CheckResult
    private GlideRequest<TranscodeType> setCenterCrop() {
        if(getMutableOptions() instanceof GlideOptions) {
            // centerCrop, centerInside and fitCenter set required transformations, unlike the
            // optional variants further down, which Glide skips for resource types they cannot
            // handle.
            requestOptions = ((GlideOptions) getMutableOptions()).centerCrop();
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).centerCrop();
        }
        return this;
    }

    @NonNull
    @CheckResult
    private GlideRequest<TranscodeType> setCenterInside() {
        if(getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).centerInside();
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).centerInside();
        }
        return this;
    }

    @NonNull
    @CheckResult
    private GlideRequest<TranscodeType> setFitCenter() {
        if(getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).fitCenter();
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).fitCenter();
        }
        return this;
    }

    /**
     * Public, so callers holding a GlideRequest can crop the result to a circle; it takes the same
     * copy-or-reuse steps as the private setters.
     */
    @NonNull
    @CheckResult
    public final GlideRequest<TranscodeType> setCircleCrop() {
        if(getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).circleCrop();
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).circleCrop();
        }
        return this;
    }

    @NonNull
    @CheckResult
    private GlideRequest<TranscodeType> setNoTransform() {
        if(getMutableOptions() instanceof GlideOptions) {
            // Applies fitCenter as an optional transformation, so unsupported resource types pass
            // through untouched.
            requestOptions = ((GlideOptions) getMutableOptions()).optionalFitCenter();
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).optionalFitCenter();
        }
        return this;
    }

    @NonNull
    @CheckResult
    private GlideRequest<TranscodeType> setNoAnimation() {
        if(getMutableOptions() instanceof GlideOptions) {
            // centerInside is applied as an optional transformation here.
            requestOptions = ((GlideOptions) getMutableOptions()).optionalCenterInside();
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).optionalCenterInside();
        }
        return this;
    }

    @NonNull
    @CheckResult
    private GlideRequest<TranscodeType> setLazyLoad() {
        if(getMutableOptions() instanceof GlideOptions) {
            // circleCrop is applied as an optional transformation here.
            requestOptions = ((GlideOptions) getMutableOptions()).optionalCircleCrop();
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).optionalCircleCrop();
        }
        return this;
    }

    @NonNull
    @CheckResult
    private GlideRequest<TranscodeType> setEagerLoad() {
        if(getMutableOptions() instanceof GlideOptions) {
            // dontTransform removes the transformations gathered so far, so call it before adding
            // any that should stay.
            requestOptions = ((GlideOptions) getMutableOptions()).dontTransform();
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).dontTransform();
        }
        return this;
    }

    /**
     * Public entry for one Bitmap transformation, applied as required to Bitmap and Bitmap-backed
     * drawables.
     */
    @NonNull
    @CheckResult
    public final GlideRequest<TranscodeType> setTransformation(@NonNull Transformation<Bitmap> transformation) {
        if(getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).transform(transformation);
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).transform(transformation);
        }
        return this;
    }

    @NonNull
    @CheckResult
    private GlideRequest<TranscodeType> setTransformations(@NonNull Transformation<Bitmap>... transformations) {
        if(getMutableOptions() instanceof GlideOptions) {
            // Several Bitmap transformations, run one after another in the order given.
            requestOptions = ((GlideOptions) getMutableOptions()).transforms(transformations);
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).transforms(transformations);
        }
        return this;
    }

    @NonNull
    @CheckResult
    private GlideRequest<TranscodeType> setTransformationNonExclusive(@NonNull Transformation<Bitmap> transformation) {
        if(getMutableOptions() instanceof GlideOptions) {
            // Optional form: resource types the transformation cannot handle are left
            // untransformed instead of failing the load.
            requestOptions = ((GlideOptions) getMutableOptions()).optionalTransform(transformation);
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).optionalTransform(transformation);
        }
        return this;
    }

    @NonNull
    @CheckResult
    private <T> GlideRequest<TranscodeType> setTypedTransformation(@NonNull Class<T> resourceClass,
                                                    @NonNull Transformation<T> transformation) {
        if(getMutableOptions() instanceof GlideOptions) {
            // Registers the transformation for resourceClass only, e.g. Bitmap.class, leaving
            // other decoded types unchanged.
            requestOptions = ((GlideOptions) getMutableOptions()).transform(resourceClass, transformation);
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).transform(resourceClass, transformation);
        }
        return this;
    }

    @NonNull
    @CheckResult
    private <T> GlideRequest<TranscodeType> setTypedTransformationNonExclusive(@NonNull Class<T> resourceClass,
                                                                @NonNull Transformation<T> transformation) {
        if(getMutableOptions() instanceof GlideOptions) {
            // Same per-class registration as above, but optional.
            requestOptions = ((GlideOptions) getMutableOptions()).optionalTransform(resourceClass, transformation);
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).optionalTransform(resourceClass, transformation);
        }
        return this;
    }

    @NonNull
    @CheckResult
    private GlideRequest<TranscodeType> setCrossFadeDisabled() {
        if(getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).dontAnimate();
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).dontAnimate();
        }
        return this;
    }

    @NonNull
    @CheckResult
    private GlideRequest<TranscodeType> setOnlyCache() {
        if(getMutableOptions() instanceof GlideOptions) {
            // centerCrop is applied as an optional transformation here.
            requestOptions = ((GlideOptions) getMutableOptions()).optionalCenterCrop();
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).optionalCenterCrop();
        }
        return this;
    }

    @NonNull
    @CheckResult
    public final GlideRequest<TranscodeType> applyOptions(@NonNull RequestOptions options) {
        // Merges options into this builder's options through the base apply and returns this
        // builder typed as GlideRequest.
        return (GlideRequest) super.apply(options);
    }

    @NonNull
    @CheckResult
    private GlideRequest<TranscodeType> transitionOptions(@NonNull TransitionOptions<?, ? super
            TranscodeType> transitionOptions) {
        // The bound ? super TranscodeType lets transition options written for a supertype be used,
        // e.g. Drawable options on a BitmapDrawable request.
        return (GlideRequest) super.transition(transitionOptions);
    }

    // START REGION: com.bumptech.glide.RequestBuilder

    @NonNull
    @CheckResult
    private GlideRequest<TranscodeType> replaceListener(@Nullable RequestListener<TranscodeType>
                                                  requestListener) {
        // Replaces any listeners with this one; with null, no listener is left.
        return (GlideRequest<TranscodeType>) super.listener(requestListener);
    }

    @NonNull
    @CheckResult
    private GlideRequest<TranscodeType> addThumbnailListener(
            @Nullable RequestListener<TranscodeType> requestListener) {
        // Appends requestListener and keeps the listeners already set.
        return (GlideRequest<TranscodeType>) super.addListener(requestListener);
    }

    @NonNull
    private GlideRequest<TranscodeType> setThumbnail(@Nullable RequestBuilder<TranscodeType>
                                                 thumbnailRequest) {
        // Passes the builder to the base error method, so it starts only if this request fails.
        return (GlideRequest<TranscodeType>) super.error(thumbnailRequest);
    }

    @NonNull
    @CheckResult
    private GlideRequest<TranscodeType> setErrorRequest(@Nullable RequestBuilder<TranscodeType>
                                                    thumbnailRequest) {
        // Passes the builder to the base thumbnail method, which loads it alongside this request.
        return (GlideRequest<TranscodeType>) super.thumbnail(thumbnailRequest);
    }

    @SafeVarargs
    @NonNull
    @CheckResult
    private GlideRequest<TranscodeType> setThumbnailRequests(@Nullable
                                                         RequestBuilder<TranscodeType>... requests) {
        return (GlideRequest<TranscodeType>) super.thumbnail(requests);
    }

    @NonNull
    @CheckResult
    private GlideRequest<TranscodeType> setThumbnailMultiplier(float sizeMultiplier) {
        // sizeMultiplier must lie from 0 to 1; 0.1 loads the same model at a tenth of the target
        // size as a thumbnail.
        return (GlideRequest<TranscodeType>) super.thumbnail(sizeMultiplier);
    }

    @NonNull
    @CheckResult
    private GlideRequest<TranscodeType> loadObject(@Nullable Object model) {
        // These private helpers set the model through the base load and cast back; the public load
        // overrides above are their only callers.
        return (GlideRequest<TranscodeType>) super.load(model);
    }

    @NonNull
    @CheckResult
    private GlideRequest<TranscodeType> loadBitmap(@Nullable Bitmap bitmap) {
        return (GlideRequest<TranscodeType>) super.load(bitmap);
    }

    @NonNull
    @CheckResult
    private GlideRequest<TranscodeType> loadDrawable(@Nullable Drawable drawable) {
        return (GlideRequest<TranscodeType>) super.load(drawable);
    }

    @NonNull
    @CheckResult
    private GlideRequest<TranscodeType> loadString(@Nullable String string) {
        return (GlideRequest<TranscodeType>) super.load(string);
    }

    @NonNull
    @CheckResult
    private GlideRequest<TranscodeType> loadUri(@Nullable Uri uri) {
        return (GlideRequest<TranscodeType>) super.load(uri);
    }

    @NonNull
    @CheckResult
    private GlideRequest<TranscodeType> loadFile(@Nullable File file) {
        return (GlideRequest<TranscodeType>) super.load(file);
    }

    @NonNull
    @CheckResult
    private GlideRequest<TranscodeType> loadResource(
            @DrawableRes @RawRes @Nullable Integer resourceId) {
        return (GlideRequest<TranscodeType>) super.load(resourceId);
    }

    @Deprecated
    @CheckResult
    private GlideRequest<TranscodeType> loadUrl(@Nullable URL url) {
        return (GlideRequest<TranscodeType>) super.load(url);
    }

    @NonNull
    @CheckResult
    private GlideRequest<TranscodeType> loadBytes(@Nullable byte[] model) {
        return (GlideRequest<TranscodeType>) super.load(model);
    }

    @CheckResult
    private GlideRequest<TranscodeType> cloneRequest() {
        // Same copy as clone, typed GlideRequest<TranscodeType> instead of the raw type.
        return (GlideRequest<TranscodeType>) super.clone();
    }

    // END REGION: com.bumptech.glide.RequestBuilder
}
