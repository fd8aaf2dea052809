/*
 * Holds the gallery's settings, built once through the nested Builder. The builder collects names,
 * flags and collaborators, with defaults for some of them. The private constructor turns the
 * directory names into File objects under the root directory, external storage and the external
 * cache. After build, callers read directories and flags through getters and test folders against
 * the camera and trash locations, by name or by absolute path. checkDirsAndClean only logs whether
 * each directory exists, then empties the share cache on a background thread.
 */
package com.lanrelor.ngallery;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.util.Pair;

import com.lanrelor.ngallery.model.AlbumFolder;
import com.lanrelor.ngallery.store.FileStore;
import com.lanrelor.ngallery.utils.GalleryFiles;
import com.lanrelor.ngallery.utils.GalleryLog;
import com.google.android.gms.tasks.Tasks;
import com.seltatra.analytics.api.EventBuilder;
import com.seltatra.bugreport.commons.BugReporter;
import com.seltatra.commons.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GalleryConfig {
    private static final String LOG_TAG = GalleryLog.makeTag(GalleryConfig.class);
    /**
     * Fixed name, unlike the album and thumbnail names, so isTrashFolder can stay static and match
     * any folder by name alone.
     */
    private static final String TRASH_FOLDER_NAME = "Trash";

    private Locale locale;
    private Context context;
    private File rootDir;
    private String thumbnailDirName;
    private String albumName;
    private File exportDir;
    private File cameraDir;
    private File trashDir;
    private File thumbnailDir;
    private BugReporter bugReporter;
    private EventBuilder.EventBuilderFactory adCallback;
    private FileStore primaryStore;
    private FileStore secondaryStore;
    private File shareCacheDir;
    private boolean trialMode;
    private boolean proVersion;
    private String bannerTag;
    private ArrayList<Pair<String, String>> bannerSizes;
    private ArrayList<Pair<String, String>> interstitialSizes;


    private GalleryConfig(Builder builder) {
        // When the builder has no locale, the device default at build time is used.
        this.locale = builder.locale == null ? Locale.getDefault() : builder.locale;
        this.context = builder.context;
        // The builder has no default root name, so setRootDir must be called before build; File
        // rejects a null path with a NullPointerException.
        this.rootDir = new File(builder.rootDirName);
        this.albumName = builder.albumName;
        this.thumbnailDirName = builder.thumbnailDirName;

        // Each folder sits directly under the root: with the defaults and a root of /sdcard/NG
        // they become /sdcard/NG/main album, /sdcard/NG/Trash and /sdcard/NG/.nomedia.
        this.cameraDir = new File(rootDir, albumName);
        this.trashDir = new File(rootDir, TRASH_FOLDER_NAME);
        this.thumbnailDir = new File(rootDir, thumbnailDirName);
        // Export sits beside the root, not under it, at the top of external storage: DCIM on
        // Android 10 and later and export before that, as chosen in the Builder constructor.
        this.exportDir = new File(Environment.getExternalStorageDirectory(), builder.exportDirName);
        // Reads the context here, so the builder must have been given a non-null context.
        this.shareCacheDir = new File(this.context.getExternalCacheDir(), "share_cache");
        this.bugReporter = builder.bugReporter;
        this.adCallback = builder.adCallback;

        this.trialMode = builder.trialMode;
        this.proVersion = builder.proVersion;
        this.bannerTag = builder.bannerTag;
        this.bannerSizes = builder.bannerSizes;
        this.interstitialSizes = builder.interstitialSizes;
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    /**
     * Rebuilds the three root-relative folders from the current root and names, using the same
     * rules as the constructor.
     */
    private void refreshDirs() {
        cameraDir = new File(rootDir, albumName);
        trashDir = new File(rootDir, TRASH_FOLDER_NAME);
        thumbnailDir = new File(rootDir, thumbnailDirName);
    }

    /**
     * Only checks and logs; it does not create any missing directory.
     */
    public final void checkDirsAndClean() {
        boolean rootFileExit = GalleryFiles.exists(rootDir);
        GalleryLog.info(LOG_TAG, "gallery", "root file is exit " + rootFileExit);
        rootFileExit = GalleryFiles.exists(cameraDir);
        GalleryLog.info(LOG_TAG, "gallery", "camera file is exit " + rootFileExit);
        rootFileExit = GalleryFiles.exists(trashDir);
        GalleryLog.info(LOG_TAG, "gallery", "camera file is exit " + rootFileExit);
        rootFileExit = GalleryFiles.exists(thumbnailDir);
        GalleryLog.info(LOG_TAG, "gallery", "thumbnail file is exit " + rootFileExit);
        rootFileExit = GalleryFiles.exists(exportDir);
        GalleryLog.info(LOG_TAG, "gallery", "export file is exit " + rootFileExit);

        // Tasks.call runs clearShareCache on the shared AsyncTask pool and returns at once; the
        // returned task is not kept, so callers cannot wait for the cache to be emptied.
        Tasks.call(AsyncTask.THREAD_POOL_EXECUTOR, this::clearShareCache);

    }

    /**
     * Returns 0 only because Tasks.call needs a Callable with a result; the whole share_cache
     * directory is deleted, and a missing path or a plain file is left alone.
     */
    private Integer clearShareCache() {
        if (shareCacheDir.exists() && shareCacheDir.isDirectory()) {
            FileUtils.delete(shareCacheDir.getAbsolutePath());
        }

        return 0;
    }

    public final boolean isProVersion() {
        return proVersion;
    }

    public final File getRootDir() {
        return this.rootDir;
    }

    public final File getCameraDir() {
        return this.cameraDir;
    }

    public final File getShareCacheDir() {
        return this.shareCacheDir;
    }

    /**
     * Matches by folder name only, so a folder with the album's name in another location also
     * counts.
     */
    public final boolean isAlbumFolder(AlbumFolder folder) {
        return this.albumName.equals(folder.getName());
    }

    /**
     * Compares absolute path strings, not canonical ones, so a relative File that resolves under
     * the working directory can match, but a path with .. or a symlink to the same place does not.
     */
    public final boolean isCameraDir(File dir) {
        return this.cameraDir.getAbsolutePath().equals(dir.getAbsolutePath());
    }

    public final File getTrashDir() {
        return this.trashDir;
    }

    public static boolean isTrashFolder(AlbumFolder folder) {
        return TRASH_FOLDER_NAME.equals(folder.getName());
    }

    public final boolean isTrashDir(File dir) {
        return this.trashDir.getAbsolutePath().equals(dir.getAbsolutePath());
    }

    public final File getThumbnailDir() {
        return this.thumbnailDir;
    }

    public final File getExportDir() {
        return this.exportDir;
    }

    private boolean isTrialMode() {
        return this.trialMode;
    }

    public final BugReporter getBugReporter() {
        return this.bugReporter;
    }

    public final EventBuilder.EventBuilderFactory getAdCallback() {
        return this.adCallback;
    }

    private FileStore getPrimaryStore() {
        return this.primaryStore;
    }

    private FileStore getSecondaryStore() {
        return this.secondaryStore;
    }

    private Context getContext() {
        return this.context;
    }

    public final Locale getLocale() {
        return this.locale;
    }

    public final String getBannerTag() {
        return bannerTag;
    }

    /**
     * Collects settings for GalleryConfig; every setter returns the same builder so calls can be
     * chained, ending with build.
     */
    public static final class Builder {
        private String rootDirName;
        /**
         * Defaults apply when no name is set: the camera folder is main album and thumbnails go to
         * .nomedia.
         */
        private String albumName = "main album";
        private String thumbnailDirName = ".nomedia";
        private String exportDirName;
        private BugReporter bugReporter;
        private EventBuilder.EventBuilderFactory adCallback;
        private FileStore primaryStore;
        private FileStore secondaryStore;
        private Context context;
        private boolean trialMode;
        private Locale locale;
        private boolean proVersion = false;
        private String bannerTag;
        private ArrayList<Pair<String, String>> bannerSizes = null;
        private ArrayList<Pair<String, String>> interstitialSizes = null;

        /**
         * The export folder name is fixed here from the running SDK level, and no setter changes
         * it.
         */
        private Builder(Context context) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                this.exportDirName = "DCIM";
            } else {
                this.exportDirName = "export";
            }

            this.context = context;
        }


        private Builder self() {
            return this;
        }

        private Builder setStores(FileStore primaryStore, FileStore secondaryStore) {
            this.primaryStore = primaryStore;
            this.secondaryStore = secondaryStore;
            return self();
        }

        private Builder setLocale(Locale locale) {
            this.locale = locale;
            return self();
        }

        public final Builder setRootDir(String rootDirName) {
            this.rootDirName = rootDirName;
            return self();
        }

        private Builder setAlbumName(String albumName) {
            this.albumName = albumName;
            return self();
        }

        private Builder setThumbnailDirName(String thumbnailDirName) {
            this.thumbnailDirName = thumbnailDirName;
            return self();
        }

        /**
         * Stores a shallow copy so later changes to the caller's list do not reach the builder;
         * null clears the sizes and is logged as size 0.
         */
        private Builder setBannerSizes(List<Pair<String, String>> bannerSizes) {
            GalleryLog.debug(LOG_TAG, "gallery banner adsize=" + (bannerSizes == null ? 0 : bannerSizes.size()));
            if (bannerSizes != null) {
                this.bannerSizes = new ArrayList<>(bannerSizes);
            } else {
                this.bannerSizes = null;
            }

            return self();
        }

        /**
         * Same copy and null rules as setBannerSizes.
         */
        private Builder setInterstitialSizes(ArrayList<Pair<String, String>> interstitialSizes) {
            GalleryLog.debug(LOG_TAG, "gallery banner adsize=" + (interstitialSizes == null ? 0 : interstitialSizes.size()));
            if (interstitialSizes != null) {
                this.interstitialSizes = new ArrayList<>(interstitialSizes);
            } else {
                this.interstitialSizes = null;
            }

            return self();
        }

        /**
         * One-way: the builder offers no call to turn trial mode back off.
         */
        public final Builder enableTrialMode() {
            this.trialMode = true;
            return self();
        }

        public final Builder setBugReporter(BugReporter bugReporter) {
            this.bugReporter = bugReporter;
            return self();
        }

        public final Builder setAdCallback(EventBuilder.EventBuilderFactory adCallback) {
            this.adCallback = adCallback;
            return self();
        }

        public final Builder setBannerTag(String bannerTag) {
            this.bannerTag = bannerTag;
            return self();
        }

        /**
         * Each call builds a new config from the builder's current values; the size lists are
         * passed on by reference, not copied again.
         */
        public final GalleryConfig build() {
            return new GalleryConfig(this);
        }
    }
}
