/*
 * A Glide BitmapTransformation that centre-crops to the target size and then rounds the corners.
 * The radius comes from dp, converted to pixels once at construction. The disk cache key, equals
 * and hashCode all depend on that pixel radius alone.
 */
package com.zaltano.shj.kel.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * A Glide transformation that crops the image to the target size, as a centre-cropping view
 * would, and rounds its corners by a radius given in dp.
 */
public class RoundedCornersTransform extends BitmapTransformation {
    /**
     * The radius in pixels, so the same dp gives a different radius on screens of different
     * density.
     */
    private final int radius;

    public RoundedCornersTransform(Context context, int dp) {
        radius = DensityUtil.dp2px(context, dp);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Cropping comes first so the rounded corners land on the edges of the final bitmap; if
        // the image were rounded before the crop, its corners would be cut away.
        Bitmap cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        return TransformationUtils.roundedCorners(pool, cropped, radius);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The radius is part of the key, so cached outputs for different radii are kept apart.
        messageDigest.update(("RoundedCornersTransform" + radius).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public boolean equals(Object o) {
        // Two instances with equal pixel radii count as the same transformation, which matches the
        // cache key above.
        return o instanceof RoundedCornersTransform && ((RoundedCornersTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return radius;
    }
}
