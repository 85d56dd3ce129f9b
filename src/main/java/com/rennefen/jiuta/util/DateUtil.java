/*
 * Formats dates for display.
 */
package com.rennefen.jiuta.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化
 */
public class DateUtil {

    /** yyyy-MM-dd */
    public static String getDate2(Date date) {
        // A new formatter is made per call, since SimpleDateFormat keeps mutable state and is not
        // safe to share across threads.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }
}
