/*
 * Holds a shared Gson and Random, and formats a date as yyyy-MM-dd with the US locale, building a
 * new SimpleDateFormat on each call.
 */
package com.welvelix.thcommon_newsui.manager;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public final class NewsUtils {
    public static final Gson gson = new Gson();
    public static final Random random = new Random();

    public static String formatDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }

}
