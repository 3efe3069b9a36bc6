/*
 * Static helpers for time comparison, colour alpha scaling and timed polling, plus byte-size
 * constants. natureDaysDiff counts local calendar days from a fixed base midnight, and isSameHour
 * compares local date and hour fields. withinOneDay and withinOneHour measure elapsed time against
 * the system clock. repeatedlyCheck runs a CountDownTimer that polls a supplier until it passes or
 * time runs out.
 */
package com.welvelix.common.util;

import android.graphics.Color;
import android.os.CountDownTimer;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.function.Supplier;

public class CommonUtils {
    public static final long KB_IN_BYTE = 1024;
    public static final long MB_IN_BYTE = 1024 * KB_IN_BYTE;
    /**
     * Each factor is a long, so the products stay in long arithmetic: TB_IN_BYTE is 1024^4 =
     * 1,099,511,627,776.
     */
    public static final long GB_IN_BYTE = 1024 * MB_IN_BYTE;
    public static final long TB_IN_BYTE = 1024 * GB_IN_BYTE;

    public static final long KILO_COEFFICIENT = 1024;

    private CommonUtils() {
    }

    /**
     * 比较两个时间戳之间相差多少天。
     *
     * @param timestamp1 传入给定的时间戳。
     * @param timestamp2 传入给定的时间戳。
     * @return Calendar.DATE 单位的误差。
     */
    public static long natureDaysDiff(long timestamp1, long timestamp2) {
        // 绝对天数需要知道时区。
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        // Months are zero-based, so this is 1 February 2021. The time of day is cleared so that
        // day boundaries fall at midnight.
        calendar.set(2021, 1, 1, 0, 0, 0);
        // Calendar.set with six fields leaves MILLISECOND at its value from getInstance, so it is
        // zeroed here.
        calendar.set(Calendar.MILLISECOND, 0);
        long baseTime = calendar.getTimeInMillis();

        // Each timestamp becomes whole days since the base midnight and the counts are subtracted,
        // so calendar days are compared rather than elapsed time: base plus 1.5 days against base
        // plus 0.9 days gives 1 - 0 = 1.
        return (timestamp1 - baseTime) / (86400000L) - (timestamp2 - baseTime) / (86400000L);
    }

    @ColorInt
    public static int adjustAlpha(@ColorInt int color, float factor) {
        // Only alpha is scaled and rounded: alpha 200 with factor 0.5 gives 100, and the colour
        // channels are unchanged.
        int alpha = Math.round(Color.alpha(color) * factor);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.argb(alpha, red, green, blue);
    }

    /**
     * 在 {@code millisInFuture} 毫秒的倒计时内，每隔 {@code countDownInterval} 毫秒检测一下 {@code check} 的结果。
     * 如果检测通过，调用 {@code onCheckPassed} 并结束检测；如果检测不通过，直到倒计时完毕，调用 {@code onCheckFailed}，并结束检测。
     *
     * @param millisInFuture    检测周期的时间，即定时器要运行的总时长。
     * @param countDownInterval 每隔多长时间检测一次 {@code check} 的结果。
     * @param check             检测器，返回 true 表示检测通过
     * @param onCheckPassed     检测器检测通过的回调
     * @param onCheckFailed     检测周期结束未检测通过的回调
     * @param onCheckEnd        检测结束回调
     */
    public static void repeatedlyCheck(long millisInFuture, long countDownInterval,
                                       @NonNull Supplier<Boolean> check,
                                       @NonNull Runnable onCheckPassed,
                                       @Nullable Runnable onCheckFailed,
                                       @Nullable Runnable onCheckEnd) {
        new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (check.get()) {
                    // Cancelling before the callbacks stops later ticks and onFinish. A passing
                    // check therefore runs onCheckPassed and onCheckEnd once and never runs
                    // onCheckFailed.
                    cancel();
                    onCheckPassed.run();
                    if (onCheckEnd != null) {
                        onCheckEnd.run();
                    }
                }
            }

            @Override
            public void onFinish() {
                // A last check at the end of the period; onCheckEnd runs whether it passes or
                // fails.
                if (check.get()) {
                    onCheckPassed.run();
                } else if (onCheckFailed != null) {
                    onCheckFailed.run();
                }
                if (onCheckEnd != null) {
                    onCheckEnd.run();
                }
            }
        }.start();
    }

    /**
     * 判断出入的时间戳是否在当前的小时内
     *
     * @param timestamp 时间戳
     * @return 是否在当前小时内
     */
    public static boolean isCurrentHour(long timestamp) {
        return isSameHour(timestamp, System.currentTimeMillis());
    }

    public static boolean isSameHour(long time1, long time2) {
        final ZoneId zoneId = ZoneId.systemDefault();
        LocalDateTime time1Date = LocalDateTime.ofInstant(Instant.ofEpochMilli(time1), zoneId);
        LocalDateTime time2Date = LocalDateTime.ofInstant(Instant.ofEpochMilli(time2), zoneId);
        // 只要年、月、日、小时一致即可判定为同一时间
        return time1Date.getYear() == time2Date.getYear()
                && time1Date.getMonthValue() == time2Date.getMonthValue()
                && time1Date.getDayOfMonth() == time2Date.getDayOfMonth()
                && time1Date.getHour() == time2Date.getHour();
    }

    public static boolean withinOneDay(long timestamp) {
        long now = System.currentTimeMillis();
        // now must be strictly later, so a timestamp equal to now or in the future gives false;
        // 86400000 ms is 24 hours.
        return now > timestamp && now - timestamp < 86400000L;
    }

    public static boolean withinOneHour(long timestamp) {
        long now = System.currentTimeMillis();
        // 3600000 ms is one hour; as in withinOneDay, future timestamps give false.
        return now > timestamp && now - timestamp < 3600000L;
    }

}
