/*
 * Models a billing length as a count of units (day, week, month, year or lifetime) and converts it
 * to a number of days. parseBillingPeriod reads short codes such as "3d" or "P1W": the last
 * character gives the unit and the character before it gives the count. It then calls the matching
 * build factory. getPeriodInDays multiplies the count by the unit's fixed day length from
 * PeriodType.getDays.
 */
package com.welvelix.license.business.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;

/**
 * 计费周期
 */
public class BillingPeriod {
    public enum PeriodType {
        DAY,
        WEEK,
        MONTH,
        YEAR,
        // 终生
        LIFETIME;

        /**
         * Lengths are fixed, not calendar-based: a month is always 30 days and a year 365. DAY
         * falls to the default of 1.
         */
        public int getDays() {
            switch (this) {
                case WEEK:
                    return 7;
                case MONTH:
                    return 30;
                case YEAR:
                    return 365;
                case LIFETIME:
                    return Integer.MAX_VALUE;
                default:
                    return 1;
            }
        }
    }

    public int periodValue;
    public PeriodType periodType;

    public BillingPeriod(PeriodType periodType, int periodValue) {
        this.periodValue = periodValue;
        this.periodType = periodType;
    }

    public static BillingPeriod buildDayPeriod(int dayCount) {
        return new BillingPeriod(PeriodType.DAY, dayCount);
    }

    public static BillingPeriod buildWeekPeriod(int weekCount) {
        return new BillingPeriod(PeriodType.WEEK, weekCount);
    }

    public static BillingPeriod buildMonthPeriod(int monthCount) {
        return new BillingPeriod(PeriodType.MONTH, monthCount);
    }

    public static BillingPeriod buildYearPeriod(int yearCount) {
        return new BillingPeriod(PeriodType.YEAR, yearCount);
    }

    public static BillingPeriod buildLifetimePeriod() {
        return new BillingPeriod(PeriodType.LIFETIME, 0);
    }

    /**
     * Accepts only 2- or 3-character codes, in any case. Null, empty, other lengths or an unknown
     * unit letter give null, and no code ever parses to LIFETIME. For 2 characters the count is
     * the first character, so "3d" gives 3 days. For 3 characters the first character is skipped
     * and only the middle one is the count, so "P1W" gives 1 week. The count is therefore a single
     * character, and a non-digit there makes Integer.parseInt throw NumberFormatException.
     */
    public static BillingPeriod parseBillingPeriod(String billingPeriod) {
        if (!TextUtils.isEmpty(billingPeriod)
                && billingPeriod.length() >= 2
                && billingPeriod.length() <= 3) {
            String str = billingPeriod.toLowerCase();
            String valueStr;
            if (str.length() == 2) {
                valueStr = str.substring(0, str.length() - 1);
            } else {
                valueStr = str.substring(1, str.length() - 1);
            }
            if (str.endsWith("d")) {
                return buildDayPeriod(Integer.parseInt(valueStr));
            } else if (str.endsWith("w")) {
                return buildWeekPeriod(Integer.parseInt(valueStr));
            } else if (str.endsWith("m")) {
                return buildMonthPeriod(Integer.parseInt(valueStr));
            } else if (str.endsWith("y")) {
                return buildYearPeriod(Integer.parseInt(valueStr));
            }
        }
        return null;
    }

    /**
     * 计费周期定义的总天数
     *
     * @return 天数
     */
    public int getPeriodInDays() {
        // For example, 3 weeks gives 3 × 7 = 21 days and 2 months gives 2 × 30 = 60 days.
        return periodValue * periodType.getDays();
    }

    @NonNull
    @Override
    public String toString() {
        return "BillingPeriod{" +
                "periodValue=" + periodValue +
                ", periodType=" + periodType +
                '}';
    }
}
