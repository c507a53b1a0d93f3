/*
 * Formats a Unix timestamp given in seconds as a string, using one of four fixed patterns in the
 * device's default locale and time zone.
 */
package com.tormevo.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间戳（秒）转日期字符串
 */
public class DateUtils {

    private static String format(String seconds, String pattern) {
        // Seconds are multiplied by 1000 because Date takes milliseconds, so "60" becomes 60000
        // ms; a non-numeric or null string throws NumberFormatException.
        return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(seconds) * 1000));
    }

    public static String TimeStamp2AlertsDateHHmm(String seconds) {
        return format(seconds, "HH:mm");
    }

    public static String TimeStamp2DateYYYYMMDD(String seconds) {
        return format(seconds, "yyyy-MM-dd");
    }

    public static String TimeStamp2DateYYYYMMDDHHMM(String seconds) {
        return format(seconds, "yyyy-MM-dd HH:mm");
    }

    public static String TimeStamp2DateYYYYMMDDHHMMSS(String seconds) {
        return format(seconds, "yyyy-MM-dd HH:mm:ss");
    }
}
