/*
 * Player bar actions for OnePlayerVaultActivity, all working on the shared VideoPlayerController
 * in ControllerHolder. Each action skips playback control when no controller exists. Close leaves
 * background mode, stops VideoBackgroundPlayService, calls play(true, false, null) and then always
 * exits the vault player. Play/pause and stop also post a playback event, while previous and next
 * just step through the playlist. Opening in background launches the first available target:
 * ControllerHolder's background activity, then BackgroundIntentFactory when a repeat controller is
 * set, then VaultVideoPlayerActivity.
 */
package app.ui.listeners;

import android.content.Context;
import android.content.Intent;

import com.selsarel.main.ui.activity.OnePlayerVaultActivity;
import com.selsarel.main.ui.activity.VaultVideoPlayerActivity;
import com.welvelix.thvideoplayer.business.videoplayer.VideoBackgroundPlayService;
import com.welvelix.thvideoplayer.ui.view.VideoPlayerBarView;

import app.logging.Logger2;
import app.player.config.AudioSettings;
import background.BackgroundIntentFactory;
import videoplayer.ControllerHolder;
import videoplayer.VideoPlayerController;

public final class VaultPlayerBarCallback implements VideoPlayerBarView.PlayerBarListener {
    public final OnePlayerVaultActivity activity;

    public VaultPlayerBarCallback(OnePlayerVaultActivity onePlayerVaultActivity) {
        this.activity = onePlayerVaultActivity;
    }

    @Override
    public final void onClose() {
        VideoPlayerController videoPlayerController = ControllerHolder.getInstance().controller;
        if (videoPlayerController != null) {
            // The background flag is cleared before the background service is stopped.
            videoPlayerController.isBackground = false;
            Context applicationContext = this.activity.getApplicationContext();
            // A null application context only skips the service stop; playback and exit still
            // follow.
            if (applicationContext != null) {
                applicationContext.stopService(new Intent(applicationContext, VideoBackgroundPlayService.class));
            }
            // The same play(true, false, null) call that onStop makes, issued here after the
            // service stop.
            videoPlayerController.play(true, false, null);
        }
        OnePlayerVaultActivity onePlayerVaultActivity = this.activity;
        Logger2 logger = OnePlayerVaultActivity.LOG;
        // Runs even when no controller exists, so the vault player always closes.
        onePlayerVaultActivity.exitVaultPlayer();
    }

    @Override
    public final void onPlayPause() {
        VideoPlayerController videoPlayerController = ControllerHolder.getInstance().controller;
        if (videoPlayerController != null) {
            videoPlayerController.playOrPause(true, false);
            // The playback event is posted only when a controller handled the toggle.
            VideoPlayerController.postPlaybackEvent();
        }
    }

    @Override
    public final void onStop() {
        VideoPlayerController videoPlayerController = ControllerHolder.getInstance().controller;
        if (videoPlayerController != null) {
            videoPlayerController.play(true, false, null);
            VideoPlayerController.postPlaybackEvent();
        }
    }

    @Override
    public final void onPrevious() {
        VideoPlayerController videoPlayerController = ControllerHolder.getInstance().controller;
        if (videoPlayerController != null) {
            videoPlayerController.playPrevious();
        }
    }

    @Override
    public final void onNext() {
        VideoPlayerController videoPlayerController = ControllerHolder.getInstance().controller;
        if (videoPlayerController != null) {
            videoPlayerController.playNext();
        }
    }

    @Override
    public final void openInBackground() {
        Class backgroundActivityClass = ControllerHolder.getInstance().backgroundActivityClass;
        Context context = this.activity;
        Intent backgroundPlayerIntent;
        // First choice is the activity class registered in ControllerHolder, marked with
        // "open_as_background".
        if (backgroundActivityClass != null) {
            backgroundPlayerIntent = new Intent(context, backgroundActivityClass);
            backgroundPlayerIntent.putExtra("open_as_background", true);
        } else {
            backgroundPlayerIntent = null;
        }
        // The factory is consulted only when no class is registered and a repeat controller is
        // set; its intent is used without the extra.
        if (backgroundPlayerIntent == null && AudioSettings.holder.repeatController != null) {
            backgroundPlayerIntent = BackgroundIntentFactory.create(context);
        }
        // The fallback guarantees a non-null intent before the flags are added.
        if (backgroundPlayerIntent == null) {
            backgroundPlayerIntent = new Intent(context, VaultVideoPlayerActivity.class);
            backgroundPlayerIntent.putExtra("open_as_background", true);
        }
        // FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_SINGLE_TOP
        backgroundPlayerIntent.addFlags(603979776);
        // Started from the vault activity itself as the context.
        context.startActivity(backgroundPlayerIntent);
    }
}
