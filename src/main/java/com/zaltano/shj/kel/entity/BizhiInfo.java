package com.zaltano.shj.kel.entity;

/**
 * A wallpaper: the address of its image.
 */
public class BizhiInfo {
    private final String img;

    public BizhiInfo(String img) {
        this.img = img;
    }

    public String getImg() {
        return img;
    }
}
