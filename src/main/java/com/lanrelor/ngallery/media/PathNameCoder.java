package com.lanrelor.ngallery.media;

/**
 * Codes a media name for the form a path is written in: the hidden name for a HiddenPath, the
 * plain name for a MediaPath.
 */
public final class PathNameCoder {

    private final MediaPath media;
    private final boolean hidden;

    public PathNameCoder(HiddenPath path) {
        this.media = path.toMediaPath();
        this.hidden = true;
    }

    public PathNameCoder(MediaPath path) {
        this.media = path;
        this.hidden = false;
    }

    MediaPath getMediaPath() {
        return media;
    }

    /**
     * The name to write for a media name; null when it cannot be coded.
     */
    String code(String name) {
        return hidden ? HideMediaUtils.encodeFileName(name) : name;
    }
}
