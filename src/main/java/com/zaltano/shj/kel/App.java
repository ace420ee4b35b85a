package com.zaltano.shj.kel;

import android.app.Application;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.File;

/**
 * The application: a static handle on itself, toasts from any thread and the app's folders on
 * external storage.
 */
public class App extends Application {
    /**
     * Null until this Application's onCreate has run, so read it only after the process has
     * started the app.
     */
    private static App context;

    public static App getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }

    /** Shows the toast on the main thread, so worker threads may call it. */
    public void showToast(String message) {
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(this, message, Toast.LENGTH_SHORT).show());
    }

    /** The folder that received files are saved in, made when missing. */
    public String getReceiveDir() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "receive");
        // mkdirs returns false when the folder already exists or cannot be made; the result is
        // ignored and the path is returned either way.
        dir.mkdirs();
        return dir.getPath();
    }

    /** A screenshot folder: 1 Pictures/Screenshots, 2 DCIM/Screenshots. */
    public String getMediaPath(int type) {
        // Any type other than 1 gives DCIM, not only 2.
        String parent = type == 1 ? Environment.DIRECTORY_PICTURES : Environment.DIRECTORY_DCIM;
        return new File(Environment.getExternalStoragePublicDirectory(parent), "Screenshots").getPath();
    }
}
