/*
 * Reacts to the equalizer switch in IptvMenuDialog. Turning it on enables the equalizer
 * controller, logs an open_equalizer event and hides the mask view. Turning it off first checks
 * whether the shared player is playing. It then either hands the work to a delayed runnable or
 * disables the controller at once, and finally shows the mask again.
 */
package floatingwindow;

import android.view.View;
import android.widget.CompoundButton;

import app.callbacks2.PostAdRunnable;
import com.welvelix.common.AppContext;
import app.player.fullscreen.LocalVideoPlayer;
import com.welvelix.thvideoplayer.ui.view.VideoView;
import analytics.EventTracker;
import videoplayer.ControllerHolder;
import videoplayer.VideoPlayerController;

public final class EqualizerSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final IptvMenuDialog owner;

    public EqualizerSwitchListener(IptvMenuDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        final IptvMenuDialog menuDialog = this.owner;

        // The on branch returns early, so the mask is hidden only here and is shown again on every
        // off toggle.
        if (isChecked) {
            if (menuDialog.equalizerController != null) {
                menuDialog.equalizerController.setEnabled(true);
            }

            EventTracker.getInstance().trackEvent("open_equalizer", null);
            menuDialog.maskView.setVisibility(View.GONE);
            return;
        }

        if (menuDialog.equalizerController != null) {
            boolean wasPlaying = false;

            // Playback state comes from the first engine that is present, checked in the order
            // exoPlayer, mediaPlayer, videoView. A mediaPlayer that throws counts as not playing.
            VideoPlayerController playerController = ControllerHolder.getInstance().controller;
            if (playerController != null) {
                LocalVideoPlayer videoEngine = playerController.videoEngine;
                if (videoEngine != null) {
                    if (videoEngine.exoPlayer != null) {
                        wasPlaying = videoEngine.exoPlayer.isPlaying();
                    } else if (videoEngine.mediaPlayer != null) {
                        try {
                            wasPlaying = videoEngine.mediaPlayer.isPlaying();
                        } catch (Exception e) {
                            wasPlaying = false;
                        }
                    } else if (videoEngine.videoView != null) {
                        wasPlaying = ((VideoView) videoEngine.videoView).isPlaying();
                    }
                }
            }

            // While playing, this branch does not disable the controller. It calls play(false,
            // false, null) and posts a runnable holding the dialog and controller to run 50 ms
            // later.
            if (wasPlaying) {
                playerController.play(false, false, null);
                AppContext.postDelayed(new PostAdRunnable(1, menuDialog, playerController), 50L);
            } else {
                menuDialog.equalizerController.setEnabled(false);
            }
        }

        menuDialog.maskView.setVisibility(View.VISIBLE);
    }
}
