/*
 * Turns epoch milliseconds into local date-time text.
 */
package com.ag.messenger.end.pro.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

// 时间格式化
public class TimeFormatter {

    // 把毫秒时间转换为日期和时间，例如 2026-12-16 09:05:00
    public static String format(long millis) {
        // A new SimpleDateFormat per call means the non-thread-safe formatter is never shared; the
        // default locale and time zone apply.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(millis));
    }
}
