/*
 * Wraps Glide's RequestOptions so each builder call returns a GlideOptions, which lets calls be
 * chained without casts at the call site. The static factories each start from a new instance and
 * apply one setting through the matching instance method. The defaultOptions methods instead
 * return one shared, lazily built instance per transformation, and that instance is set to
 * auto-clone. Each instance method forwards to a RequestOptions method, which is not always the
 * one of the same name, and casts the result back. The cast holds because the library returns
 * either this object or a clone of it, and both have the runtime type GlideOptions.
 */
package com.lanrelor.ngallery.glide;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

public final class GlideOptions extends RequestOptions implements Cloneable {

    @NonNull
    @CheckResult
    public static GlideOptions sizeMultiplierOf(@FloatRange(from = 0.0, to = 1.0) float value)
    {
        // The new instance is unlocked, so the setting is written into it directly and that same
        // object is returned. The library rejects values outside 0 to 1 with an
        // IllegalArgumentException.
        return new GlideOptions().sizeMultiplier(value);
    }

    @NonNull
    @CheckResult
    private static GlideOptions diskCacheOf(@NonNull DiskCacheStrategy diskCacheStrategy)
    {
        return new GlideOptions().diskCacheStrategy(diskCacheStrategy);
    }

    @NonNull
    @CheckResult
    public static GlideOptions priorityOf(@NonNull Priority priority) {
        return new GlideOptions().priority(priority);
    }


    @NonNull
    @CheckResult
    public static GlideOptions placeholderOf(@Nullable Drawable value) {
        return new GlideOptions().placeholder(value);
    }

    @NonNull
    @CheckResult
    private static GlideOptions placeholderResOf(@DrawableRes int value) {
        return new GlideOptions().placeholderRes(value);
    }

    @NonNull
    @CheckResult
    private static GlideOptions fallbackOf(@Nullable Drawable value) {
        // Goes through requestBuilder, which sets the error drawable.
        return new GlideOptions().requestBuilder(value);
    }

    @NonNull
    @CheckResult
    private static GlideOptions fallbackResOf(@DrawableRes int value) {
        // Goes through errorRes, which sets the error drawable by resource id.
        return new GlideOptions().errorRes(value);
    }


    @NonNull
    @CheckResult
    public static GlideOptions skipMemoryCacheOf(boolean skip) {
        return new GlideOptions().skipMemoryCache(skip);
    }

    @NonNull
    @CheckResult
    private static GlideOptions overrideSizeOf(@IntRange(from = 0) int width, @IntRange(from = 0) int height) {
        return new GlideOptions().override(width, height);
    }

    @NonNull
    @CheckResult
    public static GlideOptions timeoutOf(@IntRange(from = 0) int value) {
        return new GlideOptions().timeout(value);
    }

    @NonNull
    @CheckResult
    private static GlideOptions encodeOptionOf(@NonNull Key value) {
        return new GlideOptions().encodeOption(value);
    }

    /**
     * Shared fit-center options, null until defaultOptions1 first runs.
     */
    private static GlideOptions cachedOptions1;
    @NonNull
    @CheckResult
    private static GlideOptions defaultOptions1() {
        // Built on the first call; every later call returns the same object.
        if (cachedOptions1 == null) {
            // autoClone locks the instance and makes each later setter work on a copy, so a caller
            // chaining on the shared object gets a new one and cannot change it for others. The
            // outer cast is needed because autoClone is not overridden here and is declared to
            // return RequestOptions.
            cachedOptions1 = (GlideOptions) ((GlideOptions) new GlideOptions().fitCenter()).autoClone();
        }
        return cachedOptions1;
    }


    private static GlideOptions cachedOptions2;
    @NonNull
    @CheckResult
    private static GlideOptions defaultOptions2() {
        if (cachedOptions2 == null) {
            // Same lazy pattern as defaultOptions1, with centerInside as the transformation.
            cachedOptions2 = (GlideOptions) ((GlideOptions) new GlideOptions().centerInside()).autoClone();
        }
        return cachedOptions2;
    }


    private static GlideOptions cachedOptions3;
    @NonNull
    @CheckResult
    private static GlideOptions defaultOptions3() {
        if (cachedOptions3 == null) {
            // Same lazy pattern, with centerCrop as the transformation.
            cachedOptions3 = (GlideOptions) ((GlideOptions) new GlideOptions().centerCrop()).autoClone();
        }
        return cachedOptions3;
    }


    private static GlideOptions cachedOptions4;
    @NonNull
    @CheckResult
    private static GlideOptions defaultOptions4() {
        if (cachedOptions4 == null) {
            // Same lazy pattern, with circleCrop as the transformation.
            cachedOptions4 = (GlideOptions) ((GlideOptions) new GlideOptions().circleCrop()).autoClone();
        }
        return cachedOptions4;
    }


    @NonNull
    @CheckResult
    private static GlideOptions transformOf(@NonNull Transformation<Bitmap> value) {
        // Goes through required, which applies the transformation via transform.
        return new GlideOptions().required(value);
    }


    private static GlideOptions cachedOptions5;
    @NonNull
    @CheckResult
    private static GlideOptions defaultOptions5() {
        if (cachedOptions5 == null) {
            // Same lazy pattern, with all transformations removed.
            cachedOptions5 = (GlideOptions) ((GlideOptions) new GlideOptions().dontTransform()).autoClone();
        }
        return cachedOptions5;
    }


    @NonNull
    @CheckResult
    private static <T> GlideOptions optionValueOf(@NonNull Option<T> value, @NonNull T value2) {
        // Goes through optionValue, which stores the pair via set.
        return new GlideOptions().optionValue(value, value2);
    }

    @NonNull
    @CheckResult
    private static GlideOptions hintOf(@NonNull Class<?> value) {
        // Goes through hint, which sets the resource class to decode via decode.
        return new GlideOptions().hint(value);
    }


    @NonNull
    @CheckResult
    private static GlideOptions decodeTypeOf(@NonNull DecodeFormat value) {
        // Goes through decodeType, which sets the DecodeFormat via format.
        return new GlideOptions().decodeType(value);
    }

    @NonNull
    @CheckResult
    private static GlideOptions formatOf(@IntRange(from = 0) long value) {
        // Goes through format(long), which passes the value to frame, the video frame time in
        // microseconds.
        return new GlideOptions().format(value);
    }


    @NonNull
    @CheckResult
    private static GlideOptions sizeOf(@NonNull DownsampleStrategy value) {
        // Goes through size, which sets the DownsampleStrategy via downsample.
        return new GlideOptions().size(value);
    }


    @NonNull
    @CheckResult
    private static GlideOptions qualityOf(@IntRange(from = 0, to = 100) int value) {
        // Goes through icon, which sets encodeQuality, range 0 to 100.
        return new GlideOptions().icon(value);
    }


    @NonNull
    @CheckResult
    private static GlideOptions iconOf(@IntRange(from = 0) int value) {
        // Goes through the one-argument override, which uses the value as both width and height;
        // 64 gives a 64 by 64 target.
        return new GlideOptions().override(value);
    }

    @NonNull
    @CheckResult
    private static GlideOptions colorOf(@NonNull Bitmap.CompressFormat value) {
        // Goes through color, which sets the Bitmap compress format via encodeFormat.
        return new GlideOptions().color(value);
    }

    private static GlideOptions cachedOptions6;
    @NonNull
    @CheckResult
    private static GlideOptions defaultOptions6() {
        if (cachedOptions6 == null) {
            // Same lazy pattern, with animation turned off.
            cachedOptions6 = (GlideOptions) ((GlideOptions) new GlideOptions().dontAnimate()).autoClone();
        }
        return cachedOptions6;
    }


    @NonNull
    @CheckResult
    public final GlideOptions sizeMultiplier(
            @FloatRange(from = 0.0, to = 1.0) float value
    ) {
        return (GlideOptions) super.sizeMultiplier(value);
    }

    @NonNull
    @CheckResult
    public final GlideOptions isSharedElement(boolean value) {
        // Forwards to useUnlimitedSourceGeneratorsPool.
        return (GlideOptions) super.useUnlimitedSourceGeneratorsPool(value);
    }

    @NonNull
    @CheckResult
    public final GlideOptions onlyScaleDownImages(boolean value) {
        // Forwards to useAnimationPool.
        return (GlideOptions) super.useAnimationPool(value);
    }

    @NonNull
    @CheckResult
    public final GlideOptions isBitmap(boolean value) {
        // Forwards to onlyRetrieveFromCache; when true, a load whose resource is not already
        // cached fails instead of fetching.
        return (GlideOptions) super.onlyRetrieveFromCache(value);
    }

    @NonNull
    @CheckResult
    public final GlideOptions diskCacheStrategy(@NonNull DiskCacheStrategy value) {
        return (GlideOptions) super.diskCacheStrategy(value);
    }

    @NonNull
    @CheckResult
    public final GlideOptions priority(
            @NonNull Priority value
    ) {
        return (GlideOptions) super.priority(value);
    }

    @NonNull
    @CheckResult
    public final GlideOptions placeholder(@Nullable Drawable value) {
        return (GlideOptions) super.placeholder(value);
    }

    @NonNull
    @CheckResult
    public final GlideOptions placeholderRes(@DrawableRes int value) {
        // Uses the int overload of placeholder, so the value is read as a drawable resource id.
        return (GlideOptions) super.placeholder(value);
    }

    @NonNull
    @CheckResult
    public final GlideOptions fallback(@Nullable Drawable value) {
        return (GlideOptions) super.fallback(value);
    }

    @NonNull
    @CheckResult
    public final GlideOptions fallbackRes(@DrawableRes int value) {
        // Uses the int overload of fallback.
        return (GlideOptions) super.fallback(value);
    }

    @NonNull
    @CheckResult
    public final GlideOptions requestBuilder(@Nullable Drawable value) {
        // Sets the error drawable, not a request builder.
        return (GlideOptions) super.error(value);
    }

    @NonNull
    @CheckResult
    public final GlideOptions errorRes(@DrawableRes int value) {
        // Sets the error drawable by resource id.
        return (GlideOptions) super.error(value);
    }

    @NonNull
    @CheckResult
    public final GlideOptions theme(@Nullable Resources.Theme value) {
        return (GlideOptions) super.theme(value);
    }

    @NonNull
    @CheckResult
    public final GlideOptions skipMemoryCache(boolean value) {
        return (GlideOptions) super.skipMemoryCache(value);
    }

    @NonNull
    @CheckResult
    public final GlideOptions override(int value, int value2) {
        return (GlideOptions) super.override(value, value2);
    }

    @NonNull
    @CheckResult
    public final GlideOptions timeout(int value) {
        // Passes the value on as the library's timeout option.
        return (GlideOptions) super.timeout(value);
    }

    @NonNull
    @CheckResult
    public final GlideOptions encodeOption(@NonNull Key value) {
        // Forwards to signature, so the key becomes part of the cache key and changing it makes
        // cached entries miss.
        return (GlideOptions) super.signature(value);
    }

    @CheckResult
    private GlideOptions cloneBase() {
        // Returns a plain unlocked copy, the same as clone.
        return (GlideOptions) super.clone();
    }

    @NonNull
    @CheckResult
    public final <T> GlideOptions optionValue(@NonNull Option<T> value, @NonNull T value2) {
        // Forwards to set, which stores the value under the given Option.
        return (GlideOptions) super.set(value, value2);
    }

    @NonNull
    @CheckResult
    public final GlideOptions hint(@NonNull Class<?> value) {
        // Forwards to decode, which sets the resource class the load decodes to.
        return (GlideOptions) super.decode(value);
    }

    @NonNull
    @CheckResult
    public final GlideOptions color(@NonNull Bitmap.CompressFormat value) {
        return (GlideOptions) super.encodeFormat(value);
    }

    @NonNull
    @CheckResult
    public final GlideOptions icon(@IntRange(from = 0, to = 100) int value) {
        return (GlideOptions) super.encodeQuality(value);
    }

    @NonNull
    @CheckResult
    public final GlideOptions format(
            @IntRange(from = 0) long value
    ) {
        // Forwards to frame, not to format.
        return (GlideOptions) super.frame(value);
    }

    @NonNull
    @CheckResult
    public final GlideOptions decodeType(
            @NonNull DecodeFormat value
    ) {
        // Forwards to format(DecodeFormat).
        return (GlideOptions) super.format(value);
    }

    @NonNull
    @CheckResult
    public final GlideOptions lock() {
        // After lock, a setter on an instance that is not auto-cloning throws
        // IllegalStateException; call clone to get a copy that can be changed.
        return (GlideOptions) super.lock();
    }

    @NonNull
    @CheckResult
    public final GlideOptions size(@NonNull DownsampleStrategy strategy) {
        // Forwards to downsample.
        return (GlideOptions) super.downsample(strategy);
    }

    @NonNull
    @CheckResult
    public final GlideOptions override(@IntRange(from = 0) int value) {
        return (GlideOptions) super.override(value);
    }

    @NonNull
    @CheckResult
    public final GlideOptions centerCrop() {
        return (GlideOptions) super.centerCrop();
    }

    @NonNull
    @CheckResult
    public final GlideOptions centerInside() {
        return (GlideOptions) super.centerInside();
    }

    @NonNull
    @CheckResult
    public final GlideOptions fitCenter() {
        return (GlideOptions) super.fitCenter();
    }

    @NonNull
    @CheckResult
    public final GlideOptions centerOutside() {
        // Applies fitCenter.
        return (GlideOptions) super.fitCenter();
    }

    @NonNull
    @CheckResult
    public final GlideOptions fitOutside() {
        // Applies optionalCenterInside.
        return (GlideOptions) super.optionalCenterInside();
    }

    @NonNull
    @CheckResult
    public final GlideOptions optionalCenterCrop() {
        // The optional form leaves resource types it cannot transform as they are instead of
        // failing the load.
        return (GlideOptions) super.optionalCenterCrop();
    }

    @NonNull
    @CheckResult
    public final GlideOptions optionalFitCenter() {
        return (GlideOptions) super.optionalFitCenter();
    }

    @NonNull
    @CheckResult
    public final GlideOptions dontTransform() {
        // Removes every transformation set so far, including ones added by earlier calls in the
        // chain.
        return (GlideOptions) super.dontTransform();
    }

    @NonNull
    @CheckResult
    public final GlideOptions required(@NonNull Transformation<Bitmap> value) {
        return (GlideOptions) super.transform(value);
    }

    @SafeVarargs
    @NonNull
    @CheckResult
    public final GlideOptions transforms(@NonNull Transformation<Bitmap>... value) {
        // Combines the given transformations and applies them in argument order.
        return (GlideOptions) super.transforms(value);
    }

    @NonNull
    @CheckResult
    public final GlideOptions dontTransform(@NonNull Transformation<Bitmap> value) {
        // Forwards to optionalTransform, not to dontTransform.
        return (GlideOptions) super.optionalTransform(value);
    }

    @NonNull
    @CheckResult
    public final <T> GlideOptions interceptor(@NonNull Class<T> value, @NonNull Transformation<T> value2) {
        // Forwards to transform(Class, Transformation), which registers the transformation only
        // for that resource class.
        return (GlideOptions) super.transform(value, value2);
    }

    @NonNull
    @CheckResult
    public final <T> GlideOptions dontTransform(@NonNull Class<T> value, @NonNull Transformation<T> value2) {
        // Forwards to optionalTransform(Class, Transformation).
        return (GlideOptions) super.optionalTransform(value, value2);
    }

    @NonNull
    @CheckResult
    public final GlideOptions disallowHardwareConfig() {
        return (GlideOptions) super.disallowHardwareConfig();
    }

    @NonNull
    @CheckResult
    public final GlideOptions downsampleOnly() {
        // Forwards to dontAnimate.
        return (GlideOptions) super.dontAnimate();
    }



    @NonNull
    @CheckResult
    public final GlideOptions apply(@NonNull RequestOptions value) {
        // Copies over only the settings that were set on the given options, leaving the others as
        // they are in this object.
        return (GlideOptions) super.apply(value);
    }

    @NonNull
    private GlideOptions apply() {
        // Forwards to lock, not to apply.
        return (GlideOptions) super.lock();
    }

    @NonNull
    private GlideOptions fromValue() {
        // Forwards to autoClone.
        return (GlideOptions) super.autoClone();
    }

    @Override
    @CheckResult
    public final GlideOptions clone() {
        // The copy is unlocked and not auto-cloning, so it can be changed freely even if this
        // object is locked.
        return (GlideOptions) super.clone();
    }
}
