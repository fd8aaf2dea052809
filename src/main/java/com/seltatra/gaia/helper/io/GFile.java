package com.seltatra.gaia.helper.io;

import android.app.Application;

import com.seltatra.gaia.BuildConfig;
import com.seltatra.gaia.naked.metadata.android.app.ActivityThreadCAG;

import java.io.File;

/**
 * A file of the engine's storage that knows the three places that storage can be in: the
 * current one (gaia/ in this app's data directory), the mirror (gaia/ in the data directory of
 * the other app of the 32/64-bit pair) and the legacy one (app_gaia/ in this app's data
 * directory, where older versions kept it). The same relative path can be moved between them.
 */
public class GFile extends File {

    private static final String ROOT_NAME = "gaia";
    private static final String LEGACY_ROOT_NAME = "app_gaia";

    public GFile(String path) {
        super(path);
    }

    public GFile(File parent, String child) {
        super(parent, child);
    }

    public GFile(String parent, String child) {
        super(parent, child);
    }

    private static File dataDir() {
        Object thread = ActivityThreadCAG.G.currentActivityThread().call();
        Application app = ActivityThreadCAG.G.mInitialApplication().get(thread);
        return new File(app.getApplicationInfo().dataDir);
    }

    private static File currentRoot() {
        return new File(dataDir(), ROOT_NAME);
    }

    private static File legacyRoot() {
        return new File(dataDir(), LEGACY_ROOT_NAME);
    }

    /** gaia/ in the data directory of the other app of the pair (main app and 32-bit helper). */
    private static File mirrorRoot() {
        File dataDir = dataDir();
        String other = dataDir.getName().equals(BuildConfig.HIDER_PACKAGE)
                ? BuildConfig.HIDER64_PACKAGE : BuildConfig.HIDER_PACKAGE;
        return new File(new File(dataDir.getParentFile(), other), ROOT_NAME);
    }

    /** The path below root, or null when this file is not under it. */
    private String relativeTo(File root) {
        String rootPath = root.getAbsolutePath();
        String path = getAbsolutePath();
        if (path.equals(rootPath)) {
            return "";
        }
        return path.startsWith(rootPath + separator) ? path.substring(rootPath.length() + 1) : null;
    }

    private String relative() {
        for (File root : new File[]{currentRoot(), mirrorRoot(), legacyRoot()}) {
            String rel = relativeTo(root);
            if (rel != null) {
                return rel;
            }
        }
        return null;
    }

    private GFile under(File root) {
        String rel = relative();
        if (rel == null) {
            return this;
        }
        return rel.isEmpty() ? new GFile(root.getAbsolutePath()) : new GFile(root, rel);
    }

    public boolean isMirror() {
        return relativeTo(mirrorRoot()) != null;
    }

    public boolean isLegacy() {
        return relativeTo(legacyRoot()) != null;
    }

    /** The same file in the mirror storage; a file outside the storage stays itself. */
    public GFile toMirror() {
        return under(mirrorRoot());
    }

    /** The same file in the current storage. */
    public GFile toCurrent() {
        return under(currentRoot());
    }

    /** The same file in the legacy storage. */
    public GFile toLegacy() {
        return under(legacyRoot());
    }

    /** The mirror file when mirror is true, else the current one. */
    public GFile forMirror(boolean mirror) {
        return mirror ? toMirror() : toCurrent();
    }
}
