/*
 * Full-screen video screen that hosts a single VideoFragment, always found again by a fixed tag,
 * and passes player events back and forth between the two. onCreate copies the launch intent
 * extras into fragment arguments and adds the fragment only on a fresh start. Several fragment
 * hooks call into the activity, and the activity's default versions call back into the fragment's
 * base-class behaviour. A subclass of the activity can therefore change the player, the title bar
 * menu, the playback state handling or the index handling by overriding one method. The accessors
 * return null, -1 or do nothing while no tagged fragment is attached, and onKeyDown sends volume
 * keys to the cast device while casting.
 */
package com.welvelix.thvideoplayer.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.welvelix.thinkcast.ThinkCastController;

import com.welvelix.thinkcast.core.CastDevice;

import cg.c1_2;

import com.applovin.impl.zb_2;
import com.welvelix.common.ui.activity.ThemedBaseActivity;
import com.welvelix.common.ui.view.TitleBar;
import com.welvelix.common.UriData;

import config.AppConfig;

import java.util.ArrayList;
import java.util.List;

import app.mvp.base.Presenter;

import oneplayer.local.web.video.player.downloader.vault.R;

import playback.PlayerController;
import playback.VideoPlayManager;

import floatingwindow.VideoPlayer;

import com.welvelix.thvideoplayer.model.VideoPlayState;

import com.welvelix.common.util.AndroidUtils;

import video.BaseVideoFragment;
import com.welvelix.thvideoplayer.business.videoplayer.FullScreenVideoPlayManagerImpl;

/**
 * Generic over the presenter type so subclasses keep their own presenter; every fragment lookup
 * below casts the tagged fragment to VideoFragment.
 */
public class ThVideoViewActivity<P extends Presenter> extends ThemedBaseActivity<P> {

    /**
     * onCreate adds the fragment under this tag, and every lookup in both the activity and the
     * fragment uses it, so they must stay the same string.
     */
    private final static String TAG_VIDEO_FRAGMENT = "VIDEO_FRAGMENT";

    /**
     * Read only by onVideoClosed, which copies it into a local.
     */
    public static final int DEFAULT_FLAG = 0;

    static {
        // Reading the shared tag makes sure AppConfig is initialized together with this class
        String tag = AppConfig.tag;
    }

    /**
     * Final, so subclasses cannot supply their own theme resource id; the value is always 0.
     */
    @Override
    public final int getCustomThemeResId() {
        return 0;
    }

    /**
     * Fragment whose hooks are routed through the hosting activity. For example,
     * updatePlaybackState goes fragment, then activity.applyPlaybackState, then
     * fragment.applyState, then BaseVideoFragment.updatePlaybackState. The casts of getActivity()
     * throw ClassCastException if the fragment is hosted by another activity type.
     */
    public static class VideoFragment extends BaseVideoFragment<Presenter> {

        @Override
        public final VideoPlayer createVideoPlayer(Context context) {
            ThVideoViewActivity videoViewActivity = (ThVideoViewActivity) getActivity();
            if (videoViewActivity == null) {
                return null;
            }
            return videoViewActivity.createPlayer(context);
        }

        @Override
        public final void onPlayStarted() {
            FragmentActivity activity = (ThVideoViewActivity) getActivity();
            if (activity == null) {
                return;
            }
            VideoFragment videoFragment = (VideoFragment) activity.getSupportFragmentManager()
                    .findFragmentByTag(TAG_VIDEO_FRAGMENT);
        }

        @Override
        public final void onVideoOpened() {
            FragmentActivity activity = (ThVideoViewActivity) getActivity();
            if (activity == null) {
                return;
            }
            VideoFragment videoFragment = (VideoFragment) activity.getSupportFragmentManager()
                    .findFragmentByTag(TAG_VIDEO_FRAGMENT);
        }

        @Override
        public final void onPlayStopped() {
            FragmentActivity activity = (ThVideoViewActivity) getActivity();
            if (activity == null) {
                return;
            }
            VideoFragment videoFragment = (VideoFragment) activity.getSupportFragmentManager()
                    .findFragmentByTag(TAG_VIDEO_FRAGMENT);
        }

        @Override
        public final void onFrameCaptured(Bitmap bitmap) {
            FragmentActivity activity = (ThVideoViewActivity) getActivity();
            if (activity != null) {
                BaseVideoFragment fragment = (VideoFragment) activity.getSupportFragmentManager()
                        .findFragmentByTag(TAG_VIDEO_FRAGMENT);
                if (fragment != null) {
                    ((VideoFragment) fragment).callSuperOnFrameCaptured(bitmap);
                    return;
                }
            }
        }

        @Override
        public final List<TitleBar.MenuItem> buildTitleBarItems() {
            ThVideoViewActivity videoViewActivity = (ThVideoViewActivity) getActivity();
            if (videoViewActivity == null) {
                return null;
            }
            return videoViewActivity.getTitleBarItems();
        }

        @Override
        public final void updatePlaybackState(@NonNull VideoPlayState playbackState) {
            ThVideoViewActivity videoViewActivity = (ThVideoViewActivity) getActivity();
            if (videoViewActivity == null) {
                return;
            }
            videoViewActivity.applyPlaybackState(playbackState);
        }

        @Override
        public final void onVideoClosed() {
            FragmentActivity activity = (ThVideoViewActivity) getActivity();
            if (activity == null) {
                return;
            }
            int defaultFlag = ThVideoViewActivity.DEFAULT_FLAG;
            VideoFragment videoFragment = (VideoFragment) activity.getSupportFragmentManager()
                    .findFragmentByTag(TAG_VIDEO_FRAGMENT);
        }

        @Override
        public final void onVideoIndexChanged(int newIndex) {
            ThVideoViewActivity videoViewActivity = (ThVideoViewActivity) getActivity();
            if (videoViewActivity == null) {
                return;
            }
            videoViewActivity.onPositionChanged(newIndex);
        }

        /**
         * Exposes the base menu list to the activity; the cast throws ClassCastException if the
         * base class returns a list that is not an ArrayList.
         */
        public final ArrayList getTitleBarItems() {
            return (ArrayList) super.buildTitleBarItems();
        }

        /**
         * Calls the base method directly, because calling the override would loop back into the
         * activity.
         */
        public final void applyState(@NonNull VideoPlayState playbackState) {
            super.updatePlaybackState(playbackState);
        }

        /**
         * The activity cannot make a super call on the fragment, so this private helper does it
         * for onFrameCaptured.
         */
        private void callSuperOnFrameCaptured(Bitmap bitmap) {
            super.onFrameCaptured(bitmap);
        }
    }

    /**
     * Overridable entry point; the default only re-applies the fragment's current state.
     */
    public void refresh() {
        applyFragmentState();
    }

    /**
     * Rebuilds a VideoPlayState from the fragment's current player type, repeat mode and index, and
     * pushes it back through the fragment. Does nothing without a fragment.
     */
    public final void applyFragmentState() {
        FragmentManager fm = getSupportFragmentManager();
        VideoFragment videoFragment = (VideoFragment) fm.findFragmentByTag(TAG_VIDEO_FRAGMENT);
        if (videoFragment == null) {
            return;
        }

        VideoPlayState states = new VideoPlayState();
        states.playerType = videoFragment.playerType;
        states.repeatMode = videoFragment.repeatMode;
        states.currentIndex = videoFragment.getCurrentIndex();
        // Progress is saved after the index is read and before the rebuilt state is applied.
        videoFragment.savePlayProgress();

        // Goes through the override, so the state reaches applyPlaybackState and any subclass
        // version of it.
        videoFragment.updatePlaybackState(states);
    }

    /**
     * A new VideoPlayer is built only while the tagged fragment exists; subclasses override this
     * to supply another player.
     */
    public VideoPlayer createPlayer(Context context) {
        FragmentManager fm = getSupportFragmentManager();
        VideoFragment videoFragment = (VideoFragment) fm.findFragmentByTag(TAG_VIDEO_FRAGMENT);
        if (videoFragment == null) {
            return null;
        }
        return new VideoPlayer(context);
    }

    /**
     * Null when the fragment is absent or its play manager has not been set, so callers must check
     * before using the controller.
     */
    public final PlayerController getPlayerController() {
        FragmentManager fm = getSupportFragmentManager();
        BaseVideoFragment fragment = (VideoFragment) fm.findFragmentByTag(TAG_VIDEO_FRAGMENT);
        if (fragment == null) {
            return null;
        }

        VideoPlayManager videoPlayManager = fragment.videoPlayManager;
        if (videoPlayManager == null) {
            return null;
        }

        return videoPlayManager.playerController;
    }

    /**
     * -1 stands for no fragment, the same value onCreate passes as the default initial index.
     */
    public final int getCurrentPosition() {
        FragmentManager fm = getSupportFragmentManager();
        BaseVideoFragment fragment = (VideoFragment) fm.findFragmentByTag(TAG_VIDEO_FRAGMENT);
        if (fragment == null) {
            return -1;
        }
        return fragment.getCurrentIndex();
    }

    /**
     * Returns the fragment's title bar field as it is, which may be null before the fragment
     * builds it.
     */
    public final TitleBar getTitleBar() {
        FragmentManager fm = getSupportFragmentManager();
        BaseVideoFragment fragment = (VideoFragment) fm.findFragmentByTag(TAG_VIDEO_FRAGMENT);
        if (fragment == null) {
            return null;
        }
        return fragment.titleBar;
    }

    public List<TitleBar.MenuItem> getTitleBarItems() {
        FragmentManager fm = getSupportFragmentManager();
        VideoFragment fragment = (VideoFragment) fm.findFragmentByTag(TAG_VIDEO_FRAGMENT);
        if (fragment == null) {
            return null;
        }
        return fragment.getTitleBarItems();
    }

    /**
     * Default handling just applies the state; overriding without calling it stops the state from
     * reaching the base fragment.
     */
    public void applyPlaybackState(@NonNull VideoPlayState playbackState) {
        FragmentManager fm = getSupportFragmentManager();
        VideoFragment fragment = (VideoFragment) fm.findFragmentByTag(TAG_VIDEO_FRAGMENT);
        if (fragment == null) {
            return;
        }
        fragment.applyState(playbackState);
    }

    /**
     * Hook for subclasses; by default it only looks the fragment up.
     */
    public void onPositionChanged(int newIndex) {
        VideoFragment videoFragment = (VideoFragment) getSupportFragmentManager().findFragmentByTag(TAG_VIDEO_FRAGMENT);
    }

    /**
     * Quietly ignored while no fragment is attached.
     */
    public final void pausePlayback() {
        FragmentManager fm = getSupportFragmentManager();
        BaseVideoFragment fragment = (VideoFragment) fm.findFragmentByTag(TAG_VIDEO_FRAGMENT);
        if (fragment == null) {
            return;
        }
        fragment.pauseVideo();
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Status bar and fits-system-windows are both disabled so the video can lay out under the
        // system bars.
        AndroidUtils.setStatusBarEnabled(getWindow(), false);
        AndroidUtils.setFitsSystemWindowsEnabled(getWindow(), false);

        // Black window background, so any area the video does not cover shows black.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        setContentView(R.layout.th_activity_video_view);

        // Start a VideoFragment
        if (savedInstanceState == null) {
            VideoFragment videoFragment = new VideoFragment();
            Intent intent = getIntent();
            ArrayList<UriData> uriDataList = intent.getParcelableArrayListExtra("url_data_list");
            UriData uriData = intent.getParcelableExtra("url_data");
            boolean isSecureUrl = intent.getBooleanExtra("secure", false);
            boolean useExoPlayer = intent.getBooleanExtra("use_exoplayer", false);
            boolean skipSlideTipShow = intent.getBooleanExtra("skip_slide_tip_show", false);
            boolean hidePlaylist = intent.getBooleanExtra("hide_playlist", false);
            // When the intent has no index or id, -1 is stored, so the fragment receives -1 rather
            // than a missing key.
            int currentIndex = intent.getIntExtra("current_index" ,-1);
            long currentId = intent.getLongExtra("current_id",-1L);
            boolean showControllerWhenOpen = intent.getBooleanExtra("show_controller_when_open", false);
            boolean showCastDetectionWhenOpen = intent.getBooleanExtra("show_cast_detection_when_open", false);

            // The whole extras bundle is passed as well, so the fragment can read extras that are
            // not copied into their own argument keys.
            Bundle extraBundle = intent.getExtras();
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("argument_key_uri_data_list", uriDataList);
            bundle.putParcelable("argument_key_uri_data", uriData);
            bundle.putBoolean("argument_key_is_secure", isSecureUrl);
            bundle.putBoolean("argument_use_exo_player", useExoPlayer);
            bundle.putBoolean("argument_key_skip_guide", skipSlideTipShow);
            bundle.putBoolean("argument_key_hide_playlist", hidePlaylist);
            bundle.putBoolean("argument_show_controller_when_open", showControllerWhenOpen);
            bundle.putBoolean("argument_show_cast_detection_when_open", showCastDetectionWhenOpen);

            bundle.putInt("argument_key_initial_video_index", currentIndex);
            bundle.putLong("argument_key_current_id", currentId);
            bundle.putBundle("argument_intent_extras_bundle", extraBundle);

            videoFragment.setArguments(bundle);
            FragmentManager fm = getSupportFragmentManager();
            androidx.fragment.app.FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.fragment_container, videoFragment, TAG_VIDEO_FRAGMENT);
            // commit only schedules the transaction, so findFragmentByTag may still return null
            // for a moment after onCreate; the null checks above cover that window.
            transaction.commit();

        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        FragmentManager fm = getSupportFragmentManager();
        BaseVideoFragment videoFragment = (BaseVideoFragment) fm.findFragmentByTag(TAG_VIDEO_FRAGMENT);
        if (videoFragment == null) {
            return super.onKeyDown(keyCode, event);
        }

        VideoController controller = videoFragment.controller;
        if (controller != null && controller.handlesVolumeKeys) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                FullScreenVideoPlayManagerImpl videoPlayManager = videoFragment.videoPlayManager;
                if (videoPlayManager != null && videoPlayManager.isCasting()) {
                    FullScreenVideoPlayManagerImpl.logger.debug("==============> FullScreenVideoPlayManagerImpl > onVolumeUpKeyPressed > up start");
                    ThinkCastController castController = ThinkCastController.getInstance();
                    c1_2 volumeUpCallback = new c1_2(castController);
                    CastDevice castDevice = castController.playingCastDevice;
                    // With no playing cast device the error is logged and the key is still
                    // consumed.
                    if (castDevice == null) {
                        ThinkCastController.logger.error("==============> ThinkCastController > getVolumePercentage > Call setPlayingCastDevice first!",
                                null);
                        return true;
                    }
                    castDevice.getVolumePercentage(volumeUpCallback);
                    return true;
                }
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                FullScreenVideoPlayManagerImpl videoPlayManager = videoFragment.videoPlayManager;
                if (videoPlayManager != null && videoPlayManager.isCasting()) {
                    FullScreenVideoPlayManagerImpl.logger.debug("==============> FullScreenVideoPlayManagerImpl > onVolumeDownKeyPressed > down start");
                    ThinkCastController castController = ThinkCastController.getInstance();
                    zb_2 volumeDownCallback = new zb_2(castController);
                    CastDevice castDevice = castController.playingCastDevice;
                    // Same handling as volume up: the error is logged and the key is still
                    // consumed.
                    if (castDevice == null) {
                        ThinkCastController.logger.error("==============> ThinkCastController > getVolumePercentage > Call setPlayingCastDevice first!",
                                null);
                        return true;
                    }
                    castDevice.getVolumePercentage(volumeDownCallback);
                }
                return true;
            }
        }
        // Reached for keys other than volume up and down, or when the controller is missing or
        // does not handle volume keys.
        return super.onKeyDown(keyCode, event);
    }
}
