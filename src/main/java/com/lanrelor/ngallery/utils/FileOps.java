package com.lanrelor.ngallery.utils;

/**
 * Name helpers for media files.
 */
public final class FileOps {

    private FileOps() {
    }

    /**
     * The real name of a file hidden in the old way, by appending an extension: "a.jpg.temp" gives
     * "a.jpg".
     */
    public static String getOldVerHideMediaRealName(String path) {
        String trimmed = path.trim();
        int dot = trimmed.lastIndexOf('.');
        return dot > trimmed.lastIndexOf('/') ? trimmed.substring(0, dot) : trimmed;
    }

    /**
     * The extension without its dot, e.g. "jpg"; "" when the name has none.
     */
    public static String getExtension(String path) {
        int dot = path.lastIndexOf('.');
        return dot > path.lastIndexOf('/') ? path.substring(dot + 1) : "";
    }
}
