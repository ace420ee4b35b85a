package com.zaltano.shj.kel.util;

/**
 * The end of an ImageDownloader download, on the main thread.
 */
public interface DownloadCallback {
    void onSuccess(String filePath);

    /**
     * No reason is passed, so callers can report only a general failure.
     */
    void onFail();
}
