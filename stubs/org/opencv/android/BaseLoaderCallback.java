package org.opencv.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Stand-in for OpenCV's Android glue (not served here; org.openpnp:opencv serves the core): the
 * callback that OpenCVLoader reports its status to. Status 0 is success; on any other status the
 * screen that asked for OpenCV closes.
 */
public abstract class BaseLoaderCallback {
    protected final Context mAppContext;

    public BaseLoaderCallback(Context context) {
        mAppContext = context;
    }

    /**
     * Status 0 also closes here; OpenCV's does nothing then and shows a dialog first on failure.
     */
    public void onManagerConnected(int status) {
        Log.e("OpenCVLoader", "OpenCV could not be loaded, status " + status);
        if (mAppContext instanceof Activity) {
            ((Activity) mAppContext).finish();
        }
    }
}
