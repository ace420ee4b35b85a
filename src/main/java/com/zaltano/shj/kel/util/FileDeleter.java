/*
 * Walks a folder tree for image or video files and turns each match into a MediaModel, or deletes
 * a file and has the media store rescan its path. queryMedia does the walk on a new worker thread.
 * The private recursive collect fills one list, and for videos it reads each file's duration. The
 * finished list is posted to the main looper, so the callback may touch views. queryImages is
 * queryMedia run over the root of external storage.
 */
package com.zaltano.shj.kel.util;

import android.app.Activity;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.zaltano.shj.kel.entity.MediaModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Finds, deletes and announces media files on external storage (the app holds all-files access).
 */
public final class FileDeleter {
    /**
     * Extensions are compared after lower-casing in collect, so "IMG.JPG" matches "jpg"; any other
     * extension is dropped from both kinds.
     */
    private static final List<String> IMAGES = Arrays.asList("jpg", "jpeg", "png", "gif", "webp", "bmp", "heic");
    private static final List<String> VIDEOS = Arrays.asList("mp4", "3gp", "mkv", "webm", "avi", "mov");

    public interface MediaLoadCallback {
        void onLoaded(ArrayList<MediaModel> list);
    }

    /**
     * The image (or video) files in folder and its non-hidden subfolders, found on a worker thread
     * and handed to the callback on the main thread.
     */
    public static void queryMedia(Context context, String folder, boolean images, MediaLoadCallback callback) {
        // Every call starts its own thread with no way to cancel it, so two overlapping calls each
        // walk the tree and each invoke their callback.
        new Thread(() -> {
            ArrayList<MediaModel> list = new ArrayList<>();
            collect(new File(folder), images, list);
            // The worker stops touching the list once it posts it, so the callback on the main
            // thread owns it from then on.
            new Handler(Looper.getMainLooper()).post(() -> callback.onLoaded(list));
        }).start();
    }

    /** Every image on external storage. */
    public static void queryImages(Activity activity, MediaLoadCallback callback) {
        // Walks all of shared storage, which can take a while when there are many folders or many
        // videos whose metadata must be read.
        queryMedia(activity, Environment.getExternalStorageDirectory().getPath(), true, callback);
    }

    /**
     * Depth-first recursion that appends to the caller's list; the result order follows listFiles,
     * which gives no sorted order.
     */
    private static void collect(File folder, boolean images, ArrayList<MediaModel> list) {
        File[] files = folder.listFiles();
        // listFiles returns null when the path is not a directory or cannot be read, so such a
        // folder adds nothing instead of failing.
        if (files == null) {
            return;
        }
        for (File file : files) {
            // A hidden directory is skipped whole, with everything beneath it; SendFlowTest relies
            // on this to leave ".thumbs/e.jpg" out.
            if (file.isHidden()) {
                continue;
            }
            if (file.isDirectory()) {
                collect(file, images, list);
                continue;
            }
            String name = file.getName();
            // Takes the text after the last dot, so "clip.final.MP4" gives "mp4"; a name with no
            // dot gets lastIndexOf -1 and is compared whole.
            String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
            if ((images ? IMAGES : VIDEOS).contains(extension)) {
                MediaModel model = new MediaModel();
                model.setName(name);
                model.setPath(file.getPath());
                model.setSizeV(file.length());
                model.setSize(FileSizeFormat.format(file.length()));
                // The flag is 1 for images and 2 for videos, so the kind travels with each model.
                model.setFlag(images ? 1 : 2);
                if (!images) {
                    model.setDuration(duration(file.getPath()));
                }
                list.add(model);
            }
        }
    }

    /** The video's length as m:ss. */
    private static String duration(String path) {
        // Stays 0 when the retriever fails or reports no duration, which shows as "0:00".
        long seconds = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String millis = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The metadata is in milliseconds, and integer division truncates it: 125900 ms
            // becomes 125 s.
            seconds = millis == null ? 0 : Long.parseLong(millis) / 1000;
            retriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 125 s is formatted as "2:05"; minutes never roll into hours, so 3725 s gives "62:05".
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    /** Deletes the file and tells the media store. */
    public static void delete(Context context, String path) {
        // The scan runs whether or not the delete succeeded, which lets the media store drop its
        // entry for a path that is gone.
        new File(path).delete();
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    /** Makes a received file known to the gallery. */
    public static void handleReceivedFile(Context context, String path) {
        // The same scan as in delete but with no removal, so a file written outside the media
        // store shows up in the gallery.
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
