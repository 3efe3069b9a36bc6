/*
 * Builds and drives the views of the remote (cast) playback page: a title bar with playlist and
 * "more" buttons, a cast-loading overlay, the remote play view, the bottom toolbar and a lock
 * view. setup() must run first, because it looks up every view from the root view; the other
 * methods only act on what it found. Context, callbacks, toolbar data and back or lock handling
 * all come from the bridge. The playlist and more buttons are inserted once, and if the bridge has
 * no widget callback yet, insertion is retried through applyPlaylistAndMoreButtonsWhenReady. The
 * show and hide methods toggle the title bar, bottom bar and lock view as one group.
 */
package com.welvelix.thvideoplayer.ui.view;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.welvelix.common.track.EasyTracker;
import com.welvelix.common.ui.view.TitleBar;
import com.welvelix.thinkcast.ThinkCastController;
import com.welvelix.thvideoplayer.R;
import com.welvelix.thvideoplayer.business.videoplayer.FullScreenVideoPlayManager;
import com.welvelix.thvideoplayer.business.videoplayer.RemotePlaybackUiBridge;
import com.welvelix.thvideoplayer.model.MediaItemData;
import com.welvelix.thvideoplayer.ui.fragment.ThVideoViewFragment;
import com.welvelix.thvideoplayer.utils.ThVideoPlayerUtils;

public final class RemotePlaybackWidgets {

    @NonNull
    private final View mRootView;
    @NonNull
    private final ThVideoViewFragment<?> mHost;
    @NonNull
    private final RemotePlaybackUiBridge mBridge;

    /**
     * These views are assigned in setup() and stay null until then; most methods null-check them,
     * so a view missing from the layout is skipped.
     */
    private View mCastLoadingRoot;
    private VideoRemotePlayView mRemotePlayView;
    private VideoBottomBarView mBottomBarView;
    private FrameLayout mBottomContainer;
    private TitleBar mTitleBar;
    private LockView mRemoteLockView;

    /**
     * Non-null only while a playlist popup is open. A click creates it and onPlaylistViewDismissed
     * clears it, so at most one popup exists at a time.
     */
    @Nullable
    PlaylistPopupView mPlaylistPopupView;
    /**
     * Holds the inflated playlist button view so its page text and visibility can be changed after
     * it is inserted into the title bar.
     */
    @Nullable
    private View mPlaylistTitleButtonView;
    /**
     * Set once both buttons are inserted, so later retries never add duplicate buttons.
     */
    private boolean mPlaylistMoreButtonsApplied;
    /**
     * Remembers a hide request that arrives before the playlist button exists, so the button is
     * hidden as soon as it is created.
     */
    private boolean mHidePlaylistRequested;

    public RemotePlaybackWidgets(@NonNull View rootView,
                                 @NonNull ThVideoViewFragment<?> host,
                                 @NonNull RemotePlaybackUiBridge bridge) {
        mRootView = rootView;
        mHost = host;
        mBridge = bridge;
    }

    /**
     * Call once after the root view is inflated. mBottomBarView is dereferenced here without a
     * null check, so the layout must contain the bottom bar.
     */
    public void setup() {
        Context context = mBridge.getContext();
        mTitleBar = mRootView.findViewById(R.id.remote_title_bar);
        mCastLoadingRoot = mRootView.findViewById(R.id.remote_rl_cast_loading);
        mRemotePlayView = mRootView.findViewById(R.id.remote_view_video_remote_play);
        mBottomBarView = mRootView.findViewById(R.id.remote_view_video_bottom_bar);
        mBottomContainer = mRootView.findViewById(R.id.remote_bottom_container);
        mRemoteLockView = mRootView.findViewById(R.id.remote_lock_view);
        // The title bar is configured with two right-side button slots before the playlist and
        // more buttons are inserted at positions 0 and 1.
        setupTitleBar();
        // If the bridge has no widget callback yet, this returns without setting the applied flag,
        // so applyPlaylistAndMoreButtonsWhenReady can try again later.
        tryApplyPlaylistAndMoreButtons();
        if (mRemoteLockView != null) {
            mRemoteLockView.setLockViewCallback(mBridge::toggleLockFromRemotePlaybackPage);
        }
        mBottomBarView.setActionListener(mBridge.getVideoBottomBarActionListener());
        MediaItemData currentMediaItemData = mBridge.getCurrentMediaItemDataForToolbar();
        mBottomBarView.applyToolbarActions(ThVideoPlayerUtils.getToolbarActionsForDisplay(context, currentMediaItemData));
        mBottomBarView.setIsInRemoteMode(true);
    }

    /**
     * Does nothing without a host activity or title bar. Window insets are applied automatically
     * only on API 30 (R) and above, and popup-menu show and dismiss events are forwarded to the
     * bridge.
     */
    private void setupTitleBar() {
        if (mBridge.getHostActivity() == null || mTitleBar == null) {
            return;
        }
        Context context = mBridge.getContext();
        mTitleBar.getConfigure()
                .showBackButton(view -> mBridge.runOnBackPressed())
                .setRightButtonCount(TitleBar.TitleMode.View, 2)
                .setTitleTextColor(ContextCompat.getColor(context, R.color.white))
                .setTitleButtonColor(ContextCompat.getColor(context, R.color.white))
                .setTitleTextTruncateAt(TitleBar.TitleMode.View, TextUtils.TruncateAt.MIDDLE)
                .setBackgroundColorResId(R.color.transparent)
                .setAutoApplyWindowInsets(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                .setElevation(0f)
                .setForceOverflow(TitleBar.TitleMode.View, false)
                .setCallback(new TitleBar.TitleBarCallback() {
                    @Override
                    public void onPopupMenuShow() {
                        mBridge.onRemoteTitlePopupMenuShow();
                    }

                    @Override
                    public void onPopupMenuDismiss() {
                        mBridge.onRemoteTitlePopupMenuDismiss();
                    }
                })
                .apply();
    }

    /**
     * Public retry hook for when the widget callback becomes available after setup(); it is a
     * no-op once the buttons exist.
     */
    public void applyPlaylistAndMoreButtonsWhenReady() {
        tryApplyPlaylistAndMoreButtons();
    }

    /**
     * Needs both the title bar and a widget callback. It inserts the playlist button at index 0
     * and the more button at index 1.
     */
    private void tryApplyPlaylistAndMoreButtons() {
        if (this.mPlaylistMoreButtonsApplied) {
            return;
        }
        Context context = mBridge.getContext();
        FullScreenVideoPlayManager.VideoWidgetControllerCallback videoWidgetCallback = mBridge.getVideoWidgetCallback();
        if (this.mTitleBar != null && videoWidgetCallback != null) {
            this.mPlaylistTitleButtonView = View.inflate(context, R.layout.title_button_view_playlist, null);
            com.welvelix.common.ui.view.TitleBar.TitleButtonInfo playlistButton = (new com.welvelix.common.ui.view.TitleBar.TitleButtonBuilder())
                    .name(context.getString(R.string.playlist))
                    .view(this.mPlaylistTitleButtonView)
                    .onClick((view, info, buttonId) -> {
                        // The click is always logged, but a second click while a popup is open is
                        // then ignored.
                        EasyTracker.getInstance().sendEvent("click_playlist", null);
                        if (RemotePlaybackWidgets.this.mPlaylistPopupView != null) {
                            return;
                        }
                        RemotePlaybackWidgets.this.mPlaylistPopupView = new PlaylistPopupView(context);
                        RemotePlaybackWidgets.this.mPlaylistPopupView.setPlaylistCallback(new PlaylistPopupView.PlaylistCallback() {
                            // The popup does not change the repeat mode itself. It asks the
                            // callback to change it, then reads the new mode back and redraws its
                            // button.
                            public void onVideoPlayRepeatModeButtonClicked() {
                                if (videoWidgetCallback != null) {
                                    EasyTracker.getInstance().sendEvent("click_play_order", (new EasyTracker.EventParamBuilder()).add("source", "playlist").build());
                                    videoWidgetCallback.onVideoPlayRepeatModeButtonClick();
                                    if (RemotePlaybackWidgets.this.mPlaylistPopupView != null) {
                                        RemotePlaybackWidgets.this.mPlaylistPopupView.setVideoPlayRepeatMode(videoWidgetCallback.getRepeatMode());
                                        RemotePlaybackWidgets.this.mPlaylistPopupView.refreshPlayModeButton();
                                    }
                                }
                            }

                            public void onPlaylistItemClicked(int index) {
                                (new Handler()).postDelayed(() -> {
                                    if (videoWidgetCallback != null) {
                                        videoWidgetCallback.onPlaylistItemClicked(index);
                                    }
                                }, 500L);
                                if (RemotePlaybackWidgets.this.mPlaylistPopupView != null) {
                                    RemotePlaybackWidgets.this.mPlaylistPopupView.dismiss();
                                }
                            }

                            public void onPlaylistViewDismissed() {
                                // Clearing the reference lets the next click build a new popup.
                                RemotePlaybackWidgets.this.mPlaylistPopupView = null;
                            }
                        });
                        // The popup opens on the callback's adapter, with the current index and
                        // repeat mode as they are at click time.
                        RemotePlaybackWidgets.this.mPlaylistPopupView.show(videoWidgetCallback.getVideoAdapter(), videoWidgetCallback.getCurrentIndex(), videoWidgetCallback.getRepeatMode());
                    }).create();
            TitleBar mTitleBar = RemotePlaybackWidgets.this.mTitleBar;
            mTitleBar.insertButton(TitleBar.TitleMode.View, playlistButton, 0);
            TitleBar.TitleButtonInfo moreButton = new TitleBar.TitleButtonInfo(new TitleBar.IconResHolder(com.welvelix.common.ui.R.drawable.th_ic_vector_more),
                    new TitleBar.NameResHolder(com.welvelix.common.ui.R.string.more), (view, info, buttonId) -> RemotePlaybackWidgets.this.mBridge.showRemoteLimitedMoreMenu());
            RemotePlaybackWidgets.this.mTitleBar.insertButton(TitleBar.TitleMode.View, moreButton, 1);
            // Applies a hidePlaylistTitleButton call that came before the button was created.
            if (RemotePlaybackWidgets.this.mHidePlaylistRequested && RemotePlaybackWidgets.this.mPlaylistTitleButtonView != null) {
                RemotePlaybackWidgets.this.mPlaylistTitleButtonView.setVisibility(View.GONE);
            }

            RemotePlaybackWidgets.this.mPlaylistMoreButtonsApplied = true;
        }
    }

    /**
     * Does nothing until the playlist button is inflated. The text is not stored, so text sent
     * earlier is not shown on a button created later.
     */
    public void updatePlaylistPageText(@NonNull String pageText) {
        if (this.mPlaylistTitleButtonView != null) {
            TextView playlistTextView = this.mPlaylistTitleButtonView.findViewById(R.id.tv_playlist);
            if (playlistTextView != null) {
                playlistTextView.setText(pageText);
            }
        }
    }

    /**
     * The flag is set first, so both an existing button and one inserted later end up hidden.
     * Nothing in this class shows it again.
     */
    public void hidePlaylistTitleButton() {
        this.mHidePlaylistRequested = true;
        if (this.mPlaylistTitleButtonView != null) {
            this.mPlaylistTitleButtonView.setVisibility(View.GONE);
        }
    }

    /**
     * Swaps the remote play view for the loading overlay; hideCastLoading reverses the swap.
     */
    public void showCastLoading() {
        if (this.mCastLoadingRoot != null) {
            this.mCastLoadingRoot.setVisibility(View.VISIBLE);
        }

        if (this.mRemotePlayView != null) {
            this.mRemotePlayView.setVisibility(View.GONE);
        }
    }

    public void hideCastLoading() {
        if (this.mCastLoadingRoot != null) {
            this.mCastLoadingRoot.setVisibility(View.GONE);
        }

        if (this.mRemotePlayView != null) {
            this.mRemotePlayView.setVisibility(View.VISIBLE);
        }

        // Refreshes the device label from the cast controller only when a device is currently
        // playing; otherwise the previous name stays.
        if (ThinkCastController.getInstance().getPlayingCastDevice() != null && this.mRemotePlayView != null) {
            this.mRemotePlayView.updatePlayDeviceName(ThinkCastController.getInstance().getPlayingCastDevice().getDisplayName());
        }
    }

    /**
     * Forwards the orientation change to the two views that adjust their own layout.
     */
    public void onOrientationChanged() {
        if (this.mRemotePlayView != null) {
            this.mRemotePlayView.onOrientationChanged();
        }
        if (this.mBottomBarView != null) {
            this.mBottomBarView.onOrientationChanged();
        }
    }

    public void setTitle(String title) {
        if (mTitleBar != null) {
            mTitleBar.updateTitleText(TitleBar.TitleMode.View, title);
        }
    }

    /**
     * Recomputes the toolbar actions from the bridge's current media item, as setup() does, for
     * example after the item changes. It is a no-op before setup().
     */
    public void refreshToolbarActions() {
        if (mBottomBarView == null) {
            return;
        }
        Context context = mBridge.getContext();
        MediaItemData currentMediaItemData = mBridge.getCurrentMediaItemDataForToolbar();
        mBottomBarView.applyToolbarActions(ThVideoPlayerUtils.getToolbarActionsForDisplay(context, currentMediaItemData));
    }

    /**
     * With lockViewOnly true, only the lock view is shown and the title and bottom bars stay as
     * they were. The same animation instance is passed to every view shown.
     */
    public void showPlaybackChrome(@Nullable Animation animation, boolean lockViewOnly) {
        if (!lockViewOnly) {
            if (mTitleBar != null) {
                mTitleBar.show(animation);
            }
            if (mBottomBarView != null) {
                mBottomBarView.show(animation);
            }
        }
        if (mRemoteLockView != null) {
            mRemoteLockView.show(animation);
        }
    }

    /**
     * The passed animation only decides whether to fade. Each view gets its own fade_out loaded
     * from resources instead of that instance.
     */
    public void hidePlaybackChrome(@Nullable Animation animation) {
        hideRemoteChromeView(mTitleBar, animation != null);
        hideRemoteChromeView(mBottomBarView, animation != null);
        hideRemoteChromeView(mRemoteLockView, animation != null);
    }

    private static void hideRemoteChromeView(@Nullable View view, boolean animate) {
        if (view == null) {
            return;
        }
        // Cancels any running animation first, so an earlier fade cannot finish on top of this
        // one.
        view.clearAnimation();
        if (animate) {
            Animation animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.fade_out);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    view.setVisibility(View.INVISIBLE);
                }
            });
            // The view is made visible so the fade starts from a visible state. It becomes
            // INVISIBLE only at the end, which keeps its layout space, unlike GONE.
            view.setVisibility(View.VISIBLE);
            view.startAnimation(animation);
        } else {
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Set the lock state icon for remote mode.
     *
     * @param isLocked {@code true} to show lock icon, {@code false} to show unlock icon
     */
    public void setRemoteLockIconLocked(boolean isLocked) {
        if (mRemoteLockView == null) {
            return;
        }
        // Changes only the button image. The lock state itself is handled through the bridge
        // callback set in setup().
        mRemoteLockView.lockButton.setImageResource(isLocked ? R.drawable.ic_movie_locked : R.drawable.ic_movie_unlocked);
    }

    /**
     * Apply left and bottom padding to the remote mode lock view.
     */
    public void applyRemoteLockInsets(int leftPadding, int bottomPadding) {
        if (mRemoteLockView != null) {
            // Top and right padding are reset to 0 on each call.
            mRemoteLockView.setPadding(leftPadding, 0, 0, bottomPadding);
        }
    }

    @Nullable
    public TitleBar getTitleBar() {
        return mTitleBar;
    }

    @Nullable
    public FrameLayout getBottomContainer() {
        return mBottomContainer;
    }

    @Nullable
    public VideoBottomBarView getBottomBarView() {
        return mBottomBarView;
    }

    /**
     * The value is assigned in setup(), so this is meaningful only after setup() has run.
     */
    @NonNull
    public VideoRemotePlayView getRemotePlayView() {
        return mRemotePlayView;
    }

    @Nullable
    public PlaylistPopupView getPlaylistPopupView() {
        // Returns null unless a playlist popup is currently open.
        return this.mPlaylistPopupView;
    }
}
