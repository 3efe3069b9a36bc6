/*
 * Passes the bottom bar's SeekBar events to its seekCallback, turning progress counted in seconds
 * into millisecond positions for start, change and stop.
 */
package com.welvelix.thvideoplayer.ui.view;

import android.view.ViewParent;
import android.widget.SeekBar;

import app.logging.Logger2;

import app.cast.MediaItemFactory;

/**
 * 底部栏进度条拖动监听，进度以秒为单位，回调时换算为毫秒
 */
public final class VideoBottomBarSeekListener implements SeekBar.OnSeekBarChangeListener {

    public final VideoBottomBarView bottomBar;

    public VideoBottomBarSeekListener(VideoBottomBarView videoBottomBarView) {
        bottomBar = videoBottomBarView;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags are forwarded as changes; progress set from code is ignored. Example:
        // progress 95 is reported as 95000.
        if (fromUser && bottomBar.seekCallback != null) {
            Logger2 log = MediaItemFactory.LOG;
            // Multiplying as a long avoids overflow in the product, but the int cast wraps once
            // progress exceeds 2,147,483.
            int position = (int) (progress * 1000L);
            bottomBar.seekCallback.onProgressChanged(position);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        ViewParent parent = seekBar.getParent();
        // Every ancestor is told not to intercept touches, so a scrolling parent cannot take over
        // the drag; onStopTrackingTouch releases the same chain.
        while (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
            parent = parent.getParent();
        }
        // Start and stop are reported whenever a callback is set, using the bar's current
        // progress.
        if (bottomBar.seekCallback != null) {
            int position = (int) (seekBar.getProgress() * 1000L);
            Logger2 log = MediaItemFactory.LOG;
            bottomBar.seekCallback.onStartSeek(position);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        ViewParent parent = seekBar.getParent();
        while (parent != null) {
            parent.requestDisallowInterceptTouchEvent(false);
            parent = parent.getParent();
        }
        if (bottomBar.seekCallback != null) {
            int position = (int) (seekBar.getProgress() * 1000L);
            Logger2 log = MediaItemFactory.LOG;
            bottomBar.seekCallback.onStopSeek(position);
        }
    }
}
