/*
 * Applies the repeat mode held by a mode row when the row is clicked. The full-screen controller
 * is reached through the holder's listener. The mode is set on the playback controller, then the
 * repeat mode field, bottom bar, action bar and playlist sheet are updated on the video manager's
 * view and on the controller itself. Finally a delayed action is posted through the holder.
 * Nothing happens when the holder has no listener.
 */
package floatingwindow;

import android.view.View;

import com.welvelix.thvideoplayer.model.VideoPlayRepeatMode;
import app.player.fullscreen.FullScreenVideoWidgetController;
import app.player.fullscreen.RepeatModeSetter;
import app.player.fullscreen.SpeedSleepActionHandler;
import app.player.fullscreen.VideoPlayManagerImpl;
import videoplayer.VideoPlayerController;
import ui.dialog.input.DelayedAction;

import com.welvelix.thvideoplayer.ui.view.VideoActionBarView;

public final class RepeatModeClickListener implements View.OnClickListener {
    public final ItemHolder owner;
    public final ItemHolder.ModeHolder holder;

    public RepeatModeClickListener(ItemHolder owner, ItemHolder.ModeHolder holder) {
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        ItemHolder dialog = this.owner;
        ItemHolder.ActionListener callback = dialog.callback;
        if (callback != null) {
            VideoPlayRepeatMode settings = this.holder.settings;
            // The listener must be a SpeedSleepActionHandler, or the cast throws
            // ClassCastException.
            FullScreenVideoWidgetController manager = ((SpeedSleepActionHandler) callback).playerFragment;

            VideoPlayManagerImpl videoManager = manager.videoPlayManager;
            if (videoManager != null) {
                VideoPlayerController controller = videoManager.controller;
                if (controller != null) {
                    // Without a playback controller, the mode changes only in the widgets below.
                    controller.setPlayMode(settings);
                }
                
                //  直接设置 repeatMode 并应用到 UI
                FullScreenVideoWidgetController fullScreenManager = videoManager.view;
                fullScreenManager.repeatMode = settings;
                fullScreenManager.withBottomBar(new RepeatModeSetter(settings));
                
                //  同时更新 actionBar 的循环按钮图标（视频调用）
                VideoActionBarView actionBar = fullScreenManager.actionBar;
                if (actionBar != null) {
                    actionBar.setVideoPlayRepeatMode(settings);
                }
                
                //  同步更新 playlistSheet 的内部状态（视频调用）
                PlayerListenerHolder playlistSheet = fullScreenManager.playlistSheet;
                if (playlistSheet != null) {
                    playlistSheet.setVideoPlayRepeatMode(settings);
                }
            }

            // This sits outside the video-manager block, so the controller's own field and widgets
            // are updated even when there is no video manager.
            manager.repeatMode = settings;
            manager.withBottomBar(new RepeatModeSetter(settings));
            
            //  也更新 manager 的 actionBar
            VideoActionBarView managerActionBar = manager.actionBar;
            if (managerActionBar != null) {
                managerActionBar.setVideoPlayRepeatMode(settings);
            }
            
            manager.resetPlaylistSheet();
            
            // Posted through the holder, so it runs after this click handler returns rather than
            // inside it.
            dialog.post(new DelayedAction(dialog, 2));

        }
    }
}
