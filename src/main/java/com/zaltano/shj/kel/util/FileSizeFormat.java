/*
 * Formats a byte count with 1024 as the step between units and GB as the top unit.
 */
package com.zaltano.shj.kel.util;

import java.util.Locale;

/**
 * Byte counts as text.
 */
public final class FileSizeFormat {
    private static final String[] UNITS = {"B", "KB", "MB", "GB"};

    /** For example 512 B, 1.5 KB, 20.0 MB. */
    public static String format(long size) {
        double value = size;
        int unit = 0;
        // Keeps dividing by 1024 until the value is under 1024 or the unit is GB: 1536 gives 1.5
        // KB, and 2 TB stays "2048.0 GB".
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        // Values under 1024 print as exact integers, such as "512 B"; Locale.US keeps the decimal
        // separator a dot.
        return unit == 0 ? size + " B" : String.format(Locale.US, "%.1f %s", value, UNITS[unit]);
    }
}
