/*
 * Lets remote-playback screens reach the local player UI: its context and host activity, the
 * current media item, controller show and hide, the lock state, bottom-bar and widget callbacks,
 * and title popup events.
 */
package com.welvelix.thvideoplayer.business.videoplayer;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.welvelix.thvideoplayer.model.MediaItemData;
import com.welvelix.thvideoplayer.ui.view.VideoBottomBarView;

/**
 * 远程播放时的界面桥接接口。
 */
public interface RemotePlaybackUiBridge {

    Context getContext();

    /**
     * The item and the host activity are nullable, so callers must handle their absence.
     */
    @Nullable
    MediaItemData getCurrentMediaItemDataForToolbar();

    @Nullable
    Activity getHostActivity();

    void runOnBackPressed();

    void showRemoteLimitedMoreMenu();

    void toggleLockFromRemotePlaybackPage();

    boolean isPlaybackLocked();

    VideoBottomBarView.VideoBottomBarActionListener getVideoBottomBarActionListener();

    FullScreenVideoPlayManager.VideoWidgetControllerCallback getVideoWidgetCallback();

    void syncRemotePlaybackLockIcon(boolean locked);

    void showController(boolean fromUser);

    void hideController(boolean trigger);

    void onRemoteTitlePopupMenuShow();

    void onRemoteTitlePopupMenuDismiss();
}
