/*
 * Tells image files by extension, compared in lower case, so "A.JPG" matches. A name without an
 * extension gives "" and never matches.
 */
package com.lanrelor.ngallery.utils;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * File type checks by extension.
 */
public final class FileUtils2 {

    private static final List<String> IMAGE_EXTENSIONS =
            Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp", "heic", "heif");

    private FileUtils2() {
    }

    public static boolean isImage(String path) {
        return IMAGE_EXTENSIONS.contains(FileOps.getExtension(path).toLowerCase(Locale.US));
    }

    public static boolean isImage(File file) {
        return isImage(file.getName());
    }
}
