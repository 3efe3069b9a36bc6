/*
 * Converts between "hh:mm:ss" or "mm:ss" time strings and millisecond counts, in both directions,
 * for reading and seeking playback positions.
 */
package com.welvelix.thinkcast.core;

import android.text.TextUtils;

import com.welvelix.common.ThLog;

public class CastUtils {
    private static final ThLog gDebug = ThLog.createCommonLogger(CastUtils.class.getSimpleName());

    /**
     * "hh:mm:ss" or "mm:ss" 转换为long值，单位毫秒
     */
    public static long timeStringToMilliseconds(String time) {
        // Null or empty input yields 0 ms.
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        int seconds = 0;
        // "hh:mm:ss" or "mm:ss" 格式
        String[] split = time.split(":");
        try {
            // Only two or three colon-separated parts are parsed, and any other count leaves
            // seconds at 0. For example, "01:02:03" gives 3600 + 120 + 3 = 3723 s, and "5:07"
            // gives 307 s.
            if (split.length == 3) {
                seconds = Integer.parseInt(split[0]) * 60 * 60;
                seconds += Integer.parseInt(split[1]) * 60;
                seconds += Integer.parseInt(split[2]);
            } else if (split.length == 2) {
                seconds = Integer.parseInt(split[0]) * 60;
                seconds += Integer.parseInt(split[1]);
            }
        } catch (NumberFormatException ne) {
            // A non-numeric part stops parsing but keeps what was already added, so "01:xx:03"
            // returns 3600000 ms.
            gDebug.e(ne);
        }
        // Multiplying by 1000L widens to long, so the millisecond result is computed without int
        // overflow.
        return seconds * 1000L;
    }

    // 超过此小时数时统一返回"99:59:59"
    private static final long MAX_HOURS_ALLOW = 99L;

    /**
     * Pads 0–9 to two digits and prints 10–60 as they are; anything else, including negatives,
     * becomes "00".
     */
    private static String unitFormat(long i) {
        String retStr;
        if (i >= 0 && i < 10) {
            retStr = "0" + i;
        } else if (i >= 10 && i <= 60) {
            retStr = "" + i;
        } else {
            retStr = "00";
        }
        return retStr;
    }

    /**
     * Drops sub-second milliseconds. For example, 3723000 ms is 3723 s, which is 62 min, then 1 h
     * and 2 min with 3 s left, giving "01:02:03".
     */
    public static String millisecondsToTimeString(long milliseconds) {
        long seconds = milliseconds / 1000;
        // Anything under one second, including negatives, becomes "00:00:00".
        if (seconds <= 0) {
            return "00:00:00";
        }
        long minutes = seconds / 60;
        long hours, sec;
        if (minutes < 60) {
            sec = seconds % 60;
            return "00:" + unitFormat(minutes) + ":" + unitFormat(sec);
        }
        // hours
        hours = minutes / 60;
        // Above 99 hours the two-digit hour field cannot hold the value, so a fixed cap string is
        // returned.
        if (hours > MAX_HOURS_ALLOW) {
            return "99:59:59";
        }
        minutes = minutes % 60;// 小时后面的分钟
        sec = seconds - hours * 3600 - minutes * 60;// seconds
        return (hours < 10 ? "0" + hours : "" + hours) + ":" + unitFormat(minutes) + ":" + unitFormat(sec);
    }
}
