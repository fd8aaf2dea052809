package com.lanrelor.ngallery.utils;

import java.io.File;

/**
 * File checks of the gallery's directories.
 */
public final class GalleryFiles {

    private GalleryFiles() {
    }

    public static boolean exists(File file) {
        return file != null && file.exists();
    }
}
