/*
 * Links the video bottom bar's SeekBar to the full-screen player controller. Bar progress is
 * multiplied by 1000 before it is passed on. When the user drags, the position is clamped to the
 * bar's seek range if both ends are set. The clamped position then updates the cover view's seek
 * label and the owner's last seek position, and is reported to the playback callbacks. Touch start
 * and end block and then restore touch interception by parent views, and report the scaled
 * progress at each point.
 */
package com.welvelix.thvideoplayer.ui.view;

import android.view.ViewParent;
import android.widget.SeekBar;

import app.cast.MediaItemFactory;
import app.player.fullscreen.FullScreenVideoWidgetController;
import app.audio.view.PlaybackController;

public final class VideoBottomBarSeekListener2 implements SeekBar.OnSeekBarChangeListener {
    public final VideoBottomBarView bottomBar;

    public VideoBottomBarSeekListener2(VideoBottomBarView bottomBar) {
        this.bottomBar = bottomBar;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Programmatic changes, including the setProgress calls below, are ignored, so clamping
        // never feeds back into this path.
        if (fromUser) {
            VideoBottomBarView v = bottomBar;
            // Progress is scaled to the units of the seek range, so progress 12 becomes 12000.
            long sec = progress * 1000L;
            long stime = v.seekRangeStart;
            // Clamping applies only when both range ends are non-negative. For example, with a
            // start of 5000, progress 3 gives 3000, so the bar is reset and 5000 is used instead.
            if (stime >= 0L && v.seekRangeEnd >= 0L) {
                if (sec < stime) {
                    seekBar.setProgress(MediaItemFactory.getClampedSeconds(stime, v.duration));
                    sec = v.seekRangeStart;
                } else if (sec > v.seekRangeEnd) {
                    seekBar.setProgress(MediaItemFactory.getClampedSeconds(v.seekRangeEnd, v.duration));
                    sec = v.seekRangeEnd;
                }
            }
            VideoBottomBarView v2 = bottomBar;
            VideoBottomBarView.SeekCallback handler = v2.seekCallback;
            // Without a seek callback, a drag only moves the bar itself.
            if (handler != null) {
                // The callback is cast to PlayerControlsListener, and any other type throws
                // ClassCastException.
                VideoCoverView coverView = ((FullScreenVideoWidgetController.PlayerControlsListener) handler).owner.coverView;
                coverView.seekLabel = coverView.buildSeekLabel((int) sec);
                FullScreenVideoWidgetController owner = ((FullScreenVideoWidgetController.PlayerControlsListener) handler).owner;
                coverView.updateSeekInfo(true);
                owner.lastSeekPosition = (int) sec;
                PlaybackActions playbackActions = owner.playerCallbacks;
                if (playbackActions != null) {
                    playbackActions.onProgressTuning((int) sec);
                }
            }
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        // Stops every ancestor from intercepting touch events, so scrolling parents can't take
        // over the drag.
        for (ViewParent parent = seekBar.getParent(); parent != null; parent = parent.getParent()) {
            parent.requestDisallowInterceptTouchEvent(true);
        }

        if (bottomBar.seekCallback != null) {
            int progress = seekBar.getProgress();
            VideoBottomBarView v = bottomBar;
            ((FullScreenVideoWidgetController.PlayerControlsListener) v.seekCallback).onSeekStart((int) ((long) progress * 1000L));
        }
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // Lets ancestors intercept touch events again once the drag ends.
        for (ViewParent parent = seekBar.getParent(); parent != null; parent = parent.getParent()) {
            parent.requestDisallowInterceptTouchEvent(false);
        }

        if (bottomBar.seekCallback != null) {
            int progress = seekBar.getProgress();
            VideoBottomBarView v = bottomBar;
            ((FullScreenVideoWidgetController.PlayerControlsListener) v.seekCallback).onSeekEnd((int) ((long) progress * 1000L));
        }
    }
}
