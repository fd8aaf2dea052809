/*
 * Logs the import screen's named events through the factory that the gallery's config supplies.
 * Logging is skipped when there is no config or the config gives no factory.
 */
package com.lanrelor.ngallery.analytics;

import android.content.Context;

import com.lanrelor.ngallery.GalleryConfig;
import com.lanrelor.ngallery.GalleryLauncher;
import com.seltatra.analytics.api.EventBuilder;

/**
 * The gallery's analytics events, logged through the config's event factory (none: not logged).
 */
public final class GalleryAnalytics {

    private GalleryAnalytics() {
    }

    public static void logImportStorageOpened(Context context) {
        log(context, "gallery_import_storage_opened");
    }

    public static void logImportAlbumOpened(Context context) {
        log(context, "gallery_import_album_opened");
    }

    /**
     * GalleryLauncher may hold no config, so both the config and its factory are checked before a
     * logger is created; a fresh logger is built and fired for each event.
     */
    private static void log(Context context, String event) {
        GalleryConfig config = GalleryLauncher.getConfig();
        EventBuilder.EventBuilderFactory factory = config == null ? null : config.getAdCallback();
        if (factory != null) {
            factory.createLogger(context, event).log();
        }
    }
}
