/*
 * Click listener whose type picks the target and the action. Type 0 flips the selected state of
 * the feedback activity's check image, type 1 dismisses a FileDetailsFragment, and any other value
 * toggles sound in the full-screen video player from its action bar. The player branch decides
 * from the device's music stream volume, not from a stored mute state: volume 0 unmutes and any
 * other volume mutes. Both branches then call scheduleHideControls and log click_mute_button with
 * the chosen result.
 */
package feedback.ui.listeners;

import android.media.AudioManager;
import android.view.View;
import android.widget.ImageView;

import com.welvelix.feedback.ui.activity.AdvancedFeedbackActivity;
import com.welvelix.thvideoplayer.ui.view.VideoActionBarView;

import app.player.fullscreen.FullScreenVideoWidgetController;
import app.player.fullscreen.VideoActionListener;
import app.player.fullscreen.VideoPlayManagerImpl;

import app.ui2.FileDetailsFragment;

import analytics.EventTracker;

import app.music.ui.MusicAnalytics;

import videoplayer.VideoPlayerController;

public final class MuteClickListener implements View.OnClickListener {
    public final Object target;
    public final int type;

    public MuteClickListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0:
                final ImageView imageView = ((AdvancedFeedbackActivity) target).checkImageView;
                // Each click inverts the current selection, so true becomes false and false
                // becomes true.
                imageView.setSelected(!imageView.isSelected());
                return;
            case 1:
                ((FileDetailsFragment) target).dismiss();
                return;
            default:
                final VideoActionBarView actionBarView = (VideoActionBarView) target;
                // Without an action listener the click is ignored and nothing is logged.
                if (actionBarView.actionListener != null) {
                    String result;
                    EventTracker eventTracker;
                    // "audio" is the value of Context.AUDIO_SERVICE.
                    final AudioManager audioManager = (AudioManager) actionBarView.context.getSystemService("audio");
                    final int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    // For example, at music volume 0 the click calls unmute and logs "unmute"; at
                    // volume 5 it calls mute and logs "mute".
                    if (streamVolume == 0) {
                        // The action listener must be a VideoActionListener, or this cast throws.
                        final VideoActionListener callback = ((VideoActionListener) actionBarView.actionListener);
                        final FullScreenVideoWidgetController controller = callback.widget;
                        final VideoPlayManagerImpl.PlaybackActions playbackActions = controller.playerCallbacks;
                        // If the callbacks or the player controller are null, the mute call is
                        // skipped, but scheduleHideControls and the logging still run.
                        if (playbackActions != null) {
                            final VideoPlayerController vc = playbackActions.manager.controller;
                            if (vc != null) {
                                vc.unmute();
                            }
                        }
                        controller.scheduleHideControls();
                        eventTracker = EventTracker.getInstance();
                        result = "unmute";
                    } else {
                        final VideoActionListener callback = ((VideoActionListener) actionBarView.actionListener);
                        final FullScreenVideoWidgetController controller = callback.widget;
                        final VideoPlayManagerImpl.PlaybackActions playbackActions = controller.playerCallbacks;
                        if (playbackActions != null) {
                            final VideoPlayerController vc = playbackActions.manager.controller;
                            if (vc != null) {
                                vc.mute();
                            }
                        }
                        controller.scheduleHideControls();
                        eventTracker = EventTracker.getInstance();
                        result = "mute";
                    }
                    // Both branches share this one logging call, passing the result string chosen
                    // above.
                    MusicAnalytics.logEvent("result", result, eventTracker, "click_mute_button");
                }
                return;
        }
    }
}
