package com.seltatra.gaia.helper.utils;

/**
 * Path rewriting for files that move from one root to another.
 */
public final class PathUtils {

    private PathUtils() {
    }

    /**
     * The path with oldPrefix replaced by newPrefix when it is the prefix (the whole path or a
     * directory of it); any other path, and null, is given back as it is.
     */
    public static String replacePrefix(String path, String oldPrefix, String newPrefix) {
        if (path == null || !(path.equals(oldPrefix) || path.startsWith(oldPrefix + "/"))) {
            return path;
        }
        return newPrefix + path.substring(oldPrefix.length());
    }

    /** replacePrefix on every element, in place; null is left alone. */
    public static void replacePrefixes(String[] paths, String oldPrefix, String newPrefix) {
        if (paths == null) {
            return;
        }
        for (int i = 0; i < paths.length; i++) {
            paths[i] = replacePrefix(paths[i], oldPrefix, newPrefix);
        }
    }
}
