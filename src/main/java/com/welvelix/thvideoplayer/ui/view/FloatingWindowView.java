/*
 * Plays a list of videos in an overlay window that floats above other apps. The window is sized
 * from the video's aspect ratio and a Small, Medium or Large mode. A caller passes launch
 * parameters to loadData, which reads URI data from the intent extras bundle and hands an adapter
 * to setVideoAdapter. The first load that finds videos creates a FloatingVideoPlayManagerImpl
 * inside the inflated layout; later loads only swap the adapter data and play. show() adds the
 * view to the WindowManager with layout params that the inner callback then resizes, moves and
 * clamps as the player reports video sizes, mode changes and drags. openActivityPlayer passes the
 * playback state to a full-screen activity, and dismiss removes the window and destroys the
 * manager.
 */
package com.welvelix.thvideoplayer.ui.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvelix.common.ThLog;
import com.welvelix.common.track.EasyTracker;
import com.welvelix.common.util.AndroidUtils;
import com.welvelix.common.util.DataRepository;
import com.welvelix.common.util.DensityUtils;
import com.welvelix.thvideoplayer.R;
import com.welvelix.thvideoplayer.ThVideoPlayerConfigHost;
import com.welvelix.thvideoplayer.business.VideoPlayerController;
import com.welvelix.thvideoplayer.business.VideoPlayerControllerHolder;
import com.welvelix.thvideoplayer.business.floating.FloatingVideoPlayManager;
import com.welvelix.thvideoplayer.business.floating.FloatingVideoPlayManagerImpl;
import com.welvelix.thvideoplayer.business.floating.FloatingVideoPlayerParams;
import com.welvelix.thvideoplayer.business.floating.FloatingVideoWidgetController;
import com.welvelix.thvideoplayer.business.floating.FloatingWindowViewHolder;
import com.welvelix.thvideoplayer.business.videoplayer.PlayingIndexManager;
import com.welvelix.thvideoplayer.business.videoplayer.VideoPlayManagerCallback;
import com.welvelix.thvideoplayer.model.LoadDataParam;
import com.welvelix.thvideoplayer.model.UriData;
import com.welvelix.thvideoplayer.model.VideoDimensionMode;
import com.welvelix.thvideoplayer.model.VideoPlayRepeatMode;
import com.welvelix.thvideoplayer.model.VideoPlayState;
import com.welvelix.thvideoplayer.model.dataadapter.UriVideoPlayAdapter;
import com.welvelix.thvideoplayer.model.dataadapter.VideoPlayAdapter;

import java.util.ArrayList;
import java.util.Collections;

public class FloatingWindowView extends FrameLayout {

    private static final ThLog gDebug = ThLog.createCommonLogger("FloatingWindowView");

    /**
     * openActivityPlayer stores the shared playing index manager in DataRepository under this key,
     * and initVideoPlayManager consumes the entry under the same key.
     */
    public static final String DATA_KEY_PLAYING_INDEX_MANAGER = "playing_index_manager";

    /**
     * Window widths in dp for landscape videos (ratio above 1), one for each dimension mode.
     * calculateFloatingWindowDimen converts them to pixels, caps them at the screen width and
     * derives the height from the ratio.
     */
    private static final float FW_WIDTH_HORIZONTAL_LARGE = 400f;
    private static final float FW_WIDTH_HORIZONTAL_MEDIUM = 300f;
    private static final float FW_WIDTH_HORIZONTAL_SMALL = 200f;

    /**
     * Default size, used while either video dimension is 0. Together with the default height it is
     * 16:9, because 300 * 9 / 16 = 168.75.
     */
    private static final float FW_WIDTH_DEFAULT = 300f;

    /**
     * Window heights in dp for portrait videos (ratio below 1), one for each mode. They are capped
     * at the screen height, and the width is derived from the ratio.
     */
    private static final float FW_HEIGHT_VERTICAL_LARGE = 350f;
    private static final float FW_HEIGHT_VERTICAL_MEDIUM = 300f;
    private static final float FW_HEIGHT_VERTICAL_SMALL = 250f;

    private static final float FW_HEIGHT_DEFAULT = 168.75f;

    /**
     * Side lengths in dp for square videos (ratio exactly 1), capped at the screen height.
     */
    private static final float FW_HEIGHT_SQUARE_LARGE = 300f;
    private static final float FW_HEIGHT_SQUARE_MEDIUM = 250f;
    private static final float FW_HEIGHT_SQUARE_SMALL = 200f;

    /**
     * Floors enforced by ensureFloatingWindowFitsControlChrome. The width floor applies to
     * portrait and square videos, and the height floor applies to landscape videos.
     */
    private static final float FW_MIN_WIDTH_DP_FOR_CONTROLS = 220f;
    private static final float FW_MIN_HEIGHT_DP_FOR_CONTROLS = 120f;

    protected Context mContext;

    /**
     * Screen size in pixels, taken from AndroidUtils.getScreenSize at construction and again on
     * every configuration change. It bounds both the window size and its position.
     */
    private int mScreenWidth;

    private int mScreenHeight;

    /**
     * Current window size in pixels. calculateFloatingWindowDimen sets it first, then
     * checkVideoWidth and ensureFloatingWindowFitsControlChrome may enlarge or cap it.
     */
    private int mFloatingWindowWidth;

    private int mFloatingWindowHeight;

    /**
     * Video size, seeded from the params' float width and height in loadData and replaced by each
     * changeVideoViewDimension report. A 0 in either dimension means the size is unknown: the
     * default size is used and every adjustment is skipped.
     */
    private int mVideoWidth;

    private int mVideoHeight;

    private WindowManager mWindowManager;

    /**
     * Created in show() and then changed in place by resizing, dragging and configuration changes
     * before each updateViewLayout. Every path that moves or resizes the window dereferences it,
     * so show() must run before any of them.
     */
    private WindowManager.LayoutParams mFloatLayoutParams;

    protected View mFloatingWindowView;

    /**
     * Starts at Medium and is cycled by changeVideoViewDimensionMode.
     */
    private VideoDimensionMode mVideoDimensionMode;

    /**
     * Created only by initVideoPlayManager and set back to null by dismiss. While it is null,
     * reloadData returns false, playVideo does nothing and getCurrentVideoIndex returns -1.
     */
    protected FloatingVideoPlayManagerImpl mVideoPlayManager;

    protected VideoPlayAdapter mAdapter;

    private FloatingVideoPlayerParams mFloatingVideoPlayerParams;

    /**
     * Attached to every LoadDataParam built here. It is replaced by setVideoAdapter, which also
     * passes it to the shared VideoPlayerController.
     */
    private Bundle mExtraBundle;

    /**
     * Stays true until the first usable dimension report, which places the window near the
     * bottom-left corner. Later reports keep the user's position and only clamp it.
     */
    private boolean mIsVideoFirstLoaded = true;

    private View mVideoView;

    /**
     * Selects the player implementation in mVideoPlayManager.init. loadData overwrites it from the
     * params, so the value only matters when it is read by the first initVideoPlayManager call.
     */
    protected boolean mUseExoPlayer = true;

    public FloatingWindowView(Context context) {
        super(context);
        init(context);
    }

    public FloatingWindowView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FloatingWindowView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * All three constructors end here. The layout is inflated into this view itself, which is why
     * findViewById can later locate the video container.
     */
    private void init(Context context) {
        mContext = context;
        mFloatingWindowView = LayoutInflater.from(context).inflate(R.layout.th_floating_window_layout, this);
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mVideoDimensionMode = VideoDimensionMode.Medium;
        refreshScreenSize();
    }

    private void refreshScreenSize() {
        Point point = AndroidUtils.getScreenSize(mContext);
        mScreenWidth = point.x;
        mScreenHeight = point.y;
    }

    /**
     * Launch entry point. It stores the params that the other loadData overload, reloadData and
     * openActivityPlayer dereference later, so it must run before them. It asks for the window to
     * close if no video is found.
     */
    public boolean loadData(FloatingVideoPlayerParams floatingVideoPlayerParams) {
        mFloatingVideoPlayerParams = floatingVideoPlayerParams;

        mVideoWidth = floatingVideoPlayerParams.getFloatWidth();
        mVideoHeight = floatingVideoPlayerParams.getFloatHeight();
        mUseExoPlayer = floatingVideoPlayerParams.isUseExoPlayer();

        LoadDataParam loadDataParam = new LoadDataParam();
        loadDataParam.setIntentExtrasBundle(mFloatingVideoPlayerParams.getIntentExtrasBundle());
        loadDataParam.setExtraBundle(mExtraBundle);

        loadDataParam.setTargetIndex(floatingVideoPlayerParams.getCurrentVideoIndex());
        loadDataParam.setCurrentId(floatingVideoPlayerParams.getCurrentTaskId());
        loadDataParam.setDismissIfNoVideoFound(true);
        return loadData(loadDataParam);
    }

    /**
     * Reads the list again from the same intent extras while keeping the index that is playing
     * now.
     */
    public final boolean reloadData() {
        if (mVideoPlayManager == null) {
            return false;
        }
        LoadDataParam loadDataParam = new LoadDataParam();
        loadDataParam.setIntentExtrasBundle(mFloatingVideoPlayerParams.getIntentExtrasBundle());
        loadDataParam.setExtraBundle(mExtraBundle);
        loadDataParam.setDismissIfNoVideoFound(true);
        loadDataParam.setTargetIndex(mVideoPlayManager.getCurrentVideoIndex());
        return loadData(loadDataParam);
    }

    /**
     * Lets the caller pick the index and decide whether an empty result closes the window.
     */
    public final boolean loadData(int targetIndex, boolean dismissIfNoVideoFound) {
        LoadDataParam loadDataParam = new LoadDataParam();
        loadDataParam.setIntentExtrasBundle(mFloatingVideoPlayerParams.getIntentExtrasBundle());
        loadDataParam.setExtraBundle(mExtraBundle);
        loadDataParam.setDismissIfNoVideoFound(dismissIfNoVideoFound);
        loadDataParam.setTargetIndex(targetIndex);
        return loadData(loadDataParam);
    }

    /**
     * Looks for the list under "url_data_list" first and falls back to a single "url_data" entry
     * wrapped in a one-element list. If neither exists, or the bundle is missing, it dismisses and
     * returns false. The first call creates the adapter through setVideoAdapter; later calls reuse
     * the adapter and play the index directly.
     */
    public boolean loadData(LoadDataParam loadDataParam) {
        final Bundle intentExtraBundle = loadDataParam.getIntentExtrasBundle();
        if (intentExtraBundle == null) {
            dismiss();
            gDebug.d("No intentExtrasBundle set");
            return false;
        }

        ArrayList<UriData> urlDataArrayList = loadDataParam.getIntentExtrasBundle().getParcelableArrayList("url_data_list");
        if (urlDataArrayList == null || urlDataArrayList.isEmpty()) {
            UriData uriData = intentExtraBundle.getParcelable("url_data");
            if (uriData != null) {
                urlDataArrayList = new ArrayList<>(Collections.singletonList(uriData));
            }
        }
        if (urlDataArrayList != null && !urlDataArrayList.isEmpty()) {
            // init the floating window
            int videoIndex = loadDataParam.getTargetIndex();
            // A negative target is clamped, so an index of -1 plays the first video.
            if (videoIndex < 0) {
                videoIndex = 0;
            }
            if (getAdapter() == null || mVideoPlayManager == null) {
                return setVideoAdapter(new UriVideoPlayAdapter(urlDataArrayList), mExtraBundle, videoIndex, loadDataParam.isDismissIfNoVideoFound());
            } else {
                ((UriVideoPlayAdapter) getAdapter()).setData(urlDataArrayList);
                playVideo(videoIndex);
                return true;
            }
        } else {
            dismiss();
            gDebug.d("No ARGUMENT_KEY_URI_DATA_LIST or ARGUMENT_KEY_URI_DATA set");
            return false;
        }
    }

    /**
     * A negative index always dismisses, whereas an adapter with no videos dismisses only when the
     * flag asks for it. When videos exist, the first call builds the manager; later calls hand the
     * new adapter and index to the existing manager. Either way it then plays, shows the controls
     * and passes the extras bundle to the shared VideoPlayerController.
     */
    public final boolean setVideoAdapter(@NonNull VideoPlayAdapter adapter, Bundle extraBundle, int videoIndex, boolean dismissIfNoVideoFound) {
        mAdapter = adapter;
        mExtraBundle = extraBundle;
        if (videoIndex < 0) {
            dismiss();
            return false;
        }
        int videoCount = adapter.getCount();
        if (videoCount > 0) {
            if (mVideoPlayManager == null) {
                initVideoPlayManager(videoIndex);
            } else {
                mVideoPlayManager.setAdapter(adapter);
                mVideoPlayManager.setVideoIndex(videoIndex, videoCount);
            }

            // initVideoPlayManager assigns the field, so this only guards the case where
            // construction left it unset.
            if (mVideoPlayManager == null) {
                gDebug.e("Init floating window view but mVideoPlayManager == null");
                return false;
            }
            playVideo(videoIndex);
            if (mVideoPlayManager != null) {
                mVideoPlayManager.showController(true);
            }

            VideoPlayerController videoPlayerController = VideoPlayerControllerHolder.getInstance().get();
            if (videoPlayerController != null) {
                videoPlayerController.setExtraBundle(extraBundle);
            }
            return true;
        }
        if (dismissIfNoVideoFound) {
            dismiss();
        }
        return false;
    }

    public final VideoPlayAdapter getAdapter() {
        return mAdapter;
    }

    public void playVideo(int videoIndex) {
        if (mVideoPlayManager != null) {
            mVideoPlayManager.playVideoAtIndex(videoIndex);
        }
    }

    public int getCurrentVideoIndex() {
        return mVideoPlayManager == null ? -1 : mVideoPlayManager.getCurrentVideoIndex();
    }

    /**
     * Requires mAdapter and mFloatingVideoPlayerParams to be set. The widget controller is built
     * first so that restored AB loop points can be set on it before it goes into the manager. The
     * callback is attached before the repeat mode, adapter, index and sleep timer are applied.
     */
    private void initVideoPlayManager(int videoIndex) {
        FloatingVideoWidgetController floatingVideoWidgetController = new FloatingVideoWidgetController(mContext, this);
        VideoPlayRepeatMode videoPlayRepeatMode = ThVideoPlayerConfigHost.getVideoPlayRepeatMode(mContext);
        // Clears any playing index manager left in DataRepository under this key.
        DataRepository.getInstance().consumeData(DATA_KEY_PLAYING_INDEX_MANAGER);

        Long abPointA = (Long) DataRepository.getInstance().consumeData("ab_loop_point_a");
        Long abPointB = (Long) DataRepository.getInstance().consumeData("ab_loop_point_b");

        // The loop is restored only when both points are present and non-negative. For example, A
        // = -1 with B = 5000 leaves the loop unset.
        if (abPointA != null && abPointB != null && abPointA >= 0 && abPointB >= 0) {
            floatingVideoWidgetController.setAbLoopPoints(abPointA, abPointB);
            gDebug.d("Restored AB loop in floating window: A=" + abPointA + "ms, B=" + abPointB + "ms");
        }
        mVideoPlayManager = new FloatingVideoPlayManagerImpl(mContext);
        RelativeLayout videoViewLayout = (RelativeLayout) findViewById(R.id.fw_rl_video_view);
        mVideoPlayManager.init(videoViewLayout, mUseExoPlayer, floatingVideoWidgetController);
        mVideoPlayManager.setCallback(createFloatingVideoPlayManagerCallback(mContext, mVideoPlayManager));

        mVideoPlayManager.setVideoPlayRepeatMode(videoPlayRepeatMode);

        mVideoPlayManager.setAdapter(mAdapter);
        mVideoPlayManager.setVideoIndex(videoIndex, mAdapter.getCount());

        mVideoPlayManager.setCloseTimer(mFloatingVideoPlayerParams.getSleepTimerDurationInMin(),
                mFloatingVideoPlayerParams.getSleepTimerTriggerAtMillis(), mFloatingVideoPlayerParams.isSleepTimerEnabled());
    }

    /**
     * Public factory method, so a subclass can override it to supply its own callback.
     */
    public FloatingVideoPlayManager.FloatingVideoPlayManagerCallback createFloatingVideoPlayManagerCallback(Context context, FloatingVideoPlayManager videoPlayManager) {
        return new FloatingVideoPlayManagerCallbackImpl(context, videoPlayManager);
    }

    /**
     * Non-static inner class that reads and writes the outer view's size, mode and layout params.
     * Most playback events are empty here. Each window operation first checks the outer view's
     * getContext() and then delegates to, or changes, the outer FloatingWindowView.
     */
    public class FloatingVideoPlayManagerCallbackImpl implements VideoPlayManagerCallback, FloatingVideoPlayManager.FloatingVideoPlayManagerCallback {

        private final Context mContext;

        private final FloatingVideoPlayManager mPlaybackControl;

        public FloatingVideoPlayManagerCallbackImpl(Context context, FloatingVideoPlayManager playbackControl) {
            mContext = context;
            mPlaybackControl = playbackControl;
        }

        @Override
        public void onVideoPlayStateChanged(VideoPlayState playState, boolean manualControl) {

        }

        @Override
        public void onGetDuration(long duration) {

        }

        @Override
        public void onVideoLoaded(boolean isLoadSuccess) {

        }

        @Override
        public void onShowControllers() {

        }

        @Override
        public void onHideControllers() {

        }

        @Override
        public void onVideoPlayRepeatModeChanged(VideoPlayRepeatMode videoPlayRepeatMode) {

        }

        @Override
        public void dismiss() {
            Context context = getContext();
            if (context == null) {
                return;
            }
            FloatingWindowView.this.dismiss();
        }

        /**
         * Ignores any report where either dimension is 0. The order matters: a base size from
         * ratio and mode, then the portrait width floor, then the control floor and the screen
         * cap, then the params and finally a border clamp. For example, a 1920x1080 video in
         * Medium mode at two pixels per dp on a 1080 px-wide screen gets 600 px for the width and
         * 600 / 1.777 = 337 px for the height.
         */
        @Override
        public void changeVideoViewDimension(int videoWidth, int videoHeight) {
            if (videoWidth == 0 || videoHeight == 0) {
                return;
            }

            Context context = getContext();
            if (context == null) {
                return;
            }


            mVideoWidth = videoWidth;
            mVideoHeight = videoHeight;

            gDebug.d("onVideoStartPlaying: mVideoWidth is: " + DensityUtils.pxToDp(mVideoWidth));
            gDebug.d("onVideoStartPlaying: mVideoHeight is: " + DensityUtils.pxToDp(mVideoHeight));

            // calculate floatingwindow width and height.
            calculateFloatingWindowDimen();

            // Video size adjusting. To avoid too small floating window when video size is small.
            checkVideoWidth();

            ensureFloatingWindowFitsControlChrome();

            mFloatLayoutParams.width = mFloatingWindowWidth;
            mFloatLayoutParams.height = mFloatingWindowHeight;

            if (mIsVideoFirstLoaded) {
                mFloatLayoutParams.x = DensityUtils.dpToPx(30);
                // The y value is measured from the top and computed from a fresh screen height, so
                // the window sits 30 dp above the bottom edge.
                mFloatLayoutParams.y = AndroidUtils.getScreenSize(mContext).y - mFloatLayoutParams.height - DensityUtils.dpToPx(30);
                mIsVideoFirstLoaded = false;
            }
            checkBorders();
            mWindowManager.updateViewLayout(FloatingWindowView.this, mFloatLayoutParams);
        }

        @Override
        public VideoDimensionMode changeVideoViewDimensionMode() {
            Context context = getContext();
            if (context == null) {
                return mVideoDimensionMode;
            }

            if (mVideoDimensionMode == VideoDimensionMode.Medium) {
                mVideoDimensionMode = VideoDimensionMode.Large;

                EasyTracker.getInstance().sendEvent("click_enlarge_button_in_float",
                        new EasyTracker.EventParamBuilder().add("result", "large").build());

            } else if (mVideoDimensionMode == VideoDimensionMode.Large) {
                mVideoDimensionMode = VideoDimensionMode.Small;

                EasyTracker.getInstance().sendEvent("click_enlarge_button_in_float",
                        new EasyTracker.EventParamBuilder().add("result", "small").build());

            } else {
                mVideoDimensionMode = VideoDimensionMode.Medium;

                EasyTracker.getInstance().sendEvent("click_enlarge_button_in_float",
                        new EasyTracker.EventParamBuilder().add("result", "medium").build());
            }

            // calculate floatingwindow width and height.
            calculateFloatingWindowDimen();

            // Video size adjusting. To avoid too small floating window when video size is small.
            checkVideoWidth();

            ensureFloatingWindowFitsControlChrome();

            mFloatLayoutParams.width = mFloatingWindowWidth;
            mFloatLayoutParams.height = mFloatingWindowHeight;
            checkBorders();
            mWindowManager.updateViewLayout(FloatingWindowView.this, mFloatLayoutParams);
            return mVideoDimensionMode;
        }

        @Override
        public void restoreFullScreenPlay() {
            Context context = getContext();
            if (context == null) {
                return;
            }
            openActivityPlayer();
        }

        @Override
        public void onTouchMove(float moveX, float moveY) {
            Context context = getContext();
            if (context == null) {
                return;
            }
            // Forwards drag deltas so the outer view can move and clamp the window.
            FloatingWindowView.this.onTouchMove(moveX, moveY);
        }

        @Override
        public void onVideoOpened(int videoIndex) {
            FloatingWindowView.this.onVideoOpened(videoIndex);
        }

        @Override
        public void onVideoClosed(int videoIndex) {
            FloatingWindowView.this.onVideoClosed(videoIndex);
        }

        @Override
        public void onVideoPlayError(int errorCode, int errorHint) {
            FloatingWindowView.this.onVideoPlayError(errorCode, errorHint);
        }

        @Override
        public boolean onRemotePlayError(int errorCode) {
            return false;
        }

        /**
         * Reports paused only when the outer view has no context.
         */
        @Override
        public boolean isPaused() {
            return getContext() == null;
        }

        @Override
        public boolean beforePlayFromFirst() {
            return false;
        }

        @Override
        public void actionBeforeOpenNextVideo(int currentIndex, int nextIndex) {

        }
    }

    /**
     * Empty hooks that subclasses can override. They receive the video index from the callback's
     * onVideoOpened and onVideoClosed, and the error values from onVideoPlayError.
     */
    public void onVideoOpened(int videoTime) {

    }

    public void onVideoClosed(int videoTime) {

    }

    public void onVideoPlayError(int errorCode, int errorHint) {
    }

    /**
     * Hands playback over to the full-screen player. The DataRepository entries are produced
     * before startActivity so that the new screen can consume them. The intent carries the launch
     * extras plus the source flag, current index, current id and sleep timer state.
     * FLAG_ACTIVITY_NEW_TASK is required because mContext may not be an Activity.
     * markControllerTransferred runs before dismiss, which destroys the manager.
     */
    public void openActivityPlayer() {
        if (mVideoPlayManager == null) {
            return;
        }

        VideoPlayerController videoPlayerController = VideoPlayerControllerHolder.getInstance().get();
        PlayingIndexManager playingIndexManager = null;
        if (videoPlayerController != null) {
            playingIndexManager = videoPlayerController.getPlayingIndexManager();
        }
        DataRepository.getInstance().produceData(DATA_KEY_PLAYING_INDEX_MANAGER, playingIndexManager);

        // AB loop points are stored only when the manager's controller is the floating widget
        // controller. Otherwise the keys are left unset.
        if (mVideoPlayManager.getVideoPlayController() instanceof FloatingVideoWidgetController) {
            FloatingVideoWidgetController floatingVideoWidgetController =
                    (FloatingVideoWidgetController) mVideoPlayManager.getVideoPlayController();
            long abPointA = floatingVideoWidgetController.getAbLoopPointA();
            long abPointB = floatingVideoWidgetController.getAbLoopPointB();
            DataRepository.getInstance().produceData("ab_loop_point_a", abPointA);
            DataRepository.getInstance().produceData("ab_loop_point_b", abPointB);
        }

        Intent intent = new Intent(mContext, mFloatingVideoPlayerParams.getVideoPlayerActivityClass());
        gDebug.d("Activity is: " + mFloatingVideoPlayerParams.getVideoPlayerActivityClass());
        Bundle intentExtraBundle = mFloatingVideoPlayerParams.getIntentExtrasBundle();
        if (intentExtraBundle != null) {
            intent.putExtras(intentExtraBundle);
        }
        intent.putExtra("from_floating_window", true);
        intent.putExtra("current_index", mVideoPlayManager.getCurrentVideoIndex());
        intent.putExtra("current_id", getCurrentId());

        long sleepTimerTriggerAtMillis = mVideoPlayManager.getSleepTimerTriggerAtMillis();
        int sleepTimerDurationInMin = mVideoPlayManager.getSleepTimerDuration();
        boolean sleepTimerEnabled = mVideoPlayManager.isSleepTimerEnabled();

        intent.putExtra("sleep_timer_trigger_at", sleepTimerTriggerAtMillis);
        intent.putExtra("sleep_timer_duration", sleepTimerDurationInMin);
        intent.putExtra("sleep_timer_enabled", sleepTimerEnabled);

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);

        mVideoPlayManager.markControllerTransferred();
        dismiss();
        // Clears the flag even when dismiss skipped removal because the view was not attached.
        ThVideoPlayerConfigHost.setIsShowingFloatingWindow(mContext, false);
    }

    /**
     * Returns 0 when there is no manager. It returns -1 for a negative index, a missing or empty
     * adapter, or an index past the end; for example, index 3 with 3 videos gives -1. Otherwise it
     * returns the adapter's id at that index.
     */
    private long getCurrentId() {
        if (mVideoPlayManager == null) {
            return 0;
        }
        int currentIndex = mVideoPlayManager.getCurrentVideoIndex();
        if (currentIndex < 0) {
            return -1;
        }
        VideoPlayAdapter videoPlayAdapter = mVideoPlayManager.getAdapter();
        if (videoPlayAdapter != null && videoPlayAdapter.getCount() > 0) {
            int count = videoPlayAdapter.getCount();
            if (currentIndex > count - 1) {
                return -1;
            }
            return videoPlayAdapter.getId(currentIndex);
        }
        return -1;
    }

    /**
     * Marks the window as showing, builds the params and adds the view to the WindowManager, which
     * needs the overlay permission. If show() runs before any load, the video size is still 0, so
     * the window opens at the default 300 x 168.75 dp. The manager callback is registered only if
     * a manager already exists.
     */
    public void show() {
        ThVideoPlayerConfigHost.setIsShowingFloatingWindow(mContext, true);
        mFloatLayoutParams = getFloatLayoutParams();
        mWindowManager.addView(this, mFloatLayoutParams);
        EasyTracker.getInstance().sendEvent("float_window_play_success", null);
        FloatingWindowViewHolder.set(this);
        if (mVideoPlayManager != null) {
            mVideoPlayManager.registerCallback();
        }
    }

    private WindowManager.LayoutParams getFloatLayoutParams() {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Apps can use TYPE_APPLICATION_OVERLAY from Android O onward; earlier versions use
        // TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        // Not focusable, so keys and input go to the app underneath. Not touch modal, so touches
        // outside the window pass through to whatever is below it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        layoutParams.dimAmount = 0f;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        calculateFloatingWindowDimen();
        layoutParams.width = mFloatingWindowWidth;
        layoutParams.height = mFloatingWindowHeight;
        // Top-left gravity makes x and y pixel offsets from the screen's top-left corner. For
        // example, with a 2000 px screen height, a 337 px window and 30 dp = 60 px, y = 2000 - 337
        // - 60 = 1603.
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        layoutParams.x = DensityUtils.dpToPx(30);
        layoutParams.y = AndroidUtils.getScreenSize(mContext).y - layoutParams.height - DensityUtils.dpToPx(30);
        return layoutParams;
    }

    /**
     * Landscape fixes the width by mode and sets height = width / ratio. Portrait fixes the height
     * by mode and sets width = height * ratio. Only an exact 1:1 ratio takes the square branch.
     * For example, a 1080x1920 video in Medium mode at two pixels per dp gets a height of
     * min(screen height, 600) and a width of 600 * 0.5625 = 337.
     */
    private void calculateFloatingWindowDimen() {
        gDebug.d("mScreenWidth in calculateDimen: " + mScreenWidth);
        if (mVideoWidth == 0 || mVideoHeight == 0) {
            mFloatingWindowWidth = DensityUtils.dpToPx(FW_WIDTH_DEFAULT);
            mFloatingWindowHeight = DensityUtils.dpToPx(FW_HEIGHT_DEFAULT);
            return;
        }

        float videoRatio = mVideoWidth * 1f / mVideoHeight;

        if (videoRatio > 1) { // Horizontal
            if (mVideoDimensionMode == VideoDimensionMode.Large) {
                mFloatingWindowWidth = Math.min(mScreenWidth, DensityUtils.dpToPx(FW_WIDTH_HORIZONTAL_LARGE));
            } else if (mVideoDimensionMode == VideoDimensionMode.Medium) {
                mFloatingWindowWidth = Math.min(mScreenWidth, DensityUtils.dpToPx(FW_WIDTH_HORIZONTAL_MEDIUM));
            } else {
                mFloatingWindowWidth = Math.min(mScreenWidth, DensityUtils.dpToPx(FW_WIDTH_HORIZONTAL_SMALL));
            }
            mFloatingWindowHeight = (int) (mFloatingWindowWidth / videoRatio);
        } else if (videoRatio < 1) { // Vertical
            if (mVideoDimensionMode == VideoDimensionMode.Large) {
                mFloatingWindowHeight = Math.min(mScreenHeight, DensityUtils.dpToPx(FW_HEIGHT_VERTICAL_LARGE));
            } else if (mVideoDimensionMode == VideoDimensionMode.Medium) {
                mFloatingWindowHeight = Math.min(mScreenHeight, DensityUtils.dpToPx(FW_HEIGHT_VERTICAL_MEDIUM));
            } else {
                mFloatingWindowHeight = Math.min(mScreenHeight, DensityUtils.dpToPx(FW_HEIGHT_VERTICAL_SMALL));
            }
            mFloatingWindowWidth = (int) (mFloatingWindowHeight * videoRatio);
        } else { // Square
            int frameBound;
            if (mVideoDimensionMode == VideoDimensionMode.Large) {
                frameBound = Math.min(mScreenHeight, DensityUtils.dpToPx(FW_HEIGHT_SQUARE_LARGE));
            } else if (mVideoDimensionMode == VideoDimensionMode.Medium) {
                frameBound = Math.min(mScreenHeight, DensityUtils.dpToPx(FW_HEIGHT_SQUARE_MEDIUM));
            } else {
                frameBound = Math.min(mScreenHeight, DensityUtils.dpToPx(FW_HEIGHT_SQUARE_SMALL));
            }
            mFloatingWindowWidth = frameBound;
            mFloatingWindowHeight = frameBound;
        }
    }

    /**
     * After a rotation or other configuration change, only the bounds are refreshed and the
     * position is clamped; the window size is not recomputed.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        refreshScreenSize();
        normalizePosition();
        mWindowManager.updateViewLayout(FloatingWindowView.this, mFloatLayoutParams);
    }

    /**
     * Clamps x to 0 through screen width minus window width, and y the same way. For example, a
     * 600 px window on a 1080 px screen gets a maximum x of 480. The upper bound is checked
     * second, so a window wider than the screen ends with a negative x.
     */
    private void normalizePosition() {
        if (mFloatLayoutParams.x < 0)
            mFloatLayoutParams.x = 0;
        if (mFloatLayoutParams.x > mScreenWidth - mFloatingWindowWidth) {
            mFloatLayoutParams.x = mScreenWidth - mFloatingWindowWidth;
        }
        if (mFloatLayoutParams.y < 0)
            mFloatLayoutParams.y = 0;
        if (mFloatLayoutParams.y > mScreenHeight - mFloatingWindowHeight) {
            mFloatLayoutParams.y = mScreenHeight - mFloatingWindowHeight;
        }
    }

    /**
     * The float deltas are truncated toward zero, so a move of 0.6 px in one event shifts nothing.
     */
    private void onTouchMove(float x, float y) {
        gDebug.d("onActionMove, distanceX:" + x + ", distanceY:" + y);
        mFloatLayoutParams.x += (int) x;
        mFloatLayoutParams.y += (int) y;
        normalizePosition();
        mWindowManager.updateViewLayout(FloatingWindowView.this, mFloatLayoutParams);
    }

    /**
     * Unregisters the manager callback before tearing down. The view is removed, and the holder
     * and showing flag cleared, only while it is attached, so a window that was never shown or was
     * already removed skips that step. The manager is destroyed and nulled, which leaves later
     * calls nothing to destroy.
     */
    public void dismiss() {
        if (mVideoPlayManager != null) {
            mVideoPlayManager.unregisterCallback();
        }
        if (mWindowManager != null && isAttachedToWindow()) {
            mWindowManager.removeView(FloatingWindowView.this);
            FloatingWindowViewHolder.set(null);
            ThVideoPlayerConfigHost.setIsShowingFloatingWindow(mContext, false);
        }

        if (mVideoPlayManager != null) {
            mVideoPlayManager.destroy();
            mVideoPlayManager = null;
        }
        if (mVideoView != null) {
            mVideoView = null;
        }
    }

    /**
     * Same clamp as normalizePosition. It runs after every resize so that a larger window does not
     * extend past the right or bottom edge.
     */
    private void checkBorders() {
        if (mFloatLayoutParams.x < 0) {
            mFloatLayoutParams.x = 0;
        }
        if (mFloatLayoutParams.x > mScreenWidth - mFloatingWindowWidth) {
            mFloatLayoutParams.x = mScreenWidth - mFloatingWindowWidth;
        }
        if (mFloatLayoutParams.y < 0) {
            mFloatLayoutParams.y = 0;
        }
        if (mFloatLayoutParams.y > mScreenHeight - mFloatingWindowHeight) {
            mFloatLayoutParams.y = mScreenHeight - mFloatingWindowHeight;
        }
    }

    /**
     * 根据比例逐步增加浮窗的宽度
     * 以免在视频尺寸过小的时候视频浮窗显示过小
     */
    private void checkVideoWidth() {
        // Applies only to portrait videos (width below height). The width floor is 165, 180 or 210
        // dp depending on the mode, and the height is rescaled by the video ratio. For example, a
        // 400x1000 Small video gets 250 dp of height and 100 dp of width, which becomes 165 dp by
        // 412 dp.
        if (mVideoWidth == 0 || mVideoHeight == 0) {
            return;
        }
        if (mVideoDimensionMode == VideoDimensionMode.Small) {
            if (mFloatingWindowWidth < DensityUtils.dpToPx(165)) {
                if (mVideoWidth < mVideoHeight) {
                    mFloatingWindowWidth = DensityUtils.dpToPx(165);
                    mFloatingWindowHeight = (int) (mFloatingWindowWidth * ((float) mVideoHeight / mVideoWidth));
                }
            }
        }
        if (mVideoDimensionMode == VideoDimensionMode.Medium) {
            if (mFloatingWindowWidth < DensityUtils.dpToPx(180)) {
                if (mVideoWidth < mVideoHeight) {
                    mFloatingWindowWidth = DensityUtils.dpToPx(180);
                    mFloatingWindowHeight = (int) (mFloatingWindowWidth * ((float) mVideoHeight / mVideoWidth));
                }
            }
        }
        if (mVideoDimensionMode == VideoDimensionMode.Large) {
            if (mFloatingWindowWidth < DensityUtils.dpToPx(210)) {
                if (mVideoWidth < mVideoHeight) {
                    mFloatingWindowWidth = DensityUtils.dpToPx(210);
                    mFloatingWindowHeight = (int) (mFloatingWindowWidth * ((float) mVideoHeight / mVideoWidth));
                }
            }
        }
    }

    /**
     * Ensures the floating window is large enough to show the playback controls,
     * while keeping it within the screen.
     */
    private void ensureFloatingWindowFitsControlChrome() {
        // Portrait and square videos get a width floor; landscape videos get a height floor.
        // Height is then capped at the screen and width after that, each cap rescaling the other
        // side by the aspect ratio. For example, a 16:9 Small window of 200 x 112.5 dp grows to a
        // height of 120 dp and a width of about 213 dp.
        if (mVideoWidth == 0 || mVideoHeight == 0) {
            return;
        }
        float aspect = mVideoWidth / (float) mVideoHeight;
        int minWidthPx = DensityUtils.dpToPx(FW_MIN_WIDTH_DP_FOR_CONTROLS);
        int minHeightPx = DensityUtils.dpToPx(FW_MIN_HEIGHT_DP_FOR_CONTROLS);

        if (mVideoWidth <= mVideoHeight) {
            if (mFloatingWindowWidth < minWidthPx) {
                mFloatingWindowWidth = minWidthPx;
                mFloatingWindowHeight = (int) (mFloatingWindowWidth * ((float) mVideoHeight / mVideoWidth));
            }
        } else if (mFloatingWindowHeight < minHeightPx) {
            mFloatingWindowHeight = minHeightPx;
            mFloatingWindowWidth = (int) (mFloatingWindowHeight * aspect);
        }

        if (mFloatingWindowHeight > mScreenHeight) {
            mFloatingWindowHeight = mScreenHeight;
            mFloatingWindowWidth = (int) (mFloatingWindowHeight * aspect);
        }
        if (mFloatingWindowWidth > mScreenWidth) {
            mFloatingWindowWidth = mScreenWidth;
            mFloatingWindowHeight = (int) (mFloatingWindowWidth / aspect);
        }
    }
}
