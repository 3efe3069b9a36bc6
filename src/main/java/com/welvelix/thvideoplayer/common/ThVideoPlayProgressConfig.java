/*
 * Keeps an int playback position per video id in one shared preference store, with static calls to
 * read, write, remove one entry or clear every entry.
 */
package com.welvelix.thvideoplayer.common;

import android.content.Context;

import com.welvelix.common.preference.ConfigProxy;
import com.welvelix.common.preference.PreferenceFactory;

public class ThVideoPlayProgressConfig {
    private static final ConfigProxy gConfigProxy = PreferenceFactory.create("ThVideoPlayProgress");

    public static int getProgress(Context context, String videoId) {
        // Passes 0 as the fallback value for an id with no entry.
        return gConfigProxy.getValue(context, videoId, 0);
    }

    public static void setProgress(Context context, String videoId, int progress) {
        gConfigProxy.setValue(context, videoId, progress);
    }

    public static void deleteProgress(Context context, String videoId) {
        gConfigProxy.remove(context, videoId);
    }

    public static void clear(Context context) {
        gConfigProxy.clearData(context);
    }
}
