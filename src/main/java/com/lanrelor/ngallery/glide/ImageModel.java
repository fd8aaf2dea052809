package com.lanrelor.ngallery.glide;

/**
 * Glide model of a hidden image, loaded through FileModelLoader.
 */
public final class ImageModel {

    private final String path;

    public ImageModel(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
