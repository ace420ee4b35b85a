/*
 * Lists the files in the assets folder bizhi and wraps each one as a BizhiInfo whose address is
 * its android_asset URL.
 */
package com.zaltano.shj.kel.util;

import com.zaltano.shj.kel.App;
import com.zaltano.shj.kel.entity.BizhiInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The wallpapers shipped with the app, in assets/bizhi/.
 */
public final class BizhiUtils {

    public static List<BizhiInfo> getBizhiList() {
        List<BizhiInfo> list = new ArrayList<>();
        try {
            // App.onCreate must have run first, because that is where App.getContext gets its
            // value.
            for (String name : App.getContext().getAssets().list("bizhi")) {
                list.add(new BizhiInfo("file:///android_asset/bizhi/" + name));
            }
        } catch (IOException e) {
            // Only list can throw, and it does so before any add, so an empty list is returned.
            e.printStackTrace();
        }
        return list;
    }
}
