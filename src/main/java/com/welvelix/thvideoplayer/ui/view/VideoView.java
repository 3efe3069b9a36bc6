/*
 * Contract for a video playback surface: it exposes the view to host, play, pause, seek and
 * release, queries for position, length, size and buffering, source setup with request headers and
 * cookies, frame capture, speed, and background or audio-only modes.
 */
package com.welvelix.thvideoplayer.ui.view;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.welvelix.thvideoplayer.model.VideoViewListener;

import java.net.HttpCookie;
import java.util.List;
import java.util.Map;

public interface VideoView {
    /**
     * Generic error code for failures without a more specific cause.
     */
    int ERROR_CODE_UNKNOWN = 1;

    View getView();

    void play();

    void pause();

    void release();

    long getPosition();

    void seekTo(long position);

    long getDuration();

    boolean isBuffering();

    boolean isPlaying();

    void setVideoUri(Uri videoUri, Map<String, String> headers, List<HttpCookie> cookies);

    void setListener(VideoViewListener listener);

    int getBufferPercent();

    int getVideoWidth();

    int getVideoHeight();

    Bitmap capturePicture();

    void setPlaySpeed(float playSpeed);

    void setIsBackground(boolean isBackground);

    void setIsAudio(boolean isAudio);

    void hide();

    void show();
}
