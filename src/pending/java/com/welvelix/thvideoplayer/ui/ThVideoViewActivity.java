/*
 * Hosts one full-screen video fragment in a black window and lets the activity and fragment call
 * each other through the fragment manager. onCreate clears the light status-bar and navigation-bar
 * settings. On first creation it copies the launch intent's extras into the fragment's arguments
 * and adds the fragment under the tag VIDEO_FRAGMENT. Most activity methods find the fragment by
 * that tag and return null, -1 or nothing when it is absent. Several fragment callbacks call into
 * the activity, which calls back into the tagged fragment's base-class implementation, so the
 * inherited behavior still runs, on the fragment registered under the tag. While the controller
 * view is in remote mode, the activity also intercepts the volume keys and directs them at the
 * current cast device.
 */
package com.welvelix.thvideoplayer.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.welvelix.common.UriData;
import com.welvelix.common.ui.activity.ThemedBaseActivity;
import com.welvelix.common.ui.view.TitleBar;

import callback.VolumeUpCallback;

import cast.ElleTiaController;

import com.welvelix.thinkcast.core.CastDevice;

import java.util.ArrayList;
import java.util.List;

import app.player2.PlayerState;

import app.mvp.base.Presenter;

import oneplayer.local.web.video.player.downloader.vault.R;

import player.AppLogger;
import player.PlayerController;
import player.VideoPlayManager;

import com.welvelix.common.util.AndroidUtils;

import videoplayer.BaseVideoViewFragment;
import com.welvelix.thvideoplayer.business.videoplayer.FullScreenVideoPlayManagerImpl;
import videoplayer.VolumeDownCallback;

import view.PlayerVideoView;

public class ThVideoViewActivity<P extends Presenter> extends ThemedBaseActivity<P> {

    private static final String TAG = AppLogger.TAG;

    /**
     * Public constant with value 0; the fragment's onPlayStarted reads it into a local.
     */
    @SuppressWarnings("unused")
    public static final int defaultIndex = 0;

    /**
     * Called by VideoFragment.getTitleBarButtons. It answers with the tagged fragment's base-class
     * buttons through getPlaylist, so the override ends up with the inherited list, or null when
     * no fragment is registered under the tag.
     */
    public List<TitleBar.TitleButtonInfo> getPlaylistItems() {
        VideoFragment f = (VideoFragment) getSupportFragmentManager().findFragmentByTag("VIDEO_FRAGMENT");
        if (f == null) {
            return null;
        }
        return f.getPlaylist();
    }

    /**
     * Second leg of the state round trip: VideoFragment.handlePlayerState forwards here, and
     * applyState runs the base handlePlayerState on the tagged fragment. Without a tagged fragment
     * the state is dropped.
     */
    public void applyPlayerState(@NonNull PlayerState state) {
        VideoFragment f = (VideoFragment) getSupportFragmentManager().findFragmentByTag("VIDEO_FRAGMENT");
        if (f == null) {
            return;
        }
        f.applyState(state);
    }

    public void notifyVideoIndex(int index) {
        VideoFragment f = (VideoFragment) getSupportFragmentManager().findFragmentByTag("VIDEO_FRAGMENT");
        if (f == null) {
            return;
        }
    }

    public final void refreshTitleBar() {
        // The fragment is held as the base type, so updateTitleBar resolves to the inherited
        // title-bar refresh. Nothing happens if the tag lookup fails.
        BaseVideoViewFragment f = (VideoFragment) getSupportFragmentManager().findFragmentByTag("VIDEO_FRAGMENT");
        if (f == null) {
            return;
        }
        f.updateTitleBar();
    }

    /**
     * Copies playSource, playStatus and the current index from the tagged fragment into a fresh
     * PlayerState. It then calls updatePlaybackState and passes the snapshot to handlePlayerState,
     * which loops through applyPlayerState into the base handler.
     */
    public final void sendPlayerState() {
        VideoFragment f = (VideoFragment) getSupportFragmentManager().findFragmentByTag("VIDEO_FRAGMENT");
        if (f == null) {
            return;
        }
        PlayerState state = new PlayerState();
        state.playSource = f.playSource;
        state.playStatus = f.playStatus;
        state.currentIndex =  f.getCurrentVideoIndex();
        // The fields were read before this call, so any change updatePlaybackState makes to them
        // is not in the snapshot handed on below.
        f.updatePlaybackState();
        f.handlePlayerState(state);
    }

    public void refreshPlayerState() {
        sendPlayerState();
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AndroidUtils.setLightStatusBar(getWindow(), false);
        AndroidUtils.setLightNavigationBar(getWindow(), false);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        // The layout must contain the fragment_container view that the transaction below adds the
        // fragment to.
        setContentView(R.layout.th_activity_video_view);

        // Only on first creation. After a configuration change or process restore, the
        // FragmentManager re-creates the fragment with its saved arguments, so adding another here
        // would put a second fragment under the same tag.
        if (savedInstanceState == null) {
            VideoFragment videoFragment = new VideoFragment();
            // Set argument to fragment
            Intent intent = getIntent();
            ArrayList<UriData> dataList = intent.getParcelableArrayListExtra("url_data_list");
            UriData dataItem = intent.getParcelableExtra("url_data");
            boolean secure = intent.getBooleanExtra("secure", false);
            boolean useExoPlayer = intent.getBooleanExtra("use_exoplayer", false);
            boolean skipGuideTipShow = intent.getBooleanExtra("skip_slide_tip_show", false);
            boolean hidePlayList = intent.getBooleanExtra("hide_playlist", false);
            // A missing index and a missing id both default to -1, and the fragment receives that
            // unchanged. All boolean flags default to false.
            int index = intent.getIntExtra("current_index", -1);
            long currentId = intent.getLongExtra("current_id", -1);
            boolean showControllerWhenOpen = intent.getBooleanExtra("show_controller_when_open", false);
            boolean showCastDetectionWhenOpen = intent.getBooleanExtra("show_cast_detection_when_open", false);

            // The whole extras bundle is forwarded as well, so the fragment can read extras beyond
            // the named keys. getExtras returns null when the intent carries no extras.
            Bundle extras = intent.getExtras();

            Bundle argument = new Bundle();
            argument.putParcelableArrayList("argument_key_uri_data_list", dataList);
            argument.putParcelable("argument_key_uri_data", dataItem);
            argument.putBoolean("argument_key_is_secure", secure);
            argument.putBoolean("argument_use_exo_player", useExoPlayer);
            argument.putBoolean("argument_key_skip_guide", skipGuideTipShow);
            argument.putBoolean("argument_key_hide_playlist", hidePlayList);
            argument.putBoolean("argument_show_controller_when_open", showControllerWhenOpen);
            argument.putBoolean("argument_show_cast_detection_when_open", showCastDetectionWhenOpen);
            argument.putInt("argument_key_initial_video_index", index);
            argument.putLong("argument_key_current_id", currentId);
            argument.putBundle("argument_intent_extras_bundle", extras);
            videoFragment.setArguments(argument);

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.fragment_container, videoFragment, "VIDEO_FRAGMENT");
            // commit schedules the transaction rather than running it at once, so
            // findFragmentByTag can still return null until it executes. Every lookup in this
            // class checks for that null.
            ft.commit();
        }
    }

    /**
     * Whenever the controller view is in remote mode, volume up and down are consumed by returning
     * true, even if the play manager is not casting or no cast device is set, so the phone's own
     * volume is not changed then. Other keys, or any key outside remote mode, get the default
     * handling.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        BaseVideoViewFragment f = (BaseVideoViewFragment) getSupportFragmentManager().findFragmentByTag("VIDEO_FRAGMENT");
        if (f == null) {
            return super.onKeyDown(keyCode, event);
        }

        // While casting, volume keys adjust the cast device instead of the phone
        if (f.controllerView != null && f.controllerView.isRemoteMode) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                if (f.playManager != null && f.playManager.isCasting()) {
                    FullScreenVideoPlayManagerImpl.logger.debug("==============> FullScreenVideoPlayManagerImpl > onVolumeUpKeyPressed > up start");
                    ElleTiaController controller = ElleTiaController.getInstance();
                    VolumeUpCallback callback = new VolumeUpCallback(controller);
                    CastDevice castDevice = controller.playingCastDevice;
                    // Without a playing cast device there is nothing to query. The error is logged
                    // and the key is still consumed.
                    if (castDevice == null) {
                        ElleTiaController.logger.error("==============> ThinkCastController > getVolumePercentage > Call setPlayingCastDevice first!", null);
                        return true;
                    }
                    // The device is asked for its volume percentage and the callback built around
                    // the controller is handed to that request. The down branch below follows the
                    // same pattern with VolumeDownCallback.
                    castDevice.getVolumePercentage(callback);
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                if (f.playManager != null && f.playManager.isCasting()) {
                    FullScreenVideoPlayManagerImpl.logger.debug("==============> FullScreenVideoPlayManagerImpl > onVolumeDownKeyPressed > down start");
                    ElleTiaController controller = ElleTiaController.getInstance();
                    VolumeDownCallback callback = new VolumeDownCallback(controller);
                    CastDevice castDevice = controller.playingCastDevice;
                    if (castDevice == null) {
                        ElleTiaController.logger.error("==============> ThinkCastController > getVolumePercentage > Call setPlayingCastDevice first!", null);
                        return true;
                    }
                    castDevice.getVolumePercentage(callback);
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns a new PlayerVideoView for the given context only while the tagged fragment exists.
     * The fragment's createVideoView override calls this.
     */
    public PlayerVideoView createVideoView(Context context) {
        VideoFragment f = (VideoFragment) getSupportFragmentManager().findFragmentByTag("VIDEO_FRAGMENT");
        if (f == null) {
            return null;
        }
        return new PlayerVideoView(context);
    }

    /**
     * Walks from the fragment to playManager to playerController, returning null if either link is
     * missing.
     */
    public final PlayerController getPlayerController() {
        VideoFragment f = (VideoFragment) getSupportFragmentManager().findFragmentByTag("VIDEO_FRAGMENT");
        if (f == null) {
            return null;
        }
        VideoPlayManager player = f.playManager;
        if (player == null) {
            return null;
        }
        return player.playerController;
    }

    @Override
    public final int getThemeMode() {
        return 0;
    }

    /**
     * Returns -1 without a fragment, the same value onCreate passes on when the intent has no
     * current_index.
     */
    public final int getCurrentIndex() {
        BaseVideoViewFragment f = (VideoFragment) getSupportFragmentManager().findFragmentByTag("VIDEO_FRAGMENT");
        if (f == null) {
            return -1;
        }
        return f.getCurrentVideoIndex();
    }

    public final TitleBar getTitleBar() {
        BaseVideoViewFragment f = (VideoFragment) getSupportFragmentManager().findFragmentByTag("VIDEO_FRAGMENT");
        if (f == null) {
            return null;
        }
        return f.titleBar;
    }

    /**
     * Each override first takes the host with getActivity, which is null once the fragment is
     * detached, and then returns null or does nothing. The unchecked casts assume the host is a
     * ThVideoViewActivity.
     */
    public static class VideoFragment extends BaseVideoViewFragment<Presenter> {
        @Override
        public final List<TitleBar.TitleButtonInfo> getTitleBarButtons() {
            @SuppressWarnings("unchecked")
            ThVideoViewActivity<Presenter> activity = (ThVideoViewActivity<Presenter>) getActivity();
            if (activity == null) {
                return null;
            }
            return activity.getPlaylistItems();
        }

        @Override
        public final void handlePlayerState(@NonNull PlayerState state) {
            @SuppressWarnings("unchecked")
            ThVideoViewActivity<Presenter> activity = (ThVideoViewActivity<Presenter>) getActivity();
            if (activity == null) {
                return;
            }
            activity.applyPlayerState(state);
        }

        @Override
        public final void onVideoIndexChanged(int index) {
            @SuppressWarnings("unchecked")
            ThVideoViewActivity<Presenter> activity = (ThVideoViewActivity<Presenter>) getActivity();
            if (activity == null) {
                return;
            }
            activity.notifyVideoIndex(index);
        }

        @Override
        public final void onPlayerClosed() {
            @SuppressWarnings("unchecked")
            ThVideoViewActivity<Presenter> activity = (ThVideoViewActivity<Presenter>) getActivity();
            if (activity == null) {
                return;
            }
            ThVideoViewActivity.VideoFragment f = (ThVideoViewActivity.VideoFragment) activity.getSupportFragmentManager().findFragmentByTag("VIDEO_FRAGMENT");
            if (f == null) {
                return;
            }
        }


        @Override
        public final PlayerVideoView createVideoView(Context context) {
            @SuppressWarnings("unchecked")
            ThVideoViewActivity<Presenter> activity = (ThVideoViewActivity<Presenter>) getActivity();
            if (activity == null) {
                return null;
            }
            return activity.createVideoView(context);
        }

        @Override
        public final void onPlayStarted() {
            @SuppressWarnings("unchecked")
            ThVideoViewActivity<Presenter> activity = (ThVideoViewActivity<Presenter>) getActivity();
            if (activity == null) {
                return;
            }
            int index = ThVideoViewActivity.defaultIndex;
            VideoFragment f = (VideoFragment) activity.getSupportFragmentManager().findFragmentByTag("VIDEO_FRAGMENT");
            if (f == null) {
                return;
            }
        }

        /**
         * Routes the frame to the tagged fragment's base onFrameCaptured through
         * superOnFrameCaptured, because super can only be invoked on this instance. When this
         * fragment is the tagged one, the base handler runs once on it.
         */
        @Override
        public final void onFrameCaptured(Bitmap bitmap) {
            @SuppressWarnings("unchecked")
            ThVideoViewActivity<Presenter> activity = (ThVideoViewActivity<Presenter>) getActivity();
            if (activity == null) {
                return;
            }
            VideoFragment f = (VideoFragment) activity.getSupportFragmentManager().findFragmentByTag("VIDEO_FRAGMENT");
            if (f == null) {
                return;
            }
            f.superOnFrameCaptured(bitmap);
        }

        // Runs the base implementation on the fragment registered under the tag
        private void superOnFrameCaptured(Bitmap bitmap) {
            super.onFrameCaptured(bitmap);
        }

        @Override
        public final void onPlayPaused() {
            @SuppressWarnings("unchecked")
            ThVideoViewActivity<Presenter> activity = (ThVideoViewActivity<Presenter>) getActivity();
            if (activity == null) {
                return;
            }
            VideoFragment f = (VideoFragment) activity.getSupportFragmentManager().findFragmentByTag("VIDEO_FRAGMENT");
            if (f == null) {
                return;
            }
        }

        @Override
        public final void onPlayCompleted() {
            @SuppressWarnings("unchecked")
            ThVideoViewActivity<Presenter> activity = (ThVideoViewActivity<Presenter>) getActivity();
            if (activity == null) {
                return;
            }
            VideoFragment f = (VideoFragment) activity.getSupportFragmentManager().findFragmentByTag("VIDEO_FRAGMENT");
            if (f == null) {
                return;
            }
        }

        /**
         * Raw cast of the inherited button list. The base method must return an ArrayList or null,
         * or the cast throws ClassCastException. Calling super avoids re-entering the override,
         * which would loop back through the activity.
         */
        public final ArrayList getPlaylist() {
            return (ArrayList) super.getTitleBarButtons();
        }

        /**
         * Exposes the base handlePlayerState so the activity can reach it. Calling the overridden
         * handlePlayerState instead would bounce back to applyPlayerState endlessly.
         */
        public final void applyState(@NonNull PlayerState state) {
            super.handlePlayerState(state);
        }
    }
}
