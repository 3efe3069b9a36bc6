/*
 * Links the full-screen player's tool sheet to player actions. A tap with a negative action code
 * goes to favorite or activity-level handling. Any other tap runs an ordinal-keyed branch that
 * clicks an action-bar button, toggles mute or opens another sheet. After a handled tap, a posted
 * pass recomputes each entry's checked state through isActionEnabled and redraws the sheet. The
 * state comes from the fragment fields, the action bar, the audio manager and the preferences, not
 * from this class.
 */
package app.player.fullscreen;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.welvelix.thvideoplayer.ui.view.VideoActionBarView;

import analytics.EventTracker;
import app.cast.MediaItemFactory;
import app.handler.AppInitDelegate;
import com.welvelix.thvideoplayer.model.MediaItemData;
import com.welvelix.thvideoplayer.model.ToolActionType;
import player.dialog.PlaybackPositionSource;
import app.player.config.AudioSettings;
import app.player.config.EqualizerSettings;
import floatingwindow.ItemHolder;
import floatingwindow.TimerSheetView;
import app.music.ui.MusicAnalytics;
import videoplayer.VideoPlayerController;

/**
 * Handles taps in the action sheet and reports which actions show as active. Both switches key on
 * ToolActionType.ordinal(), so reordering the enum constants changes which branch runs.
 */
public final class SpeedSleepActionHandler implements ItemHolder.ActionListener {

    /**
     * Shared with the creator. Index 0 is set to true when a negative-code action other than
     * favorite is passed on to the activity.
     */
    public final boolean[] flags;
    public final FragmentActivity activity;
    public final FullScreenVideoWidgetController playerFragment;
    public final ItemHolder sheet;

    public SpeedSleepActionHandler(FullScreenVideoWidgetController fragment, ItemHolder sheet, boolean[] presentedLaterFlag, FragmentActivity activity) {
        this.playerFragment = fragment;
        this.sheet = sheet;
        this.flags = presentedLaterFlag;
        this.activity = activity;
    }

    @Nullable
    public MediaItemData getCurrentItem() {
        VideoPlayManagerImpl.PlaybackActions pc = playerFragment.playerCallbacks;
        // With no playback callbacks, a null playlist and index -1 are passed to the factory.
        return MediaItemFactory.buildItemInfo(pc != null ? pc.getPlaylist() : null, pc != null ? pc.getCurrentIndex() : -1);
    }

    public boolean isActionEnabled(ToolActionType type) {
        VideoActionBarView bar = playerFragment.actionBar;
        // A null type is never active.
        if (type == null) return false;

        VideoPlayerController ctrl = playerFragment.getPlaybackController();
        Activity act = activity;
        // Cases are ToolActionType ordinals. Any ordinal not listed, such as 0 or 6, is never shown
        // as active.
        switch (type.ordinal()) {
            case 1:
                return bar != null && bar.isFillScreen;
            case 2:
                // Speed counts as active whenever its label is anything other than exactly 1X,
                // such as 1.5X or 0.5X.
                return !"1X".equals(EqualizerSettings.getPlaySpeed(act).getText());
            case 3:
                AudioManager audioManager = (AudioManager) act.getSystemService(Context.AUDIO_SERVICE);
                // Mute is judged from the music stream. A volume of 0 breaks out of the switch and
                // returns true, while any other volume, or no audio manager, returns false.
                if (audioManager != null && audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
                    break;
                } else {
                    return false;
                }
            case 4:
                return bar != null && bar.isSubtitleHighlighted;
            case 5:
                // A/B loop is active only when both ends are set, since negative values mean
                // unset. A start of 2000 with an end of -1 therefore reports inactive.
                return playerFragment.abLoopStart >= 0L && playerFragment.abLoopEnd >= 0L;
            case 7:
                SharedPreferences prefs = act.getSharedPreferences("th_video_player_config", Context.MODE_PRIVATE);
                // The value is read directly from the player config preferences and defaults to
                // off when the key is absent.
                return prefs != null ? prefs.getBoolean("equalizer_enabled", false) : false;
            case 8:
                return bar != null && bar.isBookmarkHighlighted;
            case 9:
                return bar != null && bar.isTimerHighlighted;
            case 10:
                // Background audio is active while a controller exists and plays in the
                // background.
                return ctrl != null && ctrl.isBackground;
            case 13:
                return playerFragment.favoriteActive;
            default:
                return false;
        }
        return true;
    }

    @Override
    public void onActionSelected(ToolActionType action, @Nullable MediaItemData item) {
        VideoActionBarView bar = playerFragment.actionBar;
        if (action == null) return;

        int code = action.getCode();
        Activity act = activity;

        // Negative codes are handled without the playback callbacks and return before the ordinal
        // switch. Favorite is the only one handled in this class.
        if (code < 0) {
            if (action == ToolActionType.FAVORITE) {
                AppInitDelegate.PlayerLaunchHandler launchHandler = AudioSettings.holder.speedChangeListener;
                if (launchHandler != null && item != null) {
                    // The current flag is not changed here. The inverted value goes to playAsync
                    // and to the follow-up task along with the sheet, handler and item.
                    boolean newFavorite = !playerFragment.favoriteActive;
                    launchHandler.playAsync(playerFragment.context, item, newFavorite,
                            new FavoriteSwitchTask(this, newFavorite, sheet, launchHandler, item));
                    MusicAnalytics.logEvent("source", "preview_menu", EventTracker.getInstance(), "add_video_to_favorites");
                }
                // The sheet closes even when no handler or item is available.
                sheet.dismiss();
            } else {
                // Other negative-code actions set flags[0] and are forwarded only if the activity
                // implements MediaEventListener.
                flags[0] = true;
                if (act instanceof MediaEventListener) {
                    ((MediaEventListener) act).onMediaEvent(action, item);
                }
                sheet.dismiss();
            }
            return;
        }

        VideoPlayManagerImpl.PlaybackActions controller = playerFragment.playerCallbacks;
        // Non-negative actions need the playback callbacks. Without them, neither a branch nor the
        // checked-state refresh runs.
        if (controller != null) {
            switch (action.ordinal()) {
                case 0:
                    playerFragment.playerCallbacks.showOverlayPermissionDialog();
                    sheet.dismiss();
                    break;
                case 1:
                    // performClick reuses the action bar's own button, so the same handler runs as
                    // for a direct tap.
                    if (bar != null) {
                        View fitScreenButton = bar.fitScreenButton;
                        if (fitScreenButton != null) {
                            fitScreenButton.performClick();
                        }
                    }
                    sheet.dismiss();
                    break;
                case 2:
                    if (bar != null) {
                        View playSpeedButton = bar.playSpeedButton;
                        if (playSpeedButton != null) {
                            playSpeedButton.performClick();
                        }
                    }
                    sheet.dismiss();
                    break;
                case 3:
                    AudioManager audioManager = (AudioManager) act.getSystemService(Context.AUDIO_SERVICE);
                    // The toggle follows the current music volume: a nonzero volume, or no audio
                    // manager, mutes and a volume of 0 unmutes. The sheet stays open in this
                    // branch.
                    if (audioManager == null || audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) != 0) {
                        VideoPlayerController ctrl = playerFragment.videoPlayManager.controller;
                        if (ctrl != null) {
                            ctrl.mute();
                        }
                    } else {
                        VideoPlayerController ctrl = playerFragment.videoPlayManager.controller;
                        if (ctrl != null) {
                            ctrl.unmute();
                        }
                    }
                    break;
                case 4:
                    sheet.dismiss();
                    playerFragment.hideControllers(false);
                    // The sheet is dismissed first, and the subtitle sheet opens 100 ms later
                    // through the sheet's message queue, after the dismissal has been queued.
                    sheet.postDelayed(() -> FullScreenVideoWidgetController.showSubtitleSheet(playerFragment), 100L);
                    break;
                case 5:
                    if (bar != null) {
                        View abLoopButton = bar.abLoopButton;
                        if (abLoopButton != null) {
                            abLoopButton.performClick();
                        }
                    }
                    sheet.dismiss();
                    break;
                case 6:
                    // Ordinal 6 only shows the controller and leaves the sheet open.
                    playerFragment.showController();
                    break;
                case 7:
                    sheet.dismiss();
                    sheet.postDelayed(() -> new VideoActionListener(playerFragment).onEqualizerClick(), 100L);
                    break;
                case 8:
                    sheet.dismiss();
                    sheet.postDelayed(() -> FullScreenVideoWidgetController.showBookmarkSheet(playerFragment), 100L);
                    break;
                case 9:
                    VideoPlayerController ctrl = playerFragment.getPlaybackController();
                    if (ctrl != null) {
                        playerFragment.hideControllers(false);
                        playerFragment.trackSheet = new TimerSheetView(act);
                        playerFragment.trackSheet.setSleepTimerController(ctrl);
                        // The timer sheet reads position and duration from the fragment fields
                        // each time it asks, so it sees live values, not ones copied now.
                        playerFragment.trackSheet.setVideoPlayerInfoProvider(new PlaybackPositionSource() {
                            @Override
                            public long getCurrentPosition() {
                                return SpeedSleepActionHandler.this.playerFragment.currentPosition;
                            }

                            @Override
                            public long getDuration() {
                                return SpeedSleepActionHandler.this.playerFragment.duration;
                            }
                        });
                        playerFragment.trackSheet.setTimerSheetCallback(new CompletionCallback(this, sheet));
                        playerFragment.trackSheet.show();
                    }
                    // trackSheet is replaced on each tap, and the action sheet is dismissed even
                    // when no controller exists.
                    sheet.dismiss();
                    break;
                case 10:
                    FullScreenVideoWidgetController.toggleBackgroundAudio(playerFragment);
                    sheet.dismiss();
                    break;
                default:
                    break;
            }

            // Posted to run after this tap's synchronous work. Each entry's checked flag is
            // recomputed from the current state rather than flipped, and then the sheet redraws.
            sheet.post(() -> {
                for (ItemHolder.Entry entry : sheet.items) {
                    entry.checked = isActionEnabled(entry.action);
                }
                sheet.refresh();
            });
        }
    }
}
