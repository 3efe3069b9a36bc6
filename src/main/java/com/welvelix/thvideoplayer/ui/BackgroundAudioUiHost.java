/*
 * Callbacks a host supplies to background audio UI: a return to fullscreen playback, an optional
 * activity and context, and strings looked up by resource id.
 */
package com.welvelix.thvideoplayer.ui;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

public interface BackgroundAudioUiHost {
    void exitBackgroundPlaybackAndShowFullscreen();

    @Nullable
    Activity getBackgroundAudioActivity();

    @Nullable
    Context getBackgroundAudioContext();

    @NonNull
    String getBackgroundAudioString(@StringRes int resId);
}
