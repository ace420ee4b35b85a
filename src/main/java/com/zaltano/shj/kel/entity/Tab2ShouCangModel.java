package com.zaltano.shj.kel.entity;

/**
 * A favourite: title, singer, duration in seconds, cover address and whether its panel shows.
 */
public class Tab2ShouCangModel {
    private String title;
    private String singer;
    private int duration;
    private String imgurl;
    /**
     * Getters only, so the fields are filled by name from outside; keep the names, spelling
     * included.
     */
    private boolean setVisiable;

    public String getTitle() {
        return title;
    }

    public String getSinger() {
        return singer;
    }

    public int getDuration() {
        return duration;
    }

    public String getImgurl() {
        return imgurl;
    }

    public boolean isSetVisiable() {
        return setVisiable;
    }
}
