package com.lanrelor.ngallery.media;

import java.io.File;

/**
 * Builds the path a file is written to from its coded name, so that no existing file is
 * overwritten: "a.jpg" becomes "a(1).jpg" when "a.jpg" is taken.
 */
public final class PathBuilder {

    private final PathNameCoder coder;

    public PathBuilder(PathNameCoder coder) {
        this.coder = coder;
    }

    /**
     * The free coded path, or null when the name cannot be coded.
     */
    public String build() {
        MediaPath media = coder.getMediaPath();
        if (media == null) {
            return null;
        }
        String name = media.getNamePart();
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : "";
        for (int i = 0; ; i++) {
            String coded = coder.code(i == 0 ? name : base + "(" + i + ")" + ext);
            if (coded == null) {
                return null;
            }
            String path = media.getDirPart() + coded;
            if (!new File(path).exists()) {
                return path;
            }
        }
    }
}
