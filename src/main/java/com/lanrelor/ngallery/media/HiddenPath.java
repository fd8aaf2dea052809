package com.lanrelor.ngallery.media;

/**
 * The hidden form of a media path: made from the media path it hides, or read from a hidden file's
 * path ("a.anBn.22" hides "a.jpg").
 */
public final class HiddenPath {

    private final MediaPath media;
    private final String path;

    public HiddenPath(MediaPath media) {
        this.media = media;
        this.path = null;
    }

    public HiddenPath(String path) {
        this.media = null;
        this.path = path;
    }

    /**
     * The media path this hidden path stands for; null when the hidden name cannot be decoded.
     */
    public MediaPath toMediaPath() {
        if (media != null) {
            return media;
        }
        String decoded = HideMediaUtils.decodeFileName(path);
        return decoded == null ? null : new MediaPath(decoded);
    }
}
