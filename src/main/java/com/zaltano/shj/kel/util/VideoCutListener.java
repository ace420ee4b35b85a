package com.zaltano.shj.kel.util;

/**
 * Told which row's video-cut button was tapped.
 */
public interface VideoCutListener {
    /**
     * position is the adapter position of the row whose button was tapped.
     */
    void onVideoCut(int position);
}
