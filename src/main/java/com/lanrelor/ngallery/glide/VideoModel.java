package com.lanrelor.ngallery.glide;

/**
 * Glide model of a hidden video, whose frame VideoThumbFetcher reads.
 */
public final class VideoModel {

    private final String path;

    public VideoModel(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
