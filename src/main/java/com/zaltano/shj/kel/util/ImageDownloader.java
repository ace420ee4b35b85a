package com.zaltano.shj.kel.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Saves an image address as a file in the app's pictures folder.
 */
public final class ImageDownloader {
    public static final ImageDownloader INSTANCE = new ImageDownloader();

    /** Loads url through Glide on a worker thread; the callback runs on the main thread. */
    public void download(Context context, String url, DownloadCallback callback) {
        // Bound to the main looper, so callbacks reach the main thread whichever thread calls
        // download.
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                // get() blocks until Glide finishes the load, which is why this runs on a worker
                // thread.
                Bitmap bitmap = Glide.with(context).asBitmap().load(url).submit().get();
                // The file is named after the current time in milliseconds.
                File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                        System.currentTimeMillis() + ".png");
                try (OutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                main.post(() -> callback.onSuccess(file.getPath()));
            } catch (Exception e) {
                e.printStackTrace();
                main.post(callback::onFail);
            }
        }).start();
    }
}
