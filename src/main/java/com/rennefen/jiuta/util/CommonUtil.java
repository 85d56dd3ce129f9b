/*
 * Formats a byte count with 1024-based units and one decimal place.
 */
package com.rennefen.jiuta.util;

import java.util.Locale;

/**
 * 通用工具
 */
public class CommonUtil {

    /** 字节数转成 B / KB / MB / GB */
    public static String convertFileSize(long size) {
        long kb = 1024;
        long mb = kb * 1024;
        long gb = mb * 1024;
        // Example: 1536 is at least 1024 but below 1048576, giving 1536 / 1024 = 1.5 KB; anything
        // under 1024, including 0, stays in whole bytes.
        if (size >= gb) {
            return String.format(Locale.CHINA, "%.1f GB", (float) size / gb);
        } else if (size >= mb) {
            return String.format(Locale.CHINA, "%.1f MB", (float) size / mb);
        } else if (size >= kb) {
            return String.format(Locale.CHINA, "%.1f KB", (float) size / kb);
        }
        return size + " B";
    }
}
