/*
 * Handles the mini player bar on the main screen for two kinds of playback: an active audio player
 * found through MainActivity, and a video controller kept in the shared ControllerHolder. Each
 * action first checks for the audio player; if there is one, the action applies to it alone and
 * returns. Only without it does the action fall through to the video controller. Audio actions
 * always refresh the bar right afterwards. Video play and pause instead post a playback event, and
 * video previous and next do neither.
 */
package app.ui.listeners;

import android.content.Context;
import android.content.Intent;

import player.audio.AudioPlayerHolder;
import player.audio.AudioPlayerManager;
import com.selsarel.main.ui.activity.MainActivity;
import com.welvelix.thvideoplayer.business.videoplayer.VideoBackgroundPlayService;
import com.welvelix.thvideoplayer.ui.activity.ThAudioPlayActivity;
import com.welvelix.thvideoplayer.ui.activity.ThVideoViewActivity;
import com.welvelix.thvideoplayer.ui.view.VideoPlayerBarView;
import background.BackgroundIntentFactory;
import app.player.config.AudioSettings;
import app.logging.Logger2;
import videoplayer.ControllerHolder;
import videoplayer.VideoPlayerController;

public final class MainVideoPlayerBarListener implements VideoPlayerBarView.PlayerBarActionListener {

    public final MainActivity activity;

    public MainVideoPlayerBarListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onClose() {
        // With an audio player active, close releases it through its holder. Otherwise close takes
        // the video controller out of background mode, stops the background play service and calls
        // play on the controller.
        AudioPlayerManager audioPlayer = MainActivity.getActiveMediaPlayer();
        MainActivity mainActivity = this.activity;
        if (audioPlayer != null) {
            AudioPlayerHolder.getInstance().release(mainActivity);
            mainActivity.refreshVideoPlayerBar();
            return;
        }
        VideoPlayerController videoPlayerController = ControllerHolder.getInstance().controller;
        if (videoPlayerController != null) {
            videoPlayerController.isBackground = false;
            Context applicationContext = mainActivity.getApplicationContext();
            // Stopping the service needs a context; without an application context that step is
            // skipped, but the controller call still runs.
            if (applicationContext != null) {
                applicationContext.stopService(new Intent(applicationContext, VideoBackgroundPlayService.class));
            }
            videoPlayerController.play(true, false, null);
        }
        // The bar is refreshed whether or not a video controller existed.
        mainActivity.refreshVideoPlayerBar();
    }

    @Override
    public final void onPlay() {
        AudioPlayerManager audioPlayer = MainActivity.getActiveMediaPlayer();
        if (audioPlayer != null) {
            audioPlayer.resumePlayback();
            this.activity.refreshVideoPlayerBar();
            return;
        }
        VideoPlayerController videoPlayerController = ControllerHolder.getInstance().controller;
        if (videoPlayerController != null) {
            // On video, play goes through playOrPause and then posts a playback event.
            videoPlayerController.playOrPause(true, false);
            VideoPlayerController.postPlaybackEvent();
        }
    }

    @Override
    public final void onPause() {
        AudioPlayerManager audioPlayer = MainActivity.getActiveMediaPlayer();
        if (audioPlayer != null) {
            audioPlayer.pausePlayback();
            this.activity.refreshVideoPlayerBar();
            return;
        }
        VideoPlayerController videoPlayerController = ControllerHolder.getInstance().controller;
        if (videoPlayerController != null) {
            // On video, pause calls the same play method, with the same arguments, that close
            // uses, then posts the playback event.
            videoPlayerController.play(true, false, null);
            VideoPlayerController.postPlaybackEvent();
        }
    }

    @Override
    public final void onPrevious() {
        AudioPlayerManager audioPlayer = MainActivity.getActiveMediaPlayer();
        if (audioPlayer != null) {
            audioPlayer.playPrevious();
            this.activity.refreshVideoPlayerBar();
            return;
        }
        VideoPlayerController videoPlayerController = ControllerHolder.getInstance().controller;
        if (videoPlayerController != null) {
            // Without an audio player, previous and next go straight to the controller and do not
            // refresh the bar.
            videoPlayerController.playPrevious();
        }
    }

    @Override
    public final void onNext() {
        AudioPlayerManager audioPlayer = MainActivity.getActiveMediaPlayer();
        if (audioPlayer != null) {
            audioPlayer.playNext();
            this.activity.refreshVideoPlayerBar();
            return;
        }
        VideoPlayerController videoPlayerController = ControllerHolder.getInstance().controller;
        if (videoPlayerController != null) {
            videoPlayerController.playNext();
        }
    }

    @Override
    public final void onExpand() {
        // Expand opens a full player screen; with an active audio player, it opens the audio
        // screen attached to that session. For video, the intent is chosen in this order: the
        // controller's own activity class if one is registered, then an intent from
        // BackgroundIntentFactory when a repeat controller is set, then the default video view
        // screen. The first and last of these are marked to open as background.
        AudioPlayerManager audioPlayer = MainActivity.getActiveMediaPlayer();
        MainActivity mainActivity = this.activity;
        if (audioPlayer != null) {
            Logger2 logger = ThAudioPlayActivity.LOG;
            Intent intent = new Intent(mainActivity, ThAudioPlayActivity.class);
            intent.putExtra("th_audio_attach_active_audio_session", true);
            mainActivity.startActivity(intent);
            return;
        }
        Class<?> cls = ControllerHolder.getInstance().controllerClass;
        Intent playerIntent = null;
        if (cls != null) {
            playerIntent = new Intent(mainActivity, cls);
            playerIntent.putExtra("open_as_background", true);
        }
        if (playerIntent == null && AudioSettings.holder.repeatController != null) {
            playerIntent = BackgroundIntentFactory.create(mainActivity);
        }
        if (playerIntent == null) {
            playerIntent = new Intent(mainActivity, ThVideoViewActivity.class);
            playerIntent.putExtra("open_as_background", true);
        }
        // An existing player instance is reused instead of stacked.
        playerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mainActivity.startActivity(playerIntent);
    }
}
