/*
 * Holds one media file, filled in through setters. sizeV is the byte count that ScreenshotAdapter
 * sums for the checked total, while size is display text. path is what Glide loads in the grids.
 */
package com.zaltano.shj.kel.entity;

/**
 * An image or video file: flag 1 image, 2 video; sizeV in bytes, size as text; duration (text) for
 * videos only.
 */
public class MediaModel {
    private String name;
    private String path;
    /**
     * Stays 0 if never set, and then adds nothing to a checked total.
     */
    private long sizeV;
    private String size;
    private int flag;
    private String duration;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getSizeV() {
        return sizeV;
    }

    public void setSizeV(long sizeV) {
        this.sizeV = sizeV;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
