package com.bumptech.glide;

import android.content.Context;
import android.support.annotation.NonNull;

import com.lanrelor.ngallery.glide.GalleryGlideModule;

import java.util.Collections;
import java.util.Set;

/**
 * The app's Glide module, as Glide's annotation processor writes it for the @GlideModule
 * GalleryGlideModule: Glide looks this class up by name at its start.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {

    private final GalleryGlideModule appGlideModule = new GalleryGlideModule();

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @NonNull
    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }

    @NonNull
    @Override
    GeneratedRequestManagerFactory getRequestManagerFactory() {
        return new GeneratedRequestManagerFactory();
    }
}
