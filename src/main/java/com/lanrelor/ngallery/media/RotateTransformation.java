/*
 * Rotates a bitmap for Glide by a fixed angle and feeds that angle into the disk cache key, so
 * images rotated by different angles are cached apart.
 */
package com.lanrelor.ngallery.media;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Rotates an image by a number of degrees.
 */
public class RotateTransformation extends BitmapTransformation {

    /**
     * The class name's bytes identify this transformation in the cache key.
     */
    private static final byte[] ID = RotateTransformation.class.getName().getBytes(StandardCharsets.UTF_8);

    private final float degrees;

    public RotateTransformation(float degrees) {
        this.degrees = degrees;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // The angle is truncated to whole degrees before rotating: 90.7 becomes 90.
        return TransformationUtils.rotateImage(toTransform, (int) degrees);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID);
        // The angle's 4 float bytes follow the class id, so a 90-degree and a 180-degree rotation
        // of one image give different keys.
        messageDigest.update(ByteBuffer.allocate(4).putFloat(degrees).array());
    }
}
