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
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

/**
 * Every builder method is redeclared to return GlideOptions so that chained calls keep this type.
 * Each wrapper casts the base result to GlideOptions, so a base method that returned an instance
 * of another class would throw ClassCastException at that call.
 */
public final class GlideOptions extends com.bumptech.glide.request.g implements Cloneable {

    // Overrides of the base options' methods, each forwarding to the variant that returns GlideOptions.

    @Override
    @CheckResult
    @NonNull
    public final com.bumptech.glide.request.g a(@FloatRange(from = 0.0, to = 1.0) float value) {
        // This override and the named wrapper it calls depend on each other. The wrapper must call
        // super, never this, or the two would call each other until a StackOverflowError. The same
        // holds for every override in this block.
        return sizeMultiplier(value);
    }

    @Override
    @CheckResult
    @NonNull
    public final com.bumptech.glide.request.g a(@DrawableRes int value) {
        return placeholderRes(value);
    }

    @Override
    @CheckResult
    @NonNull
    public final com.bumptech.glide.request.g a(int value, int value2) {
        return override(value, value2);
    }

    @Override
    @CheckResult
    @NonNull
    public final com.bumptech.glide.request.g a(@IntRange(from = 0L) long value) {
        return format(value);
    }

    @Override
    @CheckResult
    @NonNull
    public final com.bumptech.glide.request.g a(@Nullable Resources.Theme value) {
        return theme(value);
    }

    @Override
    @CheckResult
    @NonNull
    public final com.bumptech.glide.request.g a(@NonNull Bitmap.CompressFormat value) {
        return color(value);
    }

    @Override
    @CheckResult
    @NonNull
    public final com.bumptech.glide.request.g a(@Nullable Drawable value) {
        return placeholder(value);
    }

    @Override
    @CheckResult
    @NonNull
    public final com.bumptech.glide.request.g a(@NonNull Priority value) {
        return priority(value);
    }

    @Override
    @CheckResult
    @NonNull
    public final com.bumptech.glide.request.g a(@NonNull DecodeFormat value) {
        return decodeType(value);
    }

    @Override
    @CheckResult
    @NonNull
    public final <T> com.bumptech.glide.request.g a(@NonNull com.bumptech.glide.load.e<T> value, @NonNull T value2) {
        return optionValue(value, value2);
    }

    @Override
    @CheckResult
    @NonNull
    public final com.bumptech.glide.request.g a(@NonNull com.bumptech.glide.load.i<Bitmap> value) {
        return required(value);
    }

    @Override
    @CheckResult
    @NonNull
    public final com.bumptech.glide.request.g a(@NonNull DownsampleStrategy strategy) {
        return size(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public final com.bumptech.glide.request.g a(@NonNull com.bumptech.glide.request.g value) {
        return apply(value);
    }

    @Override
    @CheckResult
    @NonNull
    public final <T> com.bumptech.glide.request.g a(@NonNull Class<T> value, @NonNull com.bumptech.glide.load.i<T> value2) {
        return interceptor(value, value2);
    }

    @Override
    @CheckResult
    @NonNull
    public final com.bumptech.glide.request.g a(boolean value) {
        return isSharedElement(value);
    }

    @Override
    @SafeVarargs
    @CheckResult
    @NonNull
    public final com.bumptech.glide.request.g a(@NonNull com.bumptech.glide.load.i<Bitmap>... value) {
        // A call with a single transformation resolves to the one-argument a overload instead,
        // because Java tries fixed-arity overloads before varargs. Only calls with zero or several
        // transformations, or an explicit array, reach this one.
        return transforms(value);
    }

    @Override
    @CheckResult
    @NonNull
    public final com.bumptech.glide.request.g b(@DrawableRes int value) {
        return fallbackRes(value);
    }

    @Override
    @CheckResult
    @NonNull
    public final com.bumptech.glide.request.g b(@Nullable Drawable value) {
        return fallback(value);
    }

    @Override
    @CheckResult
    @NonNull
    public final com.bumptech.glide.request.g b(@NonNull com.bumptech.glide.load.c value) {
        return encodeOption(value);
    }

    @Override
    @CheckResult
    @NonNull
    public final com.bumptech.glide.request.g b(@NonNull com.bumptech.glide.load.engine.h value) {
        return diskCacheStrategy(value);
    }

    @Override
    @CheckResult
    @NonNull
    public final com.bumptech.glide.request.g b(@NonNull com.bumptech.glide.load.i<Bitmap> value) {
        return dontTransform(value);
    }

    @Override
    @CheckResult
    @NonNull
    public final com.bumptech.glide.request.g b(@NonNull Class<?> value) {
        return hint(value);
    }

    @Override
    @CheckResult
    @NonNull
    public final <T> com.bumptech.glide.request.g b(@NonNull Class<T> value, @NonNull com.bumptech.glide.load.i<T> value2) {
        return dontTransform(value, value2);
    }

    @Override
    @CheckResult
    @NonNull
    public final com.bumptech.glide.request.g b(boolean value) {
        return onlyScaleDownImages(value);
    }

    @Override
    @CheckResult
    @NonNull
    public final com.bumptech.glide.request.g c(@DrawableRes int value) {
        return errorRes(value);
    }

    @Override
    @CheckResult
    @NonNull
    public final com.bumptech.glide.request.g c(@Nullable Drawable value) {
        return requestBuilder(value);
    }

    @Override
    @CheckResult
    @NonNull
    public final com.bumptech.glide.request.g c(boolean value) {
        return isBitmap(value);
    }

    @Override
    @CheckResult
    @NonNull
    public final com.bumptech.glide.request.g d(int value) {
        // The int overload d is separate from the boolean overload d below. Which one runs depends
        // only on the argument's static type.
        return timeout(value);
    }

    @Override
    @CheckResult
    @NonNull
    public final com.bumptech.glide.request.g d(boolean value) {
        // A boolean argument selects this override. An int argument selects the one above.
        return skipMemoryCache(value);
    }

    @Override
    @CheckResult
    @NonNull
    public final com.bumptech.glide.request.g e(@IntRange(from = 0L, to = 100L) int value) {
        return icon(value);
    }

    @Override
    @CheckResult
    @NonNull
    public final com.bumptech.glide.request.g f(@IntRange(from = 0L) int value) {
        return override(value);
    }

    /**
     * Each private factory starts from a new GlideOptions, so its result shares no state with any
     * other instance.
     */
    @NonNull
    @CheckResult
    private static GlideOptions sizeMultiplierOf(@FloatRange(from = 0.0, to = 1.0) float value)
    {
        return new GlideOptions().sizeMultiplier(value);
    }

    @NonNull
    @CheckResult
    private static GlideOptions diskCacheOf(@NonNull com.bumptech.glide.load.engine.h diskCacheStrategy)
    {
        return new GlideOptions().diskCacheStrategy(diskCacheStrategy);
    }

    @NonNull
    @CheckResult
    private static GlideOptions priorityOf(@NonNull Priority priority) {
        return new GlideOptions().priority(priority);
    }


    @NonNull
    @CheckResult
    private static GlideOptions placeholderOf(@Nullable Drawable value) {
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
        return new GlideOptions().requestBuilder(value);
    }

    @NonNull
    @CheckResult
    private static GlideOptions fallbackResOf(@DrawableRes int value) {
        return new GlideOptions().errorRes(value);
    }


    @NonNull
    @CheckResult
    private static GlideOptions skipMemoryCacheOf(boolean skip) {
        return new GlideOptions().skipMemoryCache(skip);
    }

    @NonNull
    @CheckResult
    private static GlideOptions overrideSizeOf(@IntRange(from = 0) int width, @IntRange(from = 0) int height) {
        return new GlideOptions().override(width, height);
    }

    @NonNull
    @CheckResult
    private static GlideOptions timeoutOf(@IntRange(from = 0) int value) {
        return new GlideOptions().timeout(value);
    }

    @NonNull
    @CheckResult
    private static GlideOptions encodeOptionOf(@NonNull com.bumptech.glide.load.c value) {
        return new GlideOptions().encodeOption(value);
    }

    private static GlideOptions cachedOptions1;
    @NonNull
    @CheckResult
    private static GlideOptions defaultOptions1() {
        // Null is the only "not built yet" marker. The instance is built on the first call, and
        // every later call returns that same object, so all callers share it. Nothing here resets
        // the field.
        if (cachedOptions1 == null) {
            // Both casts are needed because each chained base call yields the base type. The outer
            // cast throws if the final result is not a GlideOptions.
            cachedOptions1 = (GlideOptions) ((GlideOptions) new GlideOptions().i()).q();
        }
        return cachedOptions1;
    }


    private static GlideOptions cachedOptions2;
    @NonNull
    @CheckResult
    private static GlideOptions defaultOptions2() {
        // Same lazy pattern as above with a different base call. Once built, the instance is
        // shared by every caller.
        if (cachedOptions2 == null) {
            cachedOptions2 = (GlideOptions) ((GlideOptions) new GlideOptions().k()).q();
        }
        return cachedOptions2;
    }


    private static GlideOptions cachedOptions3;
    @NonNull
    @CheckResult
    private static GlideOptions defaultOptions3() {
        if (cachedOptions3 == null) {
            cachedOptions3 = (GlideOptions) ((GlideOptions) new GlideOptions().g()).q();
        }
        return cachedOptions3;
    }


    private static GlideOptions cachedOptions4;
    @NonNull
    @CheckResult
    private static GlideOptions defaultOptions4() {
        if (cachedOptions4 == null) {
            cachedOptions4 = (GlideOptions) ((GlideOptions) new GlideOptions().m()).q();
        }
        return cachedOptions4;
    }


    @NonNull
    @CheckResult
    private static GlideOptions transformOf(@NonNull com.bumptech.glide.load.i<Bitmap> value) {
        return new GlideOptions().required(value);
    }


    private static GlideOptions cachedOptions5;
    @NonNull
    @CheckResult
    private static GlideOptions defaultOptions5() {
        if (cachedOptions5 == null) {
            cachedOptions5 = (GlideOptions) ((GlideOptions) new GlideOptions().n()).q();
        }
        return cachedOptions5;
    }


    @NonNull
    @CheckResult
    private static <T> GlideOptions optionValueOf(@NonNull com.bumptech.glide.load.e<T> value, @NonNull T value2) {
        return new GlideOptions().optionValue(value, value2);
    }

    @NonNull
    @CheckResult
    private static GlideOptions hintOf(@NonNull Class<?> value) {
        return new GlideOptions().hint(value);
    }


    @NonNull
    @CheckResult
    private static GlideOptions decodeTypeOf(@NonNull DecodeFormat value) {
        return new GlideOptions().decodeType(value);
    }

    @NonNull
    @CheckResult
    private static GlideOptions formatOf(@IntRange(from = 0) long value) {
        return new GlideOptions().format(value);
    }


    @NonNull
    @CheckResult
    private static GlideOptions sizeOf(@NonNull DownsampleStrategy value) {
        return new GlideOptions().size(value);
    }


    @NonNull
    @CheckResult
    private static GlideOptions qualityOf(@IntRange(from = 0, to = 100) int value) {
        return new GlideOptions().icon(value);
    }


    @NonNull
    @CheckResult
    private static GlideOptions iconOf(@IntRange(from = 0) int value) {
        return new GlideOptions().override(value);
    }

    @NonNull
    @CheckResult
    private static GlideOptions colorOf(@NonNull Bitmap.CompressFormat value) {
        return new GlideOptions().color(value);
    }

    private static GlideOptions cachedOptions6;
    @NonNull
    @CheckResult
    private static GlideOptions defaultOptions6() {
        if (cachedOptions6 == null) {
            cachedOptions6 = (GlideOptions) ((GlideOptions) new GlideOptions().o()).q();
        }
        return cachedOptions6;
    }


    @NonNull
    @CheckResult
    public final GlideOptions sizeMultiplier(
            @FloatRange(from = 0.0, to = 1.0) float value
    ) {
        return (GlideOptions) super.a(value);
    }

    @NonNull
    @CheckResult
    public final GlideOptions isSharedElement(boolean value) {
        return (GlideOptions) super.a(value);
    }

    @NonNull
    @CheckResult
    public final GlideOptions onlyScaleDownImages(boolean value) {
        return (GlideOptions) super.b(value);
    }

    @NonNull
    @CheckResult
    public final GlideOptions isBitmap(boolean value) {
        return (GlideOptions) super.c(value);
    }

    @NonNull
    @CheckResult
    public final GlideOptions diskCacheStrategy(@NonNull com.bumptech.glide.load.engine.h value) {
        return (GlideOptions) super.b(value);
    }

    @NonNull
    @CheckResult
    public final GlideOptions priority(
            @NonNull Priority value
    ) {
        return (GlideOptions) super.a(value);
    }

    @NonNull
    @CheckResult
    public final GlideOptions placeholder(@Nullable Drawable value) {
        return (GlideOptions) super.a(value);
    }

    @NonNull
    @CheckResult
    public final GlideOptions placeholderRes(@DrawableRes int value) {
        // value is an int, so this picks the int overload of super.a rather than the long or float
        // ones. Overload choice here depends only on the declared parameter type.
        return (GlideOptions) super.a(value);
    }

    @NonNull
    @CheckResult
    public final GlideOptions fallback(@Nullable Drawable value) {
        return (GlideOptions) super.b(value);
    }

    @NonNull
    @CheckResult
    public final GlideOptions fallbackRes(@DrawableRes int value) {
        return (GlideOptions) super.b(value);
    }

    @NonNull
    @CheckResult
    public final GlideOptions requestBuilder(@Nullable Drawable value) {
        return (GlideOptions) super.c(value);
    }

    @NonNull
    @CheckResult
    public final GlideOptions errorRes(@DrawableRes int value) {
        return (GlideOptions) super.c(value);
    }

    @NonNull
    @CheckResult
    public final GlideOptions theme(@Nullable Resources.Theme value) {
        return (GlideOptions) super.a(value);
    }

    @NonNull
    @CheckResult
    public final GlideOptions skipMemoryCache(boolean value) {
        return (GlideOptions) super.d(value);
    }

    /**
     * Neither argument is range-checked here. Both are forwarded unchanged in the same order.
     */
    @NonNull
    @CheckResult
    public final GlideOptions override(int value, int value2) {
        return (GlideOptions) super.a(value, value2);
    }

    @NonNull
    @CheckResult
    public final GlideOptions timeout(int value) {
        return (GlideOptions) super.d(value);
    }

    @NonNull
    @CheckResult
    public final GlideOptions encodeOption(@NonNull com.bumptech.glide.load.c value) {
        return (GlideOptions) super.b(value);
    }

    @CheckResult
    private GlideOptions cloneBase() {
        return (GlideOptions) super.b();
    }

    /**
     * T ties the key's type to the value, so a mismatched pair fails at compile time instead of at
     * runtime.
     */
    @NonNull
    @CheckResult
    public final <T> GlideOptions optionValue(@NonNull com.bumptech.glide.load.e<T> value, @NonNull T value2) {
        return (GlideOptions) super.a(value, value2);
    }

    @NonNull
    @CheckResult
    public final GlideOptions hint(@NonNull Class<?> value) {
        return (GlideOptions) super.b(value);
    }

    @NonNull
    @CheckResult
    public final GlideOptions color(@NonNull Bitmap.CompressFormat value) {
        return (GlideOptions) super.a(value);
    }

    /**
     * The 0 to 100 range is a lint annotation only. Out-of-range values are passed on to super.e
     * without a check.
     */
    @NonNull
    @CheckResult
    public final GlideOptions icon(@IntRange(from = 0, to = 100) int value) {
        return (GlideOptions) super.e(value);
    }

    @NonNull
    @CheckResult
    public final GlideOptions format(
            @IntRange(from = 0) long value
    ) {
        // value is declared long, so super.a resolves to the long overload. Narrowing the
        // parameter to int would silently select the int overload that placeholderRes uses.
        return (GlideOptions) super.a(value);
    }

    @NonNull
    @CheckResult
    public final GlideOptions decodeType(
            @NonNull DecodeFormat value
    ) {
        return (GlideOptions) super.a(value);
    }

    @NonNull
    @CheckResult
    public final GlideOptions lock() {
        return (GlideOptions) super.e();
    }

    @NonNull
    @CheckResult
    public final GlideOptions size(@NonNull DownsampleStrategy strategy) {
        return (GlideOptions) super.a(strategy);
    }

    /**
     * The single int overload goes to super.f, while the two-int override above goes to super.a.
     * The two are separate paths, even though both are named override.
     */
    @NonNull
    @CheckResult
    public final GlideOptions override(@IntRange(from = 0) int value) {
        return (GlideOptions) super.f(value);
    }

    @NonNull
    @CheckResult
    public final GlideOptions centerCrop() {
        return (GlideOptions) super.f();
    }

    @NonNull
    @CheckResult
    public final GlideOptions centerInside() {
        return (GlideOptions) super.g();
    }

    @NonNull
    @CheckResult
    public final GlideOptions fitCenter() {
        return (GlideOptions) super.h();
    }

    @NonNull
    @CheckResult
    public final GlideOptions centerOutside() {
        return (GlideOptions) super.i();
    }

    @NonNull
    @CheckResult
    public final GlideOptions fitOutside() {
        return (GlideOptions) super.j();
    }

    @NonNull
    @CheckResult
    public final GlideOptions optionalCenterCrop() {
        return (GlideOptions) super.k();
    }

    @NonNull
    @CheckResult
    public final GlideOptions optionalFitCenter() {
        return (GlideOptions) super.l();
    }

    @NonNull
    @CheckResult
    public final GlideOptions dontTransform() {
        return (GlideOptions) super.m();
    }

    @NonNull
    @CheckResult
    public final GlideOptions required(@NonNull com.bumptech.glide.load.i<Bitmap> value) {
        return (GlideOptions) super.a(value);
    }

    @SafeVarargs
    @NonNull
    @CheckResult
    public final GlideOptions transforms(@NonNull com.bumptech.glide.load.i<Bitmap>... value) {
        // The array goes to the varargs overload of super.a. An empty array is passed through as
        // is, and nothing here rejects it.
        return (GlideOptions) super.a(value);
    }

    @NonNull
    @CheckResult
    public final GlideOptions dontTransform(@NonNull com.bumptech.glide.load.i<Bitmap> value) {
        return (GlideOptions) super.b(value);
    }

    /**
     * T ties the class to the transformation's type, so a mismatched pair does not compile.
     */
    @NonNull
    @CheckResult
    public final <T> GlideOptions interceptor(@NonNull Class<T> value, @NonNull com.bumptech.glide.load.i<T> value2) {
        return (GlideOptions) super.a(value, value2);
    }

    @NonNull
    @CheckResult
    public final <T> GlideOptions dontTransform(@NonNull Class<T> value, @NonNull com.bumptech.glide.load.i<T> value2) {
        return (GlideOptions) super.b(value, value2);
    }

    @NonNull
    @CheckResult
    public final GlideOptions disallowHardwareConfig() {
        return (GlideOptions) super.n();
    }

    @NonNull
    @CheckResult
    public final GlideOptions downsampleOnly() {
        return (GlideOptions) super.o();
    }



    /**
     * The argument may be a plain base-class options object. Only the returned value is guaranteed
     * to be a GlideOptions, and only if the cast succeeds.
     */
    @NonNull
    @CheckResult
    public final GlideOptions apply(@NonNull com.bumptech.glide.request.g value) {
        return (GlideOptions) super.a(value);
    }

    @NonNull
    private GlideOptions apply() {
        return (GlideOptions) super.p();
    }

    @NonNull
    private GlideOptions fromValue() {
        return (GlideOptions) super.q();
    }

    /**
     * This is declared to return Object to match Object.clone, so callers must cast. The result
     * comes from super.b(), not Object.clone, and the cast throws if that result is not a
     * GlideOptions.
     */
    @Override
    @CheckResult
    public final Object clone() {
        return (GlideOptions) super.b();
    }
}
