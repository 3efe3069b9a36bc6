/*
 * Keeps music player settings in a single static preference store named "music_config". Each
 * setting is exposed as a static getter and setter pair that takes a Context. Getters return a
 * fixed default when nothing is stored: speed 1.0, play mode 1, no search history, sort type 2,
 * and screenshots allowed.
 */
package com.music.common;

import android.content.Context;

import com.music.models.PlayMode;
import com.music.models.SortType;
import com.welvelix.common.preference.ConfigProxy;
import com.welvelix.common.preference.PreferenceFactory;

public class MUConfigHost {
    private static final ConfigProxy gConfigProxy = PreferenceFactory.create("music_config");

    private static final String KEY_PLAY_SPEED = "play_speed";
    private static final String KEY_PLAY_MODE = "play_mode";
    private static final String KEY_SEARCH_HISTORY = "search_history";
    private static final String KEY_SORT_TYPE = "sort_type";
    private static final String KEY_ALLOW_SCREENSHOT = "allow_screenshot";

    public static float getPlaySpeed(Context context) {
        return gConfigProxy.getValue(context, KEY_PLAY_SPEED, 1.0f);
    }

    public static void setPlaySpeed(Context context, float speed) {
        gConfigProxy.setValue(context, KEY_PLAY_SPEED, speed);
    }

    @PlayMode
    public static int getPlayMode(Context context) {
        return gConfigProxy.getValue(context, KEY_PLAY_MODE, 1);
    }

    public static void setPlayMode(Context context, @PlayMode int playMode) {
        gConfigProxy.setValue(context, KEY_PLAY_MODE, playMode);
    }

    /**
     * Returns the history as one string, or null when none was saved. Its format is left to the
     * caller.
     */
    public static String getSearchHistory(Context context) {
        return gConfigProxy.getValue(context, KEY_SEARCH_HISTORY, null);
    }

    public static void setSearchHistory(Context context, String value) {
        gConfigProxy.setValue(context, KEY_SEARCH_HISTORY, value);
    }

    public static int getSortType(Context context) {
        // Default 2 is the code SortAdapter checks when no choice has been saved.
        return gConfigProxy.getValue(context, KEY_SORT_TYPE, 2);
    }

    public static void setSortType(Context context, @SortType int sortType) {
        gConfigProxy.setValue(context, KEY_SORT_TYPE, sortType);
    }

    public static boolean doesAllowScreenshot(Context context) {
        // Defaults to true, so screenshots stay allowed until they are turned off.
        return gConfigProxy.getValue(context, KEY_ALLOW_SCREENSHOT, true);
    }

    public static void setAllowScreenshot(Context context, boolean allowScreenshot) {
        gConfigProxy.setValue(context, KEY_ALLOW_SCREENSHOT, allowScreenshot);
    }

}
