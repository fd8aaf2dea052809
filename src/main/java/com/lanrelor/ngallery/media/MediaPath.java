package com.lanrelor.ngallery.media;

import java.io.File;

/**
 * A plain media path split into its directory part (ending with a separator) and its name.
 */
public final class MediaPath {

    private final String dirPart;
    private final String namePart;

    public MediaPath(String path) {
        int cut = path.lastIndexOf(File.separatorChar) + 1;
        this.dirPart = path.substring(0, cut);
        this.namePart = path.substring(cut);
    }

    public String getDirPart() {
        return dirPart;
    }

    public String getNamePart() {
        return namePart;
    }
}
