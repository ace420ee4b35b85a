package org.opencv.android;

import android.graphics.Bitmap;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

/**
 * Stand-in for OpenCV's Android Utils (not served here): copies a Bitmap's pixels into a Mat.
 */
public class Utils {

    /** Fills mat with the bitmap's pixels as an RGBA CV_8UC4 image. */
    public static void bitmapToMat(Bitmap bitmap, Mat mat) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        // Any config works here; OpenCV throws unless ARGB_8888 or RGB_565.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] rgba = new byte[pixels.length * 4];
        for (int i = 0; i < pixels.length; i++) {
            int color = pixels[i];
            rgba[i * 4] = (byte) (color >> 16);
            rgba[i * 4 + 1] = (byte) (color >> 8);
            rgba[i * 4 + 2] = (byte) color;
            rgba[i * 4 + 3] = (byte) (color >>> 24);
        }
        mat.create(height, width, CvType.CV_8UC4);
        mat.put(0, 0, rgba);
    }
}
