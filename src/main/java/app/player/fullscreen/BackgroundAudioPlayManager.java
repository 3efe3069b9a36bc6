/*
 * Drives the background, audio-only player screen from the shared VideoPlayerController held in
 * ControllerHolder. The constructor keeps that controller only if it is already in background
 * mode. registerCallback then subscribes this object, so controller events update the
 * SpeedMenuHolder widgets. syncCurrentVideoState and syncWidgets pull the whole current state at
 * once: title, playlist position, duration, position, buttons, bookmarks and A-B loop. The
 * individual callbacks each refresh only the widget they affect. Widget updates are skipped while
 * widgets or controller is null, so widgets must be assigned before anything is shown.
 */
package app.player.fullscreen;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.view.View;

import androidx.annotation.Nullable;

import com.welvelix.common.ui.view.TitleBar;
import com.welvelix.thvideoplayer.business.videoplayer.VideoBackgroundPlayService;
import com.welvelix.thvideoplayer.ui.view.AbLoopSeekBar;
import com.welvelix.thvideoplayer.ui.view.RippleButtonView;

import java.util.ArrayList;
import java.util.Collections;

import app.cast.MediaItemFactory;
import app.player.config.EqualizerSettings;
import app.database2.BookmarkDao;
import app.logging.Logger2;
import logging.LogUtils;
import app.download.list.MediaCursor;
import com.welvelix.thvideoplayer.model.dataadapter.VideoPlayAdapter;
import com.welvelix.thvideoplayer.model.PlaySpeed;
import com.welvelix.thvideoplayer.model.VideoPlayState;
import com.welvelix.thvideoplayer.model.VideoPlayRepeatMode;
import videoplayer.ControllerHolder;
import com.welvelix.thvideoplayer.business.VideoPlayerControllerCallbacks.PlaybackLifecycleCallback;
import com.welvelix.thvideoplayer.business.VideoPlayerControllerCallbacks.UIPageCallback;
import com.welvelix.thvideoplayer.model.VideoPlayLocation;
import videoplayer.VideoPlayerController;

/**
 * 后台音频播放管理：同步底部控制栏、标题、播放状态、书签与 AB 循环等控件。
 */
public final class BackgroundAudioPlayManager implements UIPageCallback, PlaybackLifecycleCallback {
    public static final Logger2 LOG = new Logger2("BackgroundAudioPlayManagerImpl");

    /**
     * Application context, used to start the background service, to read settings and to open
     * BookmarkDao.
     */
    @Nullable
    public final Context context;
    /**
     * Null when the holder had no controller or background play was not enabled. Every method
     * checks it before use.
     */
    @Nullable
    public VideoPlayerController controller;
    /**
     * Assigned from outside after construction; the sync methods and widget-updating callbacks do
     * nothing until then.
     */
    @Nullable
    public SpeedMenuHolder widgets;

    public BackgroundAudioPlayManager(@Nullable Context context) {
        this.context = context.getApplicationContext();
        // Taken from the ControllerHolder singleton, so this manager shares the same controller
        // instance as the other player screens.
        this.controller = ControllerHolder.getInstance().controller;

        // The controller is kept only when its isBackground flag is already true, and
        // setIsBackground(true) is applied again. Otherwise it is dropped, which makes
        // registerCallback and the sync methods no-ops.
        if (this.controller != null && this.controller.isBackground) {
            this.controller.setIsBackground(true);
            LOG.debug("BackgroundAudioPlayManagerImpl: LocalPlayer set to background (audio-only) mode");
        } else {
            LOG.error("BackgroundAudioPlayManagerImpl: Controller is null or background play not enabled in Holder", null);
            this.controller = null;
        }
    }

    /**
     * If the controller has left background mode since construction, the flag is set again and the
     * service restarted before playback. It does nothing when already in background mode or when
     * the controller or context is null.
     */
    public final void ensureBackgroundPlayAndServiceBeforePlay() {
        if (this.controller != null && this.context != null && !this.controller.isBackground) {
            LOG.debug("ensureBackgroundPlayAndServiceBeforePlay: re-enabling background and starting service");
            this.controller.isBackground = true;
            this.controller.setIsBackground(true);
            if (this.controller != null) {
                this.context.startService(new Intent(this.context, VideoBackgroundPlayService.class));
                LOG.debug("startBackgroundAudioService: Service started");
            } else {
                LOG.error("startBackgroundAudioService: Controller or Context is null", null);
            }
        }
    }

    /**
     * Both callback interfaces must be registered after construction for controller events to
     * reach the widgets.
     */
    public final void registerCallback() {
        if (this.controller == null) {
            LOG.error("registerCallback: Controller is null", null);
            return;
        }
        this.controller.addUIPageCallback(this);
        this.controller.addPlaybackLifecycleCallback(this);
        LOG.debug("registerCallback: Callbacks added to Controller");
    }

    public final void syncCurrentVideoState() {
        if (this.controller == null || this.widgets == null) {
            LOG.debug("syncCurrentVideoState: Controller or Widgets is null");
            return;
        }
        // When the duration is not yet known (0 or less) and a playlist exists, updateState is
        // asked to refresh the controller before its fields are read.
        if (this.controller.lastDuration <= 0 && this.controller.playlistAdapter != null) {
            this.controller.updateState();
        }
        // An empty or null currentName falls back to the playlist name at currentIndex,
        // bounds-checked. Example: index 3 in a 3-item list gives no title, and the title bar
        // keeps its text.
        String title = this.controller.currentName;
        if (title == null || title.isEmpty()) {
            VideoPlayAdapter adapter = this.controller.playlistAdapter;
            int position = this.controller.currentIndex;
            if (adapter != null && position >= 0 && position < adapter.getCount()) {
                title = adapter.getName(position);
            }
        }
        if (title != null && !title.isEmpty()) {
            SpeedMenuHolder holder = this.widgets;
            if (holder.titleBar != null && !title.isEmpty()) {
                holder.titleBar.updateTitleText(TitleBar.TitleMode.View, title);
            }
        }
        VideoPlayAdapter adapter2 = this.controller.playlistAdapter;
        if (adapter2 != null && this.controller.currentIndex >= 0) {
            // Playlist position is shown only for a non-negative index, using the adapter's item
            // count as total.
            this.widgets.setPlaylistPosition(this.controller.currentIndex, adapter2.getCount());
        }
        syncWidgets(this.widgets);
        // The cover animation pauses only for exactly Pause; Buffering and Completed leave it
        // running.
        boolean isPaused = this.controller.playbackState == VideoPlayState.Pause;
        this.widgets.setCoverAnimationPaused(isPaused);
        this.widgets.updateFavoriteButton();
        LogUtils.appendAndLog(new StringBuilder("syncCurrentVideoState: State synced - title=").append(title).append(", index="),
                this.controller.currentIndex, LOG);
    }

    /**
     * Sets duration before position, then refreshes the buttons. It loads bookmarks for the
     * current item, sorted by DurationComparator, into widgets.actionList, and then chooses
     * between the A-B loop bar and the bookmark bar.
     */
    public final void syncWidgets(@Nullable SpeedMenuHolder widgets) {
        if (widgets == null) {
            return;
        }
        View bottomBar = widgets.bottomBar;
        ArrayList actionList = widgets.actionList;
        VideoPlayerController ctrl = this.controller;
        if (ctrl == null) {
            return;
        }
        widgets.setTotalDuration(ctrl.lastDuration);
        widgets.onPositionChanged(ctrl.lastPosition, false);
        widgets.updatePlayPauseButtons();
        // Speed text comes from saved EqualizerSettings, not from the controller.
        widgets.setSpeedText(EqualizerSettings.getPlaySpeed(bottomBar.getContext()).getText());
        widgets.updatePlayModeButton();
        RippleButtonView volumeButton = widgets.volumeButton;
        if (volumeButton != null) {
            // "audio" is the audio service. The button is highlighted when music volume is 0.
            AudioManager audioManager = (AudioManager) bottomBar.getContext().getSystemService("audio");
            volumeButton.setHighlighted(audioManager != null && audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0);
        }
        widgets.updatePrevNextButtons();
        widgets.updateTimerButton();
        widgets.updateEqualizerButton();
        if (ctrl != null) {
            VideoPlayAdapter adapter = ctrl.playlistAdapter;
            if (adapter != null) {
                int position = ctrl.currentIndex;
                if (position >= 0 && position < adapter.getCount()) {
                    Uri uri = adapter.getUri(position);
                    if (uri != null) {
                        String path;
                        // Bookmarks are looked up by key: a file URI uses its path, other schemes
                        // use the whole URI string.
                        if ("file".equals(uri.getScheme())) {
                            path = uri.getPath();
                        } else {
                            path = uri.toString();
                        }
                        if (path != null) {
                            // A failure while loading or applying bookmarks is logged, and the
                            // rest of the sync continues.
                            try {
                                BookmarkDao dao = new BookmarkDao(this.context);
                                ArrayList rawList = dao.findBookmarks(path);
                                ArrayList sorted = new ArrayList(rawList);
                                Collections.sort(sorted, new DurationComparator());
                                // actionList is refilled in place, so both seek bars are given the
                                // same list object.
                                actionList.clear();
                                actionList.addAll(sorted);
                                if (widgets.bookmarkSeekBar != null) {
                                    widgets.bookmarkSeekBar.setBookmarks(actionList);
                                }
                                if (widgets.abLoopSeekBar != null) {
                                    widgets.abLoopSeekBar.setBookmarks(actionList);
                                }
                            } catch (Exception e) {
                                LOG.error("loadAndSyncBookmarks error", e);
                            }
                        }
                    }
                }
            }
        }
        // The controller's pendingSeekFrom and pendingSeekTo are the loop bounds. When both are 0
        // or more, an A-B loop is active.
        long loopStart = ctrl.pendingSeekFrom;
        long loopEnd = ctrl.pendingSeekTo;
        widgets.loopStartMs = loopStart;
        widgets.loopEndMs = loopEnd;
        if (loopStart >= 0 && loopEnd >= 0 && widgets.totalDurationMs > 0 && widgets.currentPositionMs >= 0 && widgets.abLoopSeekBar != null) {
            // Progress is converted by MediaItemFactory.getClampedSeconds and then capped at the
            // bar's max. A max of 0 or less sets progress to 0.
            int progress = MediaItemFactory.getClampedSeconds(widgets.currentPositionMs, widgets.totalDurationMs);
            int max = widgets.abLoopSeekBar.getMax();
            widgets.abLoopSeekBar.setProgress(max > 0 ? Math.min(progress, max) : 0);
        }
        // An active loop shows the A-B bar and hides the bookmark bar. Without a loop it is the
        // reverse, and only the bookmark bar gets its progress set.
        if (loopStart >= 0 && loopEnd >= 0) {
            if (widgets.abLoopSeekBar != null) {
                widgets.abLoopSeekBar.setVisibility(View.VISIBLE);
            }
            View view = widgets.bookmarkSeekBar;
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        } else {
            if (widgets.totalDurationMs > 0 && widgets.currentPositionMs >= 0 && widgets.bookmarkSeekBar != null) {
                int progress = MediaItemFactory.getClampedSeconds(widgets.currentPositionMs, widgets.totalDurationMs);
                int max = widgets.bookmarkSeekBar.getMax();
                widgets.bookmarkSeekBar.setProgress(max > 0 ? Math.min(progress, max) : 0);
            }
            if (widgets.abLoopSeekBar != null) {
                widgets.abLoopSeekBar.setVisibility(View.GONE);
            }
            View bookmarkSeekBar = widgets.bookmarkSeekBar;
            if (bookmarkSeekBar != null) {
                bookmarkSeekBar.setVisibility(View.VISIBLE);
            }
        }
        // The loop bounds, including negative "no loop" values, are copied to the bar, which is
        // then redrawn. Bookmarks are set on it in both modes.
        AbLoopSeekBar abLoopSeekBar = widgets.abLoopSeekBar;
        if (abLoopSeekBar != null) {
            abLoopSeekBar.loopStartMillis = loopStart;
            abLoopSeekBar.loopEndMillis = loopEnd;
            abLoopSeekBar.invalidate();
            widgets.abLoopSeekBar.setBookmarks(actionList);
        }
    }

    @Override
    public final void onGetDuration(long duration) {
        LOG.debug("onGetDuration: duration=" + duration);
        if (this.widgets != null) {
            this.widgets.setTotalDuration(duration);
        }
    }

    @Override
    public final void onCurrentPosition(long position, boolean isUserSeek) {
        if (this.widgets != null) {
            this.widgets.onPositionChanged(position, isUserSeek);
        }
    }

    @Override
    public final void onSubtitleLoaded(boolean flag, @Nullable String message) {
    }

    @Override
    public final void onTitleChanged(String title) {
        LOG.debug("onTitleChanged: title=" + title);
        // Null or empty titles are ignored, so the last shown title stays.
        if (this.widgets != null && this.widgets.titleBar != null && title != null && !title.isEmpty()) {
            this.widgets.titleBar.updateTitleText(TitleBar.TitleMode.View, title);
        }
    }

    @Override
    public final void onVideoPlayStateChanged(VideoPlayState state, boolean fromUser) {
        LOG.debug("onVideoPlayStateChanged: state=" + state + ", fromUser=" + fromUser);
        if (this.widgets != null) {
            // Cover animation pauses only on Pause, the same rule as in syncCurrentVideoState.
            this.widgets.setCoverAnimationPaused(state == VideoPlayState.Pause);
            this.widgets.updatePlayPauseButtons();
        }
    }

    @Override
    public final void onVideoPlayError(int videoIndex, int errorCode) {
        String message = "onVideoPlayError: videoIndex=" + videoIndex + ", errorCode=" + errorCode;
        LOG.error(message, null);
    }

    @Override
    public final void onVideoClosed(int index) {
        LOG.debug("onVideoClosed: index=" + index);
    }

    @Override
    public final void onVideoLoaded(boolean playFromLastPosition) {
        LOG.debug("onVideoLoaded: playFromLastPosition=" + playFromLastPosition);
        if (this.widgets != null) {
            syncWidgets(this.widgets);
        }
    }

    @Override
    public final void onVideoOpened(int index) {
        LOG.debug("onVideoOpened: index=" + index);
        // Uses the index from the event rather than the controller's currentIndex.
        if (this.widgets != null && this.controller != null && this.controller.playlistAdapter != null) {
            VideoPlayAdapter adapter = this.controller.playlistAdapter;
            this.widgets.setPlaylistPosition(index, adapter.getCount());
        }
    }

    @Override
    public final boolean isPaused() {
        return this.controller != null && this.controller.isBackground && this.controller.playbackState == VideoPlayState.Pause;
    }

    @Override
    public final void actionBeforeOpenNextVideo(int closedIndex, int nextIndex) {
        LOG.debug("actionBeforeOpenNextVideo: closed=" + closedIndex + ", next=" + nextIndex);
    }

    @Override
    public final void onPlaySpeedChanged(PlaySpeed playSpeed) {
        LOG.debug("onPlaySpeedChanged: playSpeed=" + (playSpeed != null ? playSpeed.getText() : "null"));
        if (this.widgets != null) {
            this.widgets.setSpeedText(EqualizerSettings.getPlaySpeed(this.widgets.bottomBar.getContext()).getText());
        }
    }

    @Override
    public final void onBufferedPosition(int percent) {
    }

    @Override
    public final void onVideoPlayRepeatModeChanged(VideoPlayRepeatMode mode) {
        LOG.debug("onVideoPlayRepeatModeChanged: mode=" + mode);
        if (this.widgets != null) {
            this.widgets.updatePlayModeButton();
        }
    }

    @Override
    public final void onVolumeChanged(boolean muted) {
        LOG.debug("onVolumeChanged: isMuted=" + muted);
        if (this.widgets != null) {
            RippleButtonView volumeButton = this.widgets.volumeButton;
            if (volumeButton != null) {
                AudioManager audioManager = (AudioManager) this.widgets.bottomBar.getContext().getSystemService("audio");
                volumeButton.setHighlighted(audioManager != null && audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0);
            }
        }
    }

    @Override
    public final void onShowControllers() {
    }

    @Override
    public final void onSleepTimerStateChanged() {
        if (this.widgets != null) {
            this.widgets.updateTimerButton();
        }
    }

    @Override
    public final void onHideControllers() {
    }

    @Override
    public final void onVideoPlayLocationChanged(VideoPlayLocation location) {
    }

    @Override
    public final void onSleepTimerFired() {
    }

    @Override
    public final boolean beforePlayFromFirst() {
        return false;
    }

    @Override
    public final boolean onRemotePlayError(int errorCode) {
        return false;
    }
}
