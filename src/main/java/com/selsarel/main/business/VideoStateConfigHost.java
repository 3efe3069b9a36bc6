/*
 * Stores one JSON string of video state in the "video_state_config" preferences under a single
 * key. It returns null until the string has been set once.
 */
package com.selsarel.main.business;

import android.content.Context;

import com.welvelix.common.preference.ConfigProxy;
import com.welvelix.common.preference.PreferenceFactory;

public class VideoStateConfigHost {

    private static final ConfigProxy gConfigProxy = PreferenceFactory.create("video_state_config");

    private static final String KEY_VIDEO_UNREAD_JSON_STRING = "video_unread_json_string";

    public static void setVideoState(Context context, String videoJsonStr) {
        gConfigProxy.setValue(context, KEY_VIDEO_UNREAD_JSON_STRING, videoJsonStr);
    }

    public static String getVideoState(Context context) {
        return gConfigProxy.getValue(context, KEY_VIDEO_UNREAD_JSON_STRING, null);
    }
}
