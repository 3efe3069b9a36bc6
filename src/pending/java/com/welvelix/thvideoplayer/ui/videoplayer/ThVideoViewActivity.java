/*
 * Hosts one full-screen video fragment in a black window, wiring activity and fragment together
 * through the fragment manager. onCreate turns off fits-system-windows and builds one of four
 * helpers, chosen by API level, on the window and a wrapper around its decor view. On first
 * creation it adds the fragment under VIDEO_FRAGMENT with the launch intent's extras as arguments.
 * Activity methods reach the fragment by that tag and fall back to null, -1 or no action; fragment
 * overrides call into the activity, which calls back into the tagged fragment's base
 * implementation. Playback state can be snapshotted into a SavedState, playback stopped, and the
 * snapshot fed back through that round trip. Volume keys are directed at the cast device while the
 * view wrapper is in cast mode.
 */
package com.welvelix.thvideoplayer.ui.videoplayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import au.PlayerInfo;

import bt.VolumeDownCallback;

import com.welvelix.common.ui.activity.ThemedBaseActivity;
import com.welvelix.common.ui.view.TitleBar;
import com.welvelix.thvideoplayer.model.UriData;

import h3.f0_2;
import h3.o2_2;
import h3.p2_2;
import h3.u2_2;
import h3.v2_2;

import app.mvp.base.Presenter;

import java.util.ArrayList;
import java.util.List;

import videoplayer.ui.VideoViewFragment;

import com.welvelix.thinkcast.ThinkCastController;

import com.welvelix.thinkcast.core.CastDevice;

import oneplayer.local.web.video.player.downloader.vault.R;

import app.ui.listeners.WindowUtils;

import com.welvelix.thvideoplayer.business.videoplayer.FullScreenVideoPlayManagerImpl;
import floatingwindow.VideoPlayer;
import vt.VideoViewWrapper;

import yq.StringConstants;

import yt.VideoController;

import zt.SavedState;

public class ThVideoViewActivity<P extends Presenter> extends ThemedBaseActivity<P> {
    /**
     * Assigned 0 in the static block below; onVideoCompleted reads it into a local.
     */
    public static final int INITIAL_PAGE_INDEX;

    static {
        INITIAL_PAGE_INDEX = 0;
        // Reading the field makes sure StringConstants is initialized.
        String value = StringConstants.value;
    }

    /**
     * Entry point for the fragment's onVideoIndexChanged override; it returns early when no
     * fragment is registered under the tag.
     */
    public void onVideoIndexChanged(int currentIndex) {
        VideoFragment fragment = (VideoFragment) getSupportFragmentManager().findFragmentByTag("VIDEO_FRAGMENT");
        if (fragment == null) {
            return;
        }

    }

    @Override
    public final int getThemeType() {
        return 0;
    }

    /**
     * Walks from the fragment to its playManager, typed as VideoPlayer, to playerInfo, returning
     * null if either link is missing.
     */
    public final PlayerInfo getPlayerInfo() {
        VideoFragment fragment = (VideoFragment) getSupportFragmentManager().findFragmentByTag("VIDEO_FRAGMENT");
        if (fragment == null) {
            return null;
        }

        VideoPlayer videoPlayer = fragment.playManager;
        if (videoPlayer == null) {
            return null;
        }
        return videoPlayer.playerInfo;
    }

     /**
      * Returns -1 without a fragment, matching the default onCreate passes on when the intent has
      * no current_index.
      */
     public final int getCurrentIndex() {
        VideoFragment fragment = (VideoFragment) getSupportFragmentManager().findFragmentByTag("VIDEO_FRAGMENT");
        if (fragment == null) {
            return -1;
        }

        return fragment.getCurrentIndex();
    }

     public final  TitleBar getTitleBar() {
        VideoFragment fragment = (VideoFragment) getSupportFragmentManager().findFragmentByTag("VIDEO_FRAGMENT");
        if (fragment == null) {
            return null;
        }

        return fragment.titleBar;
    }

    /**
     * Called by the fragment's getMenuItems override. It answers with the tagged fragment's
     * inherited items through getTitleBarItems, or null without a fragment.
     */
    public List<TitleBar.MenuItem> getMenuItems() {
        VideoFragment fragment = (VideoFragment) getSupportFragmentManager().findFragmentByTag("VIDEO_FRAGMENT");
        if (fragment == null) {
            return null;
        }

        return fragment.getTitleBarItems();
    }

    public final void refreshTitleBar() {
        VideoFragment fragment = (VideoFragment) getSupportFragmentManager().findFragmentByTag("VIDEO_FRAGMENT");
        if (fragment == null) {
            return;
        }

        fragment.refreshTitleBar();
    }

    /**
     * Snapshots playlist, position and current index into a new SavedState, stops playback, then
     * hands the snapshot to transferState. The fragment override routes it through restoreState
     * and applyState into the base transferState.
     */
    public final void transferPlaybackState() {
        VideoFragment fragment = (VideoFragment) getSupportFragmentManager().findFragmentByTag("VIDEO_FRAGMENT");
        if (fragment == null) {
            return;
        }

        SavedState saveState = new SavedState();
        saveState.playlist = fragment.playlist;
        saveState.position = fragment.position;
        saveState.currentIndex = fragment.getCurrentIndex();

        // The fields were read before stopPlayback runs, so any change that call makes to them is
        // not in the snapshot.
        fragment.stopPlayback();
        fragment.transferState(saveState);
    }

    /**
     * Drops the state when the tag lookup fails. Otherwise applyState runs the base transferState
     * directly, since the overridden transferState would route back here again.
     */
    public void restoreState(@NonNull SavedState savedState) {
        VideoFragment fragment = (VideoFragment) getSupportFragmentManager().findFragmentByTag("VIDEO_FRAGMENT");
        if (fragment == null) {
            return;
        }

        fragment.applyState(savedState);
    }

    /**
     * Takes the same path as transferPlaybackState, so calling it also stops playback.
     */
    public void saveState() {
        transferPlaybackState();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowUtils.setFitsSystemWindows(getWindow(), false);
        Window window = getWindow();
        View decorView = window.getDecorView();
        f0_2 windowInsetsControllerCompat = new f0_2(decorView);
        // Exactly one helper is built, chosen by API level with thresholds 35, 30 and 26. Each
        // receives the window and the decor-view wrapper, and e(false) is called on it.
        int i = Build.VERSION.SDK_INT;
        if(i >= 35) {
            new v2_2(window, windowInsetsControllerCompat).e(false);
        } else if(i >= 30) {
            new u2_2(window, windowInsetsControllerCompat).e(false);
        } else if(i >= 26) {
            new p2_2(window, windowInsetsControllerCompat).e(false);
        } else {
            new o2_2(window, windowInsetsControllerCompat).e(false);
        }

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));


        setContentView(R.layout.th_activity_video_view);

         // Only on first creation. On re-creation the FragmentManager restores the fragment and
         // its arguments, and adding again would leave two fragments under one tag.
         if (savedInstanceState == null) {
           VideoFragment mVideoFragment = new VideoFragment();

             Intent intent = getIntent();
            ArrayList<UriData> uriDataList = intent.getParcelableArrayListExtra("url_data_list");
            UriData uriData = intent.getParcelableExtra("url_data");
            boolean isSecure = intent.getBooleanExtra("secure", false);
             boolean useExoPlayer = intent.getBooleanExtra("use_exoplayer", false);
            boolean skipSlideTipShow = intent.getBooleanExtra("skip_slide_tip_show", false);
            boolean hidePlaylist = intent.getBooleanExtra("hide_playlist", false);
            // A missing index and a missing id both become -1; every boolean flag defaults to
            // false.
            int initialVideoIndex = intent.getIntExtra("current_index", -1);
            long videoId = intent.getLongExtra("current_id", -1);
            boolean showControllerWhenOpen = intent.getBooleanExtra("show_controller_when_open", false);
            boolean showCastDetectionWhenOpen = intent.getBooleanExtra("show_cast_detection_when_open", false);
            // The complete extras bundle is forwarded too, so the fragment can read any further
            // extra. It is null when the intent has no extras.
            Bundle extra = intent.getExtras();

            Bundle args = new Bundle();
             args.putParcelableArrayList("argument_key_uri_data_list", uriDataList);
            args.putParcelable("argument_key_uri_data", uriData);
            args.putBoolean("argument_key_is_secure", isSecure);
            args.putBoolean("argument_use_exo_player", useExoPlayer);
             args.putBoolean("argument_key_skip_guide", skipSlideTipShow);
            args.putBoolean("argument_key_hide_playlist", hidePlaylist);
            args.putBoolean("argument_show_controller_when_open", showControllerWhenOpen);
            args.putBoolean("argument_show_cast_detection_when_open", showCastDetectionWhenOpen);
            args.putInt("argument_key_initial_video_index", initialVideoIndex);
          args.putLong("argument_key_current_id", videoId);
            args.putBundle("argument_intent_extras_bundle", extra);
          mVideoFragment.setArguments(args);

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.fragment_container, mVideoFragment, "VIDEO_FRAGMENT");
            // The commit runs later, so tag lookups can return null until then, which every lookup
            // here tolerates.
            transaction.commit();
        }
    }

    /**
     * In cast mode both volume keys are consumed even if the play manager is not casting or no
     * cast device is set. Other keys, and all keys outside cast mode, fall back to the default
     * handling.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        VideoViewFragment fragment = (VideoViewFragment) getSupportFragmentManager().findFragmentByTag("VIDEO_FRAGMENT");
        if (fragment == null) {
            return super.onKeyDown(keyCode, event);
        }
        VideoViewWrapper videoviewWrapper = fragment.videoViewWrapper;

      // Cast mode is read from the fragment's view wrapper; a missing wrapper counts as not
      // casting.
      boolean isThinkCastControlInLockScreen = videoviewWrapper != null && videoviewWrapper.castMode;
        // While casting, the volume keys adjust the cast device's volume
        if (isThinkCastControlInLockScreen) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                FullScreenVideoPlayManagerImpl fullScreenVideoPlayManager = fragment.playManager;
               if (fullScreenVideoPlayManager != null && fullScreenVideoPlayManager.isCasting()) {
                    FullScreenVideoPlayManagerImpl.log.debug("==============> FullScreenVideoPlayManagerImpl > onVolumeUpKeyPressed > up start");
                    ThinkCastController tc = ThinkCastController.getInstance();
                    com.unity3d.services.core.webview.a_2 volumeUpTask = new com.unity3d.services.core.webview.a_2(tc);
                    CastDevice castDevice = tc.playingCastDevice;
                    // Without a playing cast device, the error is logged and the key is still
                    // consumed.
                    if (castDevice == null) {
                        ThinkCastController.log.error("==============> ThinkCastController > getVolumePercentage > Call setPlayingCastDevice first!", null);
                        return true;
                    }
                    // The press becomes a getVolume request on the device, with a task built
                    // around the controller. The down branch does the same with
                    // VolumeDownCallback.
                    castDevice.getVolume(volumeUpTask);
                }
               return true;
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                FullScreenVideoPlayManagerImpl fullScreenVideoPlayManager =
                        fragment.playManager;
                if (fullScreenVideoPlayManager != null && fullScreenVideoPlayManager.isCasting()) {
                    FullScreenVideoPlayManagerImpl.log.debug("==============> FullScreenVideoPlayManagerImpl > onVolumeDownKeyPressed > down start");
                    ThinkCastController tc = ThinkCastController.getInstance();
                    VolumeDownCallback volumeDownTask = new VolumeDownCallback(tc);
                    CastDevice castDevice = tc.playingCastDevice;
                    if (castDevice == null) {
                        ThinkCastController.log.error("==============> ThinkCastController > getVolumePercentage > Call setPlayingCastDevice first!", null);
                        return true;
                    }
                    castDevice.getVolume(volumeDownTask);
                }
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Creates a VideoController for the given context only while the tagged fragment exists; the
     * fragment's createVideoController override calls this.
     */
    public VideoController createVideoController(Context context) {
        VideoFragment fragment = (VideoFragment) getSupportFragmentManager().findFragmentByTag("VIDEO_FRAGMENT");
        if (fragment == null) {
            return null;
        }
        return new VideoController(context);
    }

    /**
     * Each override takes the host with getActivity, which is null after detaching, and then stops
     * early. The raw casts assume the host is a ThVideoViewActivity.
     */
    public static class VideoFragment extends VideoViewFragment<Presenter> {
        @Override
        public final void onVideoStarted() {
            ThVideoViewActivity activity = (ThVideoViewActivity) getActivity();
            if (activity == null) {
                return;
            }
            VideoFragment fragment = (VideoFragment) activity.getSupportFragmentManager().findFragmentByTag("VIDEO_FRAGMENT");
            if (fragment == null) {
                return;
            }

         }

        @Override
        public final void onVideoCompleted() {
            ThVideoViewActivity activity = (ThVideoViewActivity) getActivity();
            if (activity == null) {
                return;
            }
            int initialPageIndex = ThVideoViewActivity.INITIAL_PAGE_INDEX;
            VideoFragment fragment = (VideoFragment) activity.getSupportFragmentManager().findFragmentByTag("VIDEO_FRAGMENT");
            if (fragment == null) {
                return;
             }
        }

        @Override
        public final void onVideoPaused() {
            ThVideoViewActivity activity = (ThVideoViewActivity) getActivity();
            if (activity == null) {
                return;
            }

            VideoFragment fragment = (VideoFragment) activity.getSupportFragmentManager().findFragmentByTag("VIDEO_FRAGMENT");
            if (fragment == null) {
                return;
            }

        }

        /**
         * Forwards the new index to the host's onVideoIndexChanged.
         */
        @Override
        public final void onVideoIndexChanged(int currIndex) {
            ThVideoViewActivity activity = (ThVideoViewActivity) getActivity();
            if (activity == null) {
                return;
            }

            activity.onVideoIndexChanged(currIndex);
        }

        @Override
        public final void onVideoClosed() {
            ThVideoViewActivity activity = (ThVideoViewActivity) getActivity();
            if (activity == null) {
                return;
            }

            VideoFragment fragment = (VideoFragment) activity.getSupportFragmentManager().findFragmentByTag("VIDEO_FRAGMENT");
            if (fragment == null) {
                return;
            }

        }

        @Override
        public final List<TitleBar.MenuItem> getMenuItems() {
            ThVideoViewActivity activity = (ThVideoViewActivity) getActivity();
            if (activity == null) {
                return null;
            }

            return activity.getMenuItems();
        }

        /**
         * First leg of the state round trip started by transferPlaybackState; the activity sends
         * the state back into applyState on the tagged fragment.
         */
        @Override
        public final void transferState(@NonNull SavedState savedState) {
            ThVideoViewActivity activity = (ThVideoViewActivity) getActivity();
            if (activity == null) {
                return;
            }

            activity.restoreState(savedState);
        }

        @Override
        public final VideoController createVideoController(Context context) {
            ThVideoViewActivity activity = (ThVideoViewActivity) getActivity();
            if (activity == null) {
                return null;
            }

            return activity.createVideoController(context);
        }

        /**
         * Routes the bitmap to the tagged fragment's base updateThumbnail through applyThumbnail,
         * because super can only be invoked on this instance.
         */
        @Override
        public final void updateThumbnail(Bitmap thumbnailBitmap) {
            ThVideoViewActivity activity = (ThVideoViewActivity) getActivity();
            if (activity == null) {
                return;
            }

            VideoFragment fragment = (VideoFragment) activity.getSupportFragmentManager().findFragmentByTag("VIDEO_FRAGMENT");
            if (fragment == null) {
                return;
            }

            fragment.applyThumbnail(thumbnailBitmap);
        }

        /**
         * Raw cast of the inherited menu items. The base method must return an ArrayList or null,
         * or the cast throws ClassCastException.
         */
        public final ArrayList getTitleBarItems() {
            return (ArrayList) super.getMenuItems();
        }

        /**
         * Runs the base transferState. Calling the override instead would loop through
         * restoreState back into this method.
         */
        public final void applyState(@NonNull SavedState savedState) {
            super.transferState(savedState);
        }

        private void applyThumbnail(Bitmap thumbnailBitmap) {
            super.updateThumbnail(thumbnailBitmap);
        }
    }
}
