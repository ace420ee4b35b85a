/*
 * Converts dp to pixels by the screen density, rounding to the nearest pixel.
 */
package com.zaltano.shj.kel.util;

import android.content.Context;

/**
 * Density-independent pixels to pixels.
 */
public final class DensityUtil {

    public static int dp2px(Context context, int dp) {
        // Adding 0.5 before the cast rounds the result: 10 dp at density 2.75 gives 27.5 + 0.5, so
        // 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
