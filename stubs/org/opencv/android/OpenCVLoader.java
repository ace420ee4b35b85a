package org.opencv.android;

import android.content.Context;

/**
 * Stand-in for OpenCV's Android loader (not served here): initDebug loads the native library that
 * org.openpnp:opencv bundles for this machine. No OpenCV Manager app exists, so initAsync reports a
 * failure.
 */
public class OpenCVLoader {
    /** The status reported when OpenCV can't be initialised. */
    public static final int INIT_FAILED = 0xff;

    public static boolean initDebug() {
        try {
            nu.pattern.OpenCV.loadLocally();
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean initAsync(String version, Context context, BaseLoaderCallback callback) {
        callback.onManagerConnected(INIT_FAILED);
        return false;
    }
}
