/*
 * Plays a list of videos full screen inside a fragment. Launch options arrive as arguments built
 * by createArgument. onViewCreated calls loadData, which either reattaches to a background session
 * held in VideoPlayerControllerHolder or wraps the UriData list in a UriVideoPlayAdapter for
 * setVideoAdapter. On first use setVideoAdapter builds the FullScreenVideoPlayManager and its
 * widgets through initVideoPlayManager, then decides whether playback must restart.
 * VideoPlayManagerCallbackImpl carries player events back to the fragment and its activity, and
 * lifecycle callbacks pause, resume or destroy the manager, except that an enabled background
 * session is left running when the screen goes away.
 */
package com.welvelix.thvideoplayer.ui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.WorkerThread;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.welvelix.common.AppContext;
import com.welvelix.common.ThLog;
import com.welvelix.common.runtimepermissionguide.business.RuntimePermissionHelper;
import com.welvelix.common.track.EasyTracker;
import com.welvelix.common.ui.dialog.ThinkDialogFragment;
import app.mvp.base.Presenter;
import videoplayer.ControllerHolder;
import com.welvelix.common.ui.mvp.view.PresentableFragment;
import com.welvelix.common.ui.view.TitleBar;
import com.welvelix.common.util.AndroidUtils;
import com.welvelix.common.util.DataRepository;
import com.welvelix.common.util.IOUtils;
import com.welvelix.common.util.MimeTypeUtils;
import com.welvelix.common.util.StringUtils;
import com.welvelix.thvideoplayer.R;
import com.welvelix.thvideoplayer.ThVideoPlayerConfigHost;
import com.welvelix.thvideoplayer.business.VideoPlayerController;
import com.welvelix.thvideoplayer.business.VideoPlayerControllerHolder;
import com.welvelix.thvideoplayer.business.floating.FloatingVideoPlayerParams;
import com.welvelix.thvideoplayer.business.floating.FloatingWindowViewHolder;
import com.welvelix.thvideoplayer.business.videoplayer.FullScreenVideoPlayManager;
import com.welvelix.thvideoplayer.business.videoplayer.FullScreenVideoPlayManagerImpl;
import com.welvelix.thvideoplayer.business.videoplayer.FullScreenVideoWidgets;
import com.welvelix.thvideoplayer.business.videoplayer.LocalVideoPlayer;
import com.welvelix.thvideoplayer.business.videoplayer.RemotePlaybackUiBridge;
import com.welvelix.thvideoplayer.business.videoplayer.RemoteVideoPlayer;
import com.welvelix.thvideoplayer.business.videoplayer.VideoPlayManagerCallback;
import com.welvelix.thvideoplayer.model.LoadDataParam;
import com.welvelix.thvideoplayer.model.UriData;
import com.welvelix.thvideoplayer.model.VideoPlayLocation;
import com.welvelix.thvideoplayer.model.VideoPlayRepeatMode;
import com.welvelix.thvideoplayer.model.VideoPlayState;
import com.welvelix.thvideoplayer.model.dataadapter.UriVideoPlayAdapter;
import com.welvelix.thvideoplayer.model.dataadapter.VideoPlayAdapter;
import com.welvelix.thvideoplayer.ui.BackgroundAudioUiHost;
import com.welvelix.thvideoplayer.ui.activity.CustomToolbarActivity;
import com.welvelix.thvideoplayer.ui.activity.ThVideoViewActivity;
import com.welvelix.thvideoplayer.ui.guide.GuideActivity;
import com.welvelix.thvideoplayer.ui.view.BackgroundPlaybackPanel;
import com.welvelix.thvideoplayer.ui.view.FloatingWindowView;
import com.welvelix.thvideoplayer.ui.view.RemotePlaybackPanel;
import com.welvelix.thvideoplayer.ui.view.VideoBottomBarView;
import com.welvelix.thvideoplayer.ui.view.VideoRemotePlayView;
import com.welvelix.thvideoplayer.ui.view.VideoView;
import com.welvelix.thvideoplayer.utils.ThVideoPlayerUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The presenter type P is only passed through to PresentableFragment. As a BackgroundAudioUiHost
 * this fragment hands BackgroundPlaybackPanel its context, activity, string lookup and a way back
 * to the full-screen layout; the panel receives this instance in onCreateView.
 */
public class ThVideoViewFragment<P extends Presenter> extends PresentableFragment<P> implements BackgroundAudioUiHost {
    /**
     * Keys of the saved-instance Bundle: each is written in onSaveInstanceState and read back in
     * onCreateView. KEY_INITIAL_VIDEO_INDEX and KEY_INITIAL_ID share their text with Intent extras
     * that createArgument reads, but those are read from a different bundle.
     */
    public static final String KEY_INITIAL_VIDEO_INDEX = "current_index";
    public static final String KEY_INITIAL_ID = "current_id";
    public static final String KEY_PHONE_ROTATION = "phone_rotation";
    public static final String KEY_PLAYING_WITH_3RD = "playing_with_3rd";
    public static final String KEY_RETURN_FROM_OTHER_PLAYER = "return_from_other_player";
    public static final String KEY_CANNOT_OPEN = "cannot_open";
    public static final String KEY_IS_VIEW_LOCKED = "is_view_locked";
    public static final String KEY_EXTRA_BUNDLE = "extra_bundle";
    public static final String KEY_BACKGROUND_PLAYBACK_UI_VISIBLE = "background_playback_ui_visible";
    public static final String KEY_VIDEO_STATE_BEFORE_REFRESH_DATA = "video_state_before_refresh_data";

    /**
     * Request codes for startActivityForResult. onActivityResult picks its branch by this value
     * alone, so the two must differ from each other and from any code a subclass routes through
     * super.onActivityResult.
     */
    private static final int ACTIVITY_RESULT_OPEN_WITH_3RD_PARTY_APP = 1002;
    private static final int ACTIVITY_RESULT_CUSTOM_TOOLBAR = 1003;
    private static final ThLog gDebug = ThLog.createCommonLogger("ThVideoViewFragment");
    /**
     * Both panels are tied to the current view. mRemotePlaybackPanel is built in
     * getVideoWidgetController and mBackgroundPlaybackPanel in onCreateView. onDestroyView
     * releases both and sets them to null, which is why every use checks for null first.
     */
    @Nullable private RemotePlaybackPanel mRemotePlaybackPanel;
    @Nullable private BackgroundPlaybackPanel mBackgroundPlaybackPanel;
    /**
     * Two sibling containers from the layout. showBackgroundPlaybackUi and
     * showFullscreenPlaybackUiFromBackgroundPanel each hide one of them and show the other; both
     * references are cleared in onDestroyView.
     */
    @Nullable private View mFullscreenPlaybackRoot;
    @Nullable private FrameLayout mBackgroundPlaybackContainer;
    /**
     * Holds the captured frame while the storage permission request from saveVideoCapture is
     * pending, so that the grant callback can still save it afterwards.
     */
    private Bitmap mBitmap = null;
    /**
     * Created in initVideoPlayManager and null until then. Most public methods return early, or
     * fall back to -1, null or the holder's controller, while it is null.
     */
    private FullScreenVideoPlayManager mVideoPlayManager;
    /**
     * Built by getVideoWidgetController during initVideoPlayManager. Until then getTitleBar and
     * getBottomContainer fall back to the views found in onCreateView.
     */
    private FullScreenVideoWidgets mWidgetController;
    /**
     * Play state captured by reloadCurrentVideo and kept across recreation. onVideoLoaded pauses
     * again if it is Pause and then clears it, so reloading a paused video leaves it paused.
     */
    private VideoPlayState mVideoStateBeforeRefreshData;
    private final int mLastOrientation = 0;
    /**
     * Last quarter-turn reported by the orientation listener, 0 to 3, or -1 before the first
     * reading. It is saved across recreation, so a reading in the same quadrant after a restore
     * does not request an orientation again.
     */
    private int mPhoneRotation = -1;
    /**
     * The detail overlay added to the activity's content view by showDetailInfoView. While it is
     * non-null, handleBackPressed closes the overlay instead of leaving the screen.
     */
    private View mDetailInfoView;

    private OrientationEventListener mOrientationEventListener;

    private TitleBar mTitleBar;

    private FrameLayout mBottomContainer;

    private RuntimePermissionHelper mRuntimePermissionHelper;

    /**
     * Registered in onCreate, early enough for the Activity Result API.
     * showFloatingWindowPermissionMessage launches the overlay settings page through it, and its
     * callback opens the floating window once permission is granted.
     */
    private ActivityResultLauncher<Intent> mRequestFloatingWindowPermissionLauncher;
    private View mRootView;

    /**
     * The launching Intent's full extras, copied into the arguments by createArgument. loadData
     * closes the activity when this is null, and the sleep-timer restore and the floating-window
     * hand-off read from it.
     */
    public Bundle mIntentExtrasBundle = null;
    /**
     * Caller bundle handed to the controller at the end of setVideoAdapter and saved across
     * recreation. When an existing background session is reattached, it is replaced by that
     * controller's own extra bundle.
     */
    private Bundle mExtraBundle = null;

    /**
     * Keys of the argument Bundle that createArgument writes and onCreateView reads. The Intent
     * extras they are filled from use different names, such as url_data_list or secure.
     */
    public static final String ARGUMENT_KEY_URI_DATA_LIST = "argument_key_uri_data_list";
    public static final String ARGUMENT_KEY_URI_DATA = "argument_key_uri_data";
    public static final String ARGUMENT_KEY_IS_SECURE = "argument_key_is_secure";
    public static final String ARGUMENT_KEY_HIDE_PLAYLIST = "argument_key_hide_playlist";
    public static final String ARGUMENT_KEY_INITIAL_VIDEO_INDEX = "argument_key_initial_video_index";
    public static final String ARGUMENT_KEY_CURRENT_ID = "argument_key_current_id";
    public static final String ARGUMENT_KEY_SKIP_GUIDE = "argument_key_skip_guide";
    public static final String ARGUMENT_KEY_INTENT_EXTRAS_BUNDLE = "argument_intent_extras_bundle";

    /**
     * 是否在进入播放页时自动展开状态栏和控制条
     */
    public static final String ARGUMENT_KEY_SHOW_CONTROLLER_WHEN_OPEN = "argument_show_controller_when_open";
    /**
     * 是否在进入播放页时自动触发投屏设备搜索
     */
    public static final String ARGUMENT_KEY_SHOW_CAST_DETECTION_WHEN_OPEN = "argument_show_cast_detection_when_open";

    public static final String DATA_KEY_PLAYING_INDEX_MANAGER = "playing_index_manager";

    public static final String ARGUMENT_KEY_OPEN_AS_BACKGROUND = "argument_open_as_background";

    /**
     * Raised once the chooser for an outside player has started, lowered in onActivityResult, and
     * saved across recreation.
     */
    private boolean mPlayingWith3rdPartyPlayer = false;

    /**
     * Raised in onActivityResult just before the current video is replayed. While it is raised,
     * onVideoPlayError clears the error and pauses quietly instead of showing a toast;
     * onVideoLoaded and that error path both lower it again.
     */
    private boolean mReturnFromOtherPlayer = false;

    /**
     * Flag whether can open the target video.
     */

    private boolean mCannotOpen = false;

    public static final String ARGUMENT_KEY_USE_EXO_PLAYER = "argument_use_exo_player";

    /**
     * Start position taken from the arguments, then replaced by the saved current index and id
     * after recreation. -1 means no start index, and loadData and setVideoAdapter turn any
     * negative index into 0.
     */
    private int mInitialVideoIndex = -1;
    private long mInitialVideoId = -1;
    /**
     * When true, onViewCreated adds FLAG_SECURE to the host window.
     */
    private boolean mIsSecure = false;
    /**
     * Passed to LocalVideoPlayer and to the floating-window params. createArgument always stores
     * true, and a missing argument also reads as true.
     */
    private boolean mUseExoPlayer = true;

    /**
     * Kept in step with the widgets' lock state through the listener set in
     * getVideoWidgetController. While it is true the orientation listener ignores every reading.
     */
    private boolean mIsViewLocked = false;

    private boolean mHidePlaylist = false;

    /**
     * When false, onViewCreated opens the guide activity unless ThVideoPlayerConfigHost already
     * records it as shown.
     */
    private boolean mSkipGuide = false;

    /** 本次打开时是否需在 loadData→initVideoPlayManager 后展开状态栏 */
    private boolean mShowControllerWhenOpen = false;
    /** 本次打开时是否需在入场后立即启动投屏设备扫描 */
    private boolean mShowCastDetectionWhenOpen = false;

    /**
     * True while the background panel replaces the full-screen layout. It is saved across
     * recreation and reapplied after loadData. While it is true, onResume neither rebinds the
     * manager nor resumes playback, and onHideControllers leaves the system bars visible.
     */
    private boolean mBackgroundPlaybackUiVisible = false;

    /**
     * Videos from the arguments; a single UriData argument becomes a one-item list. If this is
     * null or empty, loadData closes the activity unless a background session was reattached
     * first.
     */
    public @Nullable ArrayList<UriData> mUriDataList;
    /**
     * Main-thread handler created in onViewCreated. The screenshot thread posts its toasts through
     * it and setVideoAdapter posts delayed refreshes, so both depend on onViewCreated having run.
     */
    private Handler mHandler;
    /**
     * 以后台播放 UI 打开播放页时的标志，用于从 {@link VideoPlayerControllerHolder} 接管列表继续播放，
     * 无可恢复的会话时直接 finish。
     */
    private boolean mOpenAsBackgroundUi = false;
    /**
     * One-shot flag raised by showFloatingWindow before the activity finishes. The next pauseVideo
     * call consumes it and skips the pause, and onPause also lowers it when the other controller
     * is in background mode, so playback keeps going across the hand-off.
     */
    private boolean mHandingOffToFloatingWindow = false;

    /**
     * Copies the launching Intent's extras into the argument keys this fragment reads. Absent
     * extras become false, -1 or null, and the use-ExoPlayer flag is always true. The whole extras
     * bundle is stored too, so loadData and the sleep-timer restore can still see the raw Intent
     * values.
     */
    public static Bundle createArgument(Intent intent) {
        ArrayList<UriData> uriDataList = intent.getParcelableArrayListExtra("url_data_list");
        UriData uriData = intent.getParcelableExtra("url_data");
        boolean isSecure = intent.getBooleanExtra("secure", false);
        boolean skipGuide = intent.getBooleanExtra("skip_slide_tip_show", false);
        boolean hidePlaylist = intent.getBooleanExtra("hide_playlist", false);
        int initialVideoIndex = intent.getIntExtra("current_index", -1);
        long initialVideoId = intent.getLongExtra("current_id", -1);
        boolean showControllerWhenOpen = intent.getBooleanExtra("show_controller_when_open", false);
        boolean showCastDetectionWhenOpen = intent.getBooleanExtra("show_cast_detection_when_open", false);
        boolean openAsBackground = intent.getBooleanExtra("open_as_background", false);
        Bundle intentExtrasBundle = intent.getExtras();
        Bundle argument = new Bundle();
        argument.putParcelableArrayList(ARGUMENT_KEY_URI_DATA_LIST, uriDataList);
        argument.putParcelable(ARGUMENT_KEY_URI_DATA, uriData);
        argument.putBoolean(ARGUMENT_KEY_IS_SECURE, isSecure);
        argument.putBoolean(ARGUMENT_KEY_USE_EXO_PLAYER, true);
        argument.putBoolean(ARGUMENT_KEY_SKIP_GUIDE, skipGuide);
        argument.putBoolean(ARGUMENT_KEY_HIDE_PLAYLIST, hidePlaylist);
        argument.putBoolean(ARGUMENT_KEY_SHOW_CONTROLLER_WHEN_OPEN, showControllerWhenOpen);
        argument.putBoolean(ARGUMENT_KEY_SHOW_CAST_DETECTION_WHEN_OPEN, showCastDetectionWhenOpen);
        argument.putBoolean(ARGUMENT_KEY_OPEN_AS_BACKGROUND, openAsBackground);
        argument.putInt(ARGUMENT_KEY_INITIAL_VIDEO_INDEX, initialVideoIndex);
        argument.putLong(ARGUMENT_KEY_CURRENT_ID, initialVideoId);
        argument.putBundle(ARGUMENT_KEY_INTENT_EXTRAS_BUNDLE, intentExtrasBundle);
        return argument;
    }

    /**
     * Prefers the title bar the widgets are using for playback. Before initVideoPlayManager has
     * run, it returns the title bar found in onCreateView.
     */
    public TitleBar getTitleBar() {
        if (mWidgetController != null) {
            return mWidgetController.getTitleBarForPlayback();
        }
        return mTitleBar;
    }

    /**
     * Same fallback as getTitleBar: the widgets' bottom container once they exist, the layout's
     * bottom_container before that.
     */
    public FrameLayout getBottomContainer() {
        if (mWidgetController != null) {
            return mWidgetController.getBottomContainerForPlayback();
        }
        return mBottomContainer;
    }

    /**
     * Reload all data, including UrlData list and UriData.
     */
    public final void reloadData() {
        LoadDataParam param = new LoadDataParam();
        param.setIntentExtrasBundle(mIntentExtrasBundle);
        param.setExtraBundle(mExtraBundle);
        param.setDismissIfNoVideoFound(true);
        // Targets the current index and id, so a reload stays on the video being shown. Before the
        // manager exists both are -1, and loadData then starts from index 0.
        param.setTargetIndex(getCurrentIndex());
        param.setCurrentId(getCurrentTaskId());
        loadData(param);
    }

    /**
     * Reload data according to given parameters.
     *
     * @param targetIndex           The specified index of video to play when the data is reloaded. The index must in the range of [0, data_count - 1].
     * @param dismissIfNoVideoFound Whether dismiss the video player if the data is empty.
     */
    public final void loadData(int targetIndex, boolean dismissIfNoVideoFound) {
        LoadDataParam param = new LoadDataParam();
        param.setIntentExtrasBundle(mIntentExtrasBundle);
        param.setExtraBundle(mExtraBundle);
        param.setDismissIfNoVideoFound(dismissIfNoVideoFound);
        param.setTargetIndex(targetIndex);
        // Only the index comes from the caller; the id is still read from the video currently
        // playing.
        param.setCurrentId(getCurrentTaskId());
        loadData(param);
    }

    /**
     * Tries, in order: reattach to a background session, close the activity for an
     * open-as-background launch that found none, require the Intent extras, then play the list. A
     * negative target index becomes 0. With no adapter yet, setVideoAdapter builds everything;
     * otherwise the existing adapter, cast to UriVideoPlayAdapter, gets the list again and
     * playback jumps to the index.
     */
    public void loadData(@NonNull LoadDataParam param) {
        if (tryAttachExistingBackgroundSession(param)) {
            return;
        }
        // Reached only when the attach above failed, so with the open-as-background flag set this
        // call always finishes the activity.
        if (finishIfOpenAsBackgroundWithoutRecoverableSession()) {
            return;
        }
        // Null extras close the player even when a UriData list was passed, because this check
        // comes before the list is looked at.
        if (param.getIntentExtrasBundle() == null) {
            dismissVideoPlayer();
            gDebug.d("No intentExtrasBundle set");
            return;
        }
        if (mUriDataList != null && !mUriDataList.isEmpty()) {
            int targetIndex = param.getTargetIndex();
            if (targetIndex < 0) {
                targetIndex = 0;
            }
            // getAdapter stays null until initVideoPlayManager has run, so this chooses between
            // first setup and refreshing an existing adapter.
            if (getAdapter() == null) {
                setVideoAdapter(new UriVideoPlayAdapter(mUriDataList), mExtraBundle, targetIndex, param.isDismissIfNoVideoFound());
            } else {
                ((UriVideoPlayAdapter) getAdapter()).setData(mUriDataList);
                playVideo(targetIndex);
            }
            return;
        }
        dismissVideoPlayer();
        gDebug.d("No ARGUMENT_KEY_URI_DATA_LIST or ARGUMENT_KEY_URI_DATA set");
    }

    /**
     * Finishes the whole host activity rather than removing only this fragment; once the fragment
     * is detached there is no activity and nothing happens.
     */
    public void dismissVideoPlayer() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * For an open-as-background launch, reuses the shared controller's adapter when the controller
     * exists, is not destroyed, has background play on, and holds an open, non-empty adapter. An
     * out-of-range current index falls back to 0; for example index 5 with 3 items plays item 0.
     * Because the same adapter is passed on, setVideoAdapter takes its reuse branch and neither
     * stops nor restarts playback.
     */
    public boolean tryAttachExistingBackgroundSession(@NonNull LoadDataParam param) {
        if (!mOpenAsBackgroundUi) {
            return false;
        }
        VideoPlayerController controller = VideoPlayerControllerHolder.getInstance().get();
        if (controller == null || controller.isDestroyed() || !controller.isBackgroundPlayEnabled()) {
            return false;
        }
        VideoPlayAdapter adapter = controller.getAdapter();
        if (adapter == null || adapter.isClosed()) {
            return false;
        }
        int n = adapter.getCount();
        if (n <= 0) {
            return false;
        }
        int targetIndex = controller.getCurrentVideoIndex();
        if (targetIndex < 0 || targetIndex >= n) {
            targetIndex = 0;
        }
        setVideoAdapter(
                adapter,
                controller.getExtraBundle(),
                targetIndex,
                param.isDismissIfNoVideoFound());
        return true;
    }

    /**
     * Returns false for a normal launch. For an open-as-background launch it logs the failed
     * conditions, finishes the activity and returns true.
     */
    public boolean finishIfOpenAsBackgroundWithoutRecoverableSession() {
        if (!mOpenAsBackgroundUi) {
            return false;
        }
        gDebug.e("open_as_background: no recoverable session in VideoPlayerControllerHolder (missing controller, destroyed, background off, or adapter empty/closed); finish");
        dismissVideoPlayer();
        return true;
    }

    /**
     * Forwards hardware volume keys to the manager; both are ignored until the manager exists.
     */
    public void onVolumeUp() {
        if (mVideoPlayManager != null) {
            mVideoPlayManager.onVolumeUpKeyPressed();
        }
    }

    public void onVolumeDown() {
        if (mVideoPlayManager != null) {
            mVideoPlayManager.onVolumeDownKeyPressed();
        }
    }

    /**
     * Installs an adapter and decides whether playback must restart. An empty adapter with the
     * dismiss flag is closed and the activity finishes; an empty one without the flag still goes
     * on and ends in the no-data state. If the shared controller already plays this exact adapter
     * with background play on, only the UI is refreshed. Otherwise the video at the index is
     * played unless that adapter is already playing there. Last, the extra bundle goes to the
     * controller.
     */
    public final void setVideoAdapter(@NonNull VideoPlayAdapter adapter, Bundle extraBundle, int targetIndex, boolean isDismissIfNoVideoFound) {
        mExtraBundle = extraBundle;

        // Negative values, including the -1 default, become 0.
        int index = targetIndex;
        if (index < 0) {
            index = 0;
        }

        int count = adapter.getCount();

        if (count == 0 && isDismissIfNoVideoFound) {
            // The empty adapter is closed before leaving, since no manager receives it.
            IOUtils.closeQuietly(adapter);

            dismissVideoPlayer();
            return;
        }

        // Read before initVideoPlayManager runs, so this is the controller that existed before
        // this call, not the one about to be built.
        VideoPlayerController existingController = VideoPlayerControllerHolder.getInstance().get();
        boolean isReusingSameAdapter = existingController != null
                && existingController.isBackgroundPlayEnabled()
                && existingController.getAdapter() == adapter;

        if (isReusingSameAdapter) {
            gDebug.d("setVideoAdapter: Reuse adapter for background play entry, skip checkAndStop and playVideo");
        }

        // First call builds the manager; later calls keep it and only swap the adapter in the else
        // branch.
        if (mVideoPlayManager == null) {
            // Stop the previous background playback before initializing a new manager with another adapter
            if (!isReusingSameAdapter) {
                // A background session playing some other adapter is stopped before the new
                // manager takes over.
                checkAndStopOldBackgroundPlaybackBeforeInit();
            }

            // setupTitle configures the bar before the manager is built, while setupTitleButtons
            // adds the extra buttons only after the playback decision below.
            setupTitle();

            // Captured before initVideoPlayManager so that the skip check compares against the
            // adapter the controller held beforehand.
            VideoPlayAdapter oldAdapter = existingController != null ? existingController.getAdapter() : null;
            initVideoPlayManager(mRootView, adapter);

            // Reuse of a background session: the widgets are refreshed and the controller pushes
            // its state to the UI now and again 120 ms later. The delayed push is dropped if the
            // fragment is no longer added by then.
            if (isReusingSameAdapter) {
                if (mWidgetController != null) {
                    mWidgetController.refreshView();
                }
                VideoPlayerController reuseController = (mVideoPlayManager != null)
                        ? mVideoPlayManager.getController() : null;
                if (reuseController != null) {
                    reuseController.flushPlayerStateToUiNow();
                    mHandler.postDelayed(() -> {
                        if (!isAdded()) {
                            return;
                        }
                        VideoPlayerController ctrl = (mVideoPlayManager != null)
                                ? mVideoPlayManager.getController() : null;
                        if (ctrl != null) {
                            ctrl.flushPlayerStateToUiNow();
                        }
                    }, 120);
                }
            } else {
                // isReusingSameAdapter is always false in this branch, so only the second test
                // counts: same adapter object, controller Playing, and its index equal to the
                // target. Example: adapter A playing index 2 with target 2 skips playVideo and
                // just refreshes; target 3 calls playVideo(3).
                boolean shouldSkipPlayVideo = isReusingSameAdapter
                        || (oldAdapter == adapter && existingController != null
                            && existingController.getVideoPlayState() == VideoPlayState.Playing
                            && existingController.getCurrentVideoIndex() == index);
                if (!shouldSkipPlayVideo) {
                    playVideo(index);
                } else {
                    gDebug.d("setVideoAdapter: Controller already playing at target index with same adapter instance, skip playVideo to avoid re-seek");
                    FullScreenVideoWidgets widgetController = mWidgetController;
                    if (null != widgetController) {
                        widgetController.refreshView();
                    }
                }
            }
            setupTitleButtons();
        } else {
            // The manager already exists: its previous adapter is kept for the skip check, then
            // the new adapter is swapped in before deciding whether to play.
            VideoPlayAdapter oldAdapter = mVideoPlayManager.getAdapter();
            mVideoPlayManager.setAdapter(adapter);
            // Same reuse handling as in first setup: refresh now, push controller state now and
            // again after 120 ms.
            if (isReusingSameAdapter) {
                if (mWidgetController != null) {
                    mWidgetController.refreshView();
                }
                VideoPlayerController reuseController = (mVideoPlayManager != null)
                        ? mVideoPlayManager.getController() : null;
                if (reuseController != null) {
                    reuseController.flushPlayerStateToUiNow();
                    mHandler.postDelayed(() -> {
                        if (!isAdded()) {
                            return;
                        }
                        VideoPlayerController ctrl = (mVideoPlayManager != null)
                                ? mVideoPlayManager.getController() : null;
                        if (ctrl != null) {
                            ctrl.flushPlayerStateToUiNow();
                        }
                    }, 120);
                }
            } else {
                // Same skip rule as first setup, but oldAdapter is now what the manager held
                // before the swap.
                boolean shouldSkipPlayVideo = isReusingSameAdapter
                        || (oldAdapter == adapter && existingController != null
                            && existingController.getVideoPlayState() == VideoPlayState.Playing
                            && existingController.getCurrentVideoIndex() == index);
                if (!shouldSkipPlayVideo) {
                    playVideo(index);
                } else {
                    gDebug.d("setVideoAdapter: Controller already playing at target index with same adapter instance, skip playVideo to avoid re-seek");
                    FullScreenVideoWidgets widgetController = mWidgetController;
                    if (null != widgetController) {
                        widgetController.refreshView();
                    }
                }
            }
        }

        // count was read before any swap, and zero only gets here when dismissing was not
        // requested, so the widgets show the empty state.
        if (null != mWidgetController) {
            if (count == 0) {
                mWidgetController.showAsNoDataState();
            } else {
                mWidgetController.showAsWithDataState();
            }
        }

        // Falls back to the holder's controller when no manager was built, for example when
        // initVideoPlayManager returned early for lack of an activity or context.
        VideoPlayerController controller = (mVideoPlayManager != null)
                ? mVideoPlayManager.getController()
                : VideoPlayerControllerHolder.getInstance().get();
        if (controller != null) {
            controller.setExtraBundle(mExtraBundle);
        }
    }

    public final VideoPlayAdapter getAdapter() {
        return mVideoPlayManager == null ? null : mVideoPlayManager.getAdapter();
    }

    @Nullable
    public final VideoPlayerController getController() {
        if (mVideoPlayManager != null) {
            return mVideoPlayManager.getController();
        }
        return null;
    }

    @SuppressLint("ObsoleteSdkInt")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the host window's screen awake while this fragment exists; this class never clears
        // the flag.
        requireActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The callback ignores the result code and checks overlay permission again. The floating
        // window is opened on a later main-thread message, and only if the fragment still has a
        // context by then.
        mRequestFloatingWindowPermissionLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (Settings.canDrawOverlays(requireContext())) {
                new Handler().post(() -> {
                    if (getContext() == null) {
                        return;
                    }
                    EasyTracker.getInstance().sendEvent("request_float_success", null);
                    showFloatingWindow();
                });
            }
        });

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are read first, then saved state overrides the index, id, rotation and flags.
        // The video list itself always comes from the arguments.
        Bundle argument = getArguments();
        if (argument != null) {
            mUriDataList = argument.getParcelableArrayList(ARGUMENT_KEY_URI_DATA_LIST);
            // When no list was passed, the single UriData argument is wrapped in an ArrayList; if
            // neither exists the list stays null or empty.
            if (mUriDataList == null || mUriDataList.isEmpty()) {
                UriData uriData = argument.getParcelable(ARGUMENT_KEY_URI_DATA);
                if (uriData != null) {
                    mUriDataList = new ArrayList<>(Collections.singletonList(uriData));
                }
            }
            mIsSecure = argument.getBoolean(ARGUMENT_KEY_IS_SECURE);
            mUseExoPlayer = argument.getBoolean(ARGUMENT_KEY_USE_EXO_PLAYER, true);
            mHidePlaylist = argument.getBoolean(ARGUMENT_KEY_HIDE_PLAYLIST);
            mSkipGuide = argument.getBoolean(ARGUMENT_KEY_SKIP_GUIDE);
            mShowControllerWhenOpen = argument.getBoolean(ARGUMENT_KEY_SHOW_CONTROLLER_WHEN_OPEN);
            mShowCastDetectionWhenOpen = argument.getBoolean(ARGUMENT_KEY_SHOW_CAST_DETECTION_WHEN_OPEN);
            mInitialVideoIndex = argument.getInt(ARGUMENT_KEY_INITIAL_VIDEO_INDEX, -1);
            mInitialVideoId = argument.getLong(ARGUMENT_KEY_CURRENT_ID, -1);
            mOpenAsBackgroundUi = argument.getBoolean(ARGUMENT_KEY_OPEN_AS_BACKGROUND, false);
            mIntentExtrasBundle = argument.getBundle(ARGUMENT_KEY_INTENT_EXTRAS_BUNDLE);
        }
        if (savedInstanceState != null) {
            // An empty or missing string restores Unknown, not null, so onVideoLoaded clears it on
            // the next load without pausing.
            String statusString = savedInstanceState.getString(KEY_VIDEO_STATE_BEFORE_REFRESH_DATA, "");
            mVideoStateBeforeRefreshData = TextUtils.isEmpty(statusString) ? VideoPlayState.Unknown : VideoPlayState.fromName(statusString);
            mPhoneRotation = savedInstanceState.getInt(KEY_PHONE_ROTATION);
            // The saved current index and id replace the launch values, so recreation returns to
            // the video that was on screen. getInt without a default reads 0 if the key were
            // absent.
            mInitialVideoIndex = savedInstanceState.getInt(KEY_INITIAL_VIDEO_INDEX);
            mInitialVideoId = savedInstanceState.getLong(KEY_INITIAL_ID);
            mPlayingWith3rdPartyPlayer = savedInstanceState.getBoolean(KEY_PLAYING_WITH_3RD);
            mReturnFromOtherPlayer = savedInstanceState.getBoolean(KEY_RETURN_FROM_OTHER_PLAYER);
            mCannotOpen = savedInstanceState.getBoolean(KEY_CANNOT_OPEN);
            mIsViewLocked = savedInstanceState.getBoolean(KEY_IS_VIEW_LOCKED);
            mExtraBundle = savedInstanceState.getBundle(KEY_EXTRA_BUNDLE);
            mBackgroundPlaybackUiVisible = savedInstanceState.getBoolean(KEY_BACKGROUND_PLAYBACK_UI_VISIBLE, false);
        }
        // A subclass may supply another layout through getLayoutResourceId, but
        // getVideoWidgetController throws if it lacks fl_remote_playback, and the other ids looked
        // up here are used later.
        mRootView = inflater.inflate(getLayoutResourceId(), container, false);
        mTitleBar = mRootView.findViewById(R.id.title_bar);
        mBottomContainer = mRootView.findViewById(R.id.bottom_container);
        mFullscreenPlaybackRoot = mRootView.findViewById(R.id.rl_playback_fullscreen);
        mBackgroundPlaybackContainer = mRootView.findViewById(R.id.fl_background_playback);
        // The background panel exists only if the layout has this container; without it
        // showBackgroundPlaybackUi logs an error and does nothing.
        if (mBackgroundPlaybackContainer != null) {
            mBackgroundPlaybackPanel = new BackgroundPlaybackPanel(this, mBackgroundPlaybackContainer);
        }
        return mRootView;
    }

    @LayoutRes
    public int getLayoutResourceId() {
        return R.layout.th_fragment_video_view;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // A null state is stored as an empty string, which onCreateView turns back into Unknown.
        outState.putString(KEY_VIDEO_STATE_BEFORE_REFRESH_DATA, mVideoStateBeforeRefreshData == null ? "" : mVideoStateBeforeRefreshData.getName());
        // The live index and id are saved instead of the launch values; both are -1 before the
        // manager exists.
        outState.putInt(KEY_INITIAL_VIDEO_INDEX, getCurrentIndex());
        outState.putLong(KEY_INITIAL_ID, getCurrentTaskId());
        outState.putInt(KEY_PHONE_ROTATION, mPhoneRotation);
        outState.putBoolean(KEY_PLAYING_WITH_3RD, mPlayingWith3rdPartyPlayer);
        outState.putBoolean(KEY_RETURN_FROM_OTHER_PLAYER, mReturnFromOtherPlayer);
        outState.putBoolean(KEY_CANNOT_OPEN, mCannotOpen);
        outState.putBoolean(KEY_IS_VIEW_LOCKED, mIsViewLocked);
        outState.putBundle(KEY_EXTRA_BUNDLE, mExtraBundle);
        outState.putBoolean(KEY_BACKGROUND_PLAYBACK_UI_VISIBLE, mBackgroundPlaybackUiVisible);
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A floating window still registered in FloatingWindowViewHolder is dismissed before this
        // screen sets up its own player.
        FloatingWindowView floatingWindowView = FloatingWindowViewHolder.get();
        if (floatingWindowView != null) {
            floatingWindowView.dismiss();
        }

        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        // Show guide
        if (!mSkipGuide && !ThVideoPlayerConfigHost.hasShownVideoGuide(getContext())) {
            startGuide();
            // The flag is set right after the guide starts, so later launches skip it even without
            // mSkipGuide.
            ThVideoPlayerConfigHost.setShownVideoGuide(getContext(), true);
        }

        if (mIsSecure) {
            // Prevent screenshots and hide content in the recent apps view
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }

        // Created here on the main thread, so the screenshot worker's toasts and the delayed UI
        // refreshes run on the UI thread.
        mHandler = new Handler();

        // Turns device tilt into activity orientation requests, but only while the view is
        // unlocked and system auto-rotate is on; when auto-rotate is off it just records the
        // quadrant.
        mOrientationEventListener = new OrientationEventListener(getContext()) {
            @SuppressLint("SourceLockedOrientationActivity")
            @Override
            public void onOrientationChanged(int orientation) {
                // Readings below 15 degrees are ignored, which also drops the unknown value -1
                // reported when the device lies flat.
                if (!mIsViewLocked && Math.abs(orientation) >= 15) {
                    // Rounds to the nearest quarter-turn. Example: 100 gives (145 / 90) % 4 = 1,
                    // reverse landscape; 260 gives 305 / 90 = 3, sensor landscape; 350 gives 395 /
                    // 90 = 4, and 4 % 4 = 0, portrait.
                    int rotation = ((orientation + 45) / 90) % 4;
                    // Work is done only when the quadrant changes, so wobbling inside one quadrant
                    // requests nothing.
                    if (mPhoneRotation != rotation) {

                        int currentOrientation = ThVideoViewFragment.this.getResources().getConfiguration().orientation;
                        int requestOrientation = activity.getRequestedOrientation();

                        // ACCELEROMETER_ROTATION is 1 when system auto-rotate is on. The
                        // user_rotation value is only logged.
                        int rotateSetting = Settings.System.getInt(ThVideoViewFragment.this.requireContext().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
                        int userRotate =  Settings.System.getInt(ThVideoViewFragment.this.requireContext().getContentResolver(), "user_rotation", 0);
                        gDebug.d("old phone rotation:" + mPhoneRotation + ", new phone rotation:" + rotation + ", request orientation:" +  requestOrientation + ", activity orientation:" + currentOrientation + ", system rotate setting:" + rotateSetting + ", user rotate setting:" + userRotate);

                        // Stored before the auto-rotate check, so with auto-rotate off the new
                        // quadrant is still remembered and the same reading will not act later.
                        mPhoneRotation = rotation;

                        if (rotateSetting == 1) {
                            if (mPhoneRotation == 1) {
                                gDebug.d("Changed to landscape");
                                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                            } else if (mPhoneRotation == 3) {
                                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                            } else {
                                gDebug.d("Changed to portrait");
                                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                            }
                            return;
                        }
                    }
                }
            }
        };
        // Enabled here. onHiddenChanged and the return from the background panel enable it again;
        // hiding the fragment and onDestroy disable it.
        mOrientationEventListener.enable();

        // Bound to the view lifecycle, so the callback goes away with the view. handleBackPressed
        // gets the first chance; if it does not consume the press, the activity finishes.
        activity.getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), new OnBackPressedCallback(true) {
            @SuppressLint("SourceLockedOrientationActivity")
            @Override
            public void handleOnBackPressed() {
                if (handleBackPressed()) {
                    return;
                }
                activity.finish();
            }
        });

        // Registered before any capture can ask for storage permission, and unregistered in
        // onDestroyView.
        mRuntimePermissionHelper = new RuntimePermissionHelper(getContext(), R.string.video_screenshot);
        mRuntimePermissionHelper.register();

        // The first load uses the launch or restored index and id and closes the screen when
        // nothing can be played.
        LoadDataParam param = new LoadDataParam();
        param.setIntentExtrasBundle(mIntentExtrasBundle);
        param.setExtraBundle(mExtraBundle);
        param.setTargetIndex(mInitialVideoIndex);
        param.setCurrentId(mInitialVideoId);
        param.setDismissIfNoVideoFound(true);

        loadData(param);

        // Must follow loadData, since it does nothing until the manager exists.
        restoreSleepTimerFromIntentExtras();

        if (mBackgroundPlaybackUiVisible) {
            // Posted to the main looper rather than called directly, so the panel switch runs
            // after onViewCreated has returned.
            new Handler(Looper.getMainLooper()).post(this::showBackgroundPlaybackUi);
        }
    }

    /**
     * Applies a sleep timer passed in the launch extras to the new manager, and does nothing
     * unless one of the three sleep_timer keys is present. Without an explicit enabled flag, the
     * timer counts as on when trigger-at is above 0 or duration is 0 or more; for example,
     * duration 30 alone gives setCloseTimer(30, -1, true). A disabled timer is cleared with -1
     * values.
     */
    private void restoreSleepTimerFromIntentExtras() {
        if (mIntentExtrasBundle == null) {
            return;
        }

        if (!mIntentExtrasBundle.containsKey("sleep_timer_trigger_at")
                && !mIntentExtrasBundle.containsKey("sleep_timer_duration")
                && !mIntentExtrasBundle.containsKey("sleep_timer_enabled")) {
            return;
        }

        FullScreenVideoPlayManager videoPlayManager = mVideoPlayManager;
        if (videoPlayManager == null) {
            return;
        }

        boolean enabled = mIntentExtrasBundle.getBoolean(
                "sleep_timer_enabled",
                mIntentExtrasBundle.getLong("sleep_timer_trigger_at", -1) > 0
                        || mIntentExtrasBundle.getInt("sleep_timer_duration", -1) >= 0);

        if (!enabled) {
            videoPlayManager.setCloseTimer(-1, -1, false);
            gDebug.d("restoreSleepTimerFromIntentExtras: disabled");
            return;
        }

        int duration = mIntentExtrasBundle.getInt("sleep_timer_duration", -1);
        long triggerAt = mIntentExtrasBundle.getLong("sleep_timer_trigger_at", -1);
        videoPlayManager.setCloseTimer(duration, triggerAt, true);
        gDebug.d("restoreSleepTimerFromIntentExtras: enabled, duration=" + duration
                + ", triggerAt=" + triggerAt);
    }

    /**
     * Consumes back presses in order. With background play on, the activity simply finishes and
     * onDestroy leaves the session alive. Otherwise the manager may consume the press, then an
     * open detail overlay is closed. Returning false lets the dispatcher callback finish the
     * activity.
     */
    public boolean handleBackPressed() {
        VideoPlayerController controller = getController();
        if (controller != null && controller.isBackgroundPlayEnabled()) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
            return true;
        }
        if (mVideoPlayManager != null && mVideoPlayManager.handleBackPressed()) {
            return true;
        }
        if (mDetailInfoView != null) {
            dismissDetailInfoView();
            return true;
        }
        return false;
    }

    /**
     * Forwards the host start to the background panel and redraws the player UI once the manager
     * exists.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (mBackgroundPlaybackPanel != null) {
            mBackgroundPlaybackPanel.onHostStart();
        }
        if (mVideoPlayManager != null) {
            mVideoPlayManager.refreshView();
        }
    }

    /**
     * The panel is told before the superclass stops the fragment.
     */
    @Override
    public void onStop() {
        if (mBackgroundPlaybackPanel != null) {
            mBackgroundPlaybackPanel.onHostStop();
        }
        super.onStop();
    }

    /**
     * Covers a fragment shown or hidden in place, where onResume does not run: showing it enables
     * orientation tracking, rebinds the manager callback, syncs and redraws state, reloads the
     * favorite flag and shows the controls. Hiding only stops orientation tracking.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (hidden) {
            disableOrientationListener();
        } else {
            enableOrientationListener();
            if (mVideoPlayManager != null) {
                mVideoPlayManager.registerCallback();
                mVideoPlayManager.syncCurrentVideoState();

                mVideoPlayManager.refreshView();
                mVideoPlayManager.refreshFavoriteFromProvider();

                mVideoPlayManager.showController(true);
            }
        }
    }

    /**
     * Enable orientation listener.
     */
    public void enableOrientationListener() {
        if (mOrientationEventListener != null) {
            mOrientationEventListener.enable();
            gDebug.d("enableOrientationListener: Orientation listener enabled");
        }
    }

    /**
     * Disable orientation listener.
     */
    public void disableOrientationListener() {
        if (mOrientationEventListener != null) {
            mOrientationEventListener.disable();
            gDebug.d("disableOrientationListener: Orientation listener disabled");
        }
    }

    public boolean isBackgroundPlaybackUiVisible() {
        return mBackgroundPlaybackUiVisible;
    }

    /**
     * Swaps the full-screen layout for the background panel. It returns early if the views are
     * gone, the fragment is not added, or the panel is already showing, so several posted calls
     * show it only once.
     */
    public void showBackgroundPlaybackUi() {
        FrameLayout bg = mBackgroundPlaybackContainer;
        View fullscreen = mFullscreenPlaybackRoot;
        BackgroundPlaybackPanel panel = mBackgroundPlaybackPanel;
        if (bg == null || fullscreen == null || panel == null) {
            gDebug.e("showBackgroundPlaybackUi: views not ready");
            return;
        }
        if (!isAdded()) {
            return;
        }
        if (mBackgroundPlaybackUiVisible && bg.getVisibility() == View.VISIBLE) {
            return;
        }
        mBackgroundPlaybackUiVisible = true;
        fullscreen.setVisibility(View.GONE);
        bg.setVisibility(View.VISIBLE);
        panel.onPanelShown();
        if (mRootView != null) {
            // Insets are requested again after the swap so the container that just became visible
            // receives them.
            mRootView.post(() -> ViewCompat.requestApplyInsets(mRootView));
        }
    }

    /**
     * Reverse swap. It only changes visibility and restarts orientation tracking; bringing the
     * picture back is left to onFinishExitingBackgroundPanelForFullscreen.
     */
    public void showFullscreenPlaybackUiFromBackgroundPanel() {
        mBackgroundPlaybackUiVisible = false;
        if (mBackgroundPlaybackContainer != null) {
            mBackgroundPlaybackContainer.setVisibility(View.GONE);
        }
        if (mFullscreenPlaybackRoot != null) {
            mFullscreenPlaybackRoot.setVisibility(View.VISIBLE);
        }
        if (mBackgroundPlaybackPanel != null) {
            mBackgroundPlaybackPanel.onPanelHidden();
        }
        enableOrientationListener();
    }

    /**
     * Syncs the manager with the controller and shows the local player again. If the local player
     * has no VideoView any more, the current index is played again instead. Insets are then
     * requested for the full-screen layout.
     */
    public void onFinishExitingBackgroundPanelForFullscreen() {
        if (mVideoPlayManager != null) {
            mVideoPlayManager.syncCurrentVideoState();
            VideoPlayerController controller = mVideoPlayManager.getController();
            if (controller != null) {
                LocalVideoPlayer localVideoPlayer = controller.getLocalVideoPlayer();
                if (localVideoPlayer != null) {
                    if (localVideoPlayer.getVideoView() != null) {
                        localVideoPlayer.show();
                    } else {
                        gDebug.w("onFinishExitingBackgroundPanelForFullscreen: VideoView missing, replay current index");
                        mVideoPlayManager.playVideoAtIndex(controller.getCurrentVideoIndex());
                    }
                }
                mVideoPlayManager.refreshView();
                if (mRootView != null) {
                    mRootView.post(() -> ViewCompat.requestApplyInsets(mRootView));
                }
            }
        }
    }

    /**
     * BackgroundAudioUiHost hooks; the context and activity they return are null once the fragment
     * is detached.
     */
    @Override
    @Nullable
    public Context getBackgroundAudioContext() {
        return getContext();
    }

    @Override
    @Nullable
    public Activity getBackgroundAudioActivity() {
        return getActivity();
    }

    /**
     * The panel runs its own exit when it exists; without one the layout is swapped back directly.
     */
    @Override
    public void exitBackgroundPlaybackAndShowFullscreen() {
        if (mBackgroundPlaybackPanel != null) {
            mBackgroundPlaybackPanel.exitFromUserToFullscreen();
        } else {
            showFullscreenPlaybackUiFromBackgroundPanel();
        }
    }

    /**
     * 从外部切换到全屏播放 UI
     */
    public void switchToFullscreenPlaybackFromExternal() {
        VideoPlayerController controller = getController();
        
        // 如果后台播放已启用，退出后台模式
        if (controller != null && controller.isBackgroundPlayEnabled()) {
            exitBackgroundPlaybackAndShowFullscreen();
        } else {
            // 否则只是确保全屏 UI 可见
            showFullscreenPlaybackUiFromBackgroundPanel();
        }
    }

    @Override
    @NonNull
    public String getBackgroundAudioString(int resId) {
        return getString(resId);
    }

    /**
     * Rebinds and refreshes the manager only when the fragment is visible and the background panel
     * is not showing. A pause that the user did not make, such as the one from onPause, is undone
     * here.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mBackgroundPlaybackPanel != null) {
            mBackgroundPlaybackPanel.onHostResume();
        }
        if (mVideoPlayManager != null && !isHidden() && !mBackgroundPlaybackUiVisible) {
            mVideoPlayManager.registerCallback();
            mVideoPlayManager.syncCurrentVideoState();

            mVideoPlayManager.refreshView();
            mVideoPlayManager.refreshFavoriteFromProvider();
        }
        // 如果在后台播放UI模式，不自动resume播放，保持暂停状态
        if (!mBackgroundPlaybackUiVisible && mVideoPlayManager != null && mVideoPlayManager.getVideoPlayState() == VideoPlayState.Pause && !mVideoPlayManager.isLastPausedByUser()) {
            mVideoPlayManager.resume(false, false);
        }
        
        // 重新请求应用窗口 insets
        if (mRootView != null) {
            // Runs after the next layout pass, so the root, the full-screen layout and, if
            // showing, the background container get fresh insets.
            mRootView.post(() -> {
                ViewCompat.requestApplyInsets(mRootView);
                if (mFullscreenPlaybackRoot != null) {
                    ViewCompat.requestApplyInsets(mFullscreenPlaybackRoot);
                }
                if (mBackgroundPlaybackContainer != null && mBackgroundPlaybackUiVisible) {
                    ViewCompat.requestApplyInsets(mBackgroundPlaybackContainer);
                }
            });
        }
    }

    private void startGuide() {
        startActivity(new Intent(getContext(), GuideActivity.class));
    }

    /**
     * Ignored until initVideoPlayManager has created the manager.
     */
    public void playVideo(int index) {
        gDebug.d("==> playVideo, videoIndex: " + index);
        if (mVideoPlayManager == null) {
            return;
        }
        mVideoPlayManager.playVideoAtIndex(index);
    }

    /**
     * Check if there's an existing background play session and stop it before creating new manager.
     * This is called when mVideoPlayManager is null.
     */
    private void checkAndStopOldBackgroundPlaybackBeforeInit() {
        VideoPlayerController oldController = VideoPlayerControllerHolder.getInstance().get();
        // Only a session with background play on is stopped; any other controller in the holder is
        // left alone.
        if (oldController != null && oldController.isBackgroundPlayEnabled()) {
            gDebug.d("checkAndStopOldBackgroundPlaybackBeforeInit: New adapter set, stopping old background playback");
            oldController.stop();
        }
    }

    /**
     * Builds the manager for this view: widgets first, since the remote play view comes from them,
     * then callback, local and remote players, adapter and saved repeat mode, then callback
     * registration and state sync. Afterwards it may show the background panel, restores A-B loop
     * points, and enables touch with the controls hidden. It does nothing without an activity or
     * context.
     */
    public void initVideoPlayManager(View rootView, VideoPlayAdapter adapter) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        Context context = getContext();
        if (context == null) {
            return;
        }
        RelativeLayout videoContainer = rootView.findViewById(R.id.rl_video_view);
        mVideoPlayManager = new FullScreenVideoPlayManagerImpl(context);

        mWidgetController = getVideoWidgetController(rootView);
        VideoRemotePlayView remotePlayView = mWidgetController.getRemotePlayViewForPlayerInit();

        if (mHidePlaylist) {
            mWidgetController.hidePlaylist();
        }

        mVideoPlayManager.setCallback(createVideoPlayerCallback(context, mVideoPlayManager));
        mVideoPlayManager.init(new LocalVideoPlayer(context, videoContainer, mUseExoPlayer), new RemoteVideoPlayer(context.getApplicationContext(), remotePlayView), mWidgetController);
        mVideoPlayManager.setAdapter(adapter);
        mVideoPlayManager.setVideoPlayRepeatMode(ThVideoPlayerConfigHost.getVideoPlayRepeatMode(context));

        if (mWidgetController != null) {
            mWidgetController.setVideoPlayManager(mVideoPlayManager);
        }
        mVideoPlayManager.registerCallback();
        mVideoPlayManager.syncCurrentVideoState();
        // A one-shot request from ThVideoViewActivity: the flag is cleared first, then background
        // audio is enabled and the panel shown on the next main-thread message.
        if (activity instanceof ThVideoViewActivity && mWidgetController != null) {
            ThVideoViewActivity tvActivity = (ThVideoViewActivity) activity;
            if (tvActivity.getShowBackgroundFragmentWhenReady()) {
                tvActivity.setShowBackgroundFragmentWhenReady(false);
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (mWidgetController != null) {
                        mWidgetController.enableBackgroundAudio();
                    }
                    showBackgroundPlaybackUi();
                });
            }
        }
        
        VideoPlayerController controller = mVideoPlayManager.getController();
        // 如果控制器启用了后台播放，自动显示后台播放面板并刷新视频信息
        if (controller != null && controller.isBackgroundPlayEnabled() && mWidgetController != null) {
            // 延迟刷新视频信息和播放状态，并显示后台播放面板
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                // The task runs 100 ms later, so it skips work if the fragment has been detached;
                // the play state comes from the controller captured before the delay.
                if (!isDetached() && mWidgetController != null) {
                    // 刷新视图
                    mWidgetController.refreshView();

                    // 刷新播放状态
                    VideoPlayState playState = controller.getVideoPlayState();
                    mWidgetController.updatePlayState(playState, false);
                    showBackgroundPlaybackUi();
                }
            }, 100);
        } else if (mOpenAsBackgroundUi) {
            // 在下一次消息循环中检查后再展示后台面板
            new Handler(Looper.getMainLooper()).post(() -> {
                // The controller is looked up again when the task runs, and the panel appears only
                // if background play is on at that point.
                if (isDetached()) {
                    return;
                }
                VideoPlayerController currentController = mVideoPlayManager != null ? mVideoPlayManager.getController() : null;
                if (currentController != null && currentController.isBackgroundPlayEnabled()) {
                    showBackgroundPlaybackUi();
                }
            });
        }

        // 恢复AB循环点
        Long pointA = (Long) DataRepository.getInstance().consumeData("ab_loop_point_a");
        // Both points must be present and non-negative before they are applied. Example: A = 5000
        // and B = 12000 loops the range from 5 s to 12 s, while a missing B applies neither.
        Long pointB = (Long) DataRepository.getInstance().consumeData("ab_loop_point_b");
        if (pointA != null && pointB != null) {
            long startMs = pointA;
            long endMs = pointB;
            if (startMs >= 0 && endMs >= 0 && mWidgetController != null) {
                mWidgetController.setAbLoopPoints(startMs, endMs);
                gDebug.d("Restored AB loop in full screen: A=" + startMs + "ms, B=" + endMs + "ms");
            }
        }

        // After we initialize our video play manager, we can start to let user to touch.
        mVideoPlayManager.enableTouchControl();
        // The manager starts with its controls hidden; they appear straight away only when the
        // launch asked for it.
        mVideoPlayManager.hideController(false);

        if (mShowControllerWhenOpen) {
            mVideoPlayManager.showController(false);
        }
        // Cast device scanning starts only when the launch asked for it.
        if (mShowCastDetectionWhenOpen) {
            // 入场后立即触发投屏设备扫描
            mVideoPlayManager.startScanningCastDevices();
        }
    }

    /**
     * Creates the FullScreenVideoWidgets.
     * Override it when you want to add more widgets.
     */
    @NonNull
    public FullScreenVideoWidgets getVideoWidgetController(View rootView) {
        // The remote playback panel gets a bridge from the widgets and is handed back to them, so
        // both sides refer to each other.
        FullScreenVideoWidgets videoWidgets = new FullScreenVideoWidgets(this, rootView, mTitleBar);
        RemotePlaybackUiBridge remotePlaybackUiBridge = videoWidgets.createRemotePlaybackUiBridge();
        FrameLayout flRemotePlayback = rootView.findViewById(R.id.fl_remote_playback);
        if (flRemotePlayback == null) {
            // Fails at once when the layout lacks fl_remote_playback rather than later during
            // playback.
            throw new IllegalStateException("fl_remote_playback missing from video layout");
        }
        mRemotePlaybackPanel = new RemotePlaybackPanel(this, flRemotePlayback, remotePlaybackUiBridge);
        videoWidgets.setRemotePlaybackPanel(mRemotePlaybackPanel);
        // Keeps mIsViewLocked in step with the widgets, which in turn gates the orientation
        // listener.
        videoWidgets.setViewLockedUnlockedListener(new FullScreenVideoWidgets.OnViewLockedUnlockedListener() {
            @Override
            public void onViewLocked() {
                mIsViewLocked = true;
            }

            @Override
            public void onViewUnlocked() {
                mIsViewLocked = false;
            }
        });
        return videoWidgets;
    }

    /**
     * Empty hooks for subclasses. This one runs on a worker thread between closing one video and
     * opening the next, forwarded by actionBeforeOpenNextVideo in the callback.
     */
    @WorkerThread
    public void actionAfterCloseVideoAndBeforeOpenNextVideo(int oldIndex, int newIndex) {
    }

    /**
     * Called by the callback after a video opens or closes, with its index; empty here.
     */
    public void onVideoOpened(int index) {
    }

    public void onVideoClosed(int index) {
    }

    /**
     * Called right after a storage or overlay permission request has been launched.
     */
    public void onRequestPermission() {
    }

    /**
     * Receives a reported duration paired with the index that was current when it arrived.
     */
    public void onVideoDurationAvailable(int index, long duration) {

    }

    public void openWith3rdPartyPlayer(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String type = MimeTypeUtils.getMimeType(getContext(), uri);
        if (TextUtils.isEmpty(type) || type.equals("*/*")) {
            type = "video/*";
        }

        if (uri.toString().startsWith("file://") && !uri.toString().startsWith("file:///android_asset/")) {
            // Convert the file uri to a shareable uri, decoding escaped characters in the path
            String filePath = uri.toString().substring(7);
            filePath = Uri.decode(filePath);
            File file = new File(filePath);
            uri = AndroidUtils.getFileUri(getContext(), file);
        }

        intent.setDataAndType(uri, type);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        try {
            Intent chooser = Intent.createChooser(intent, getString(R.string.open_with));
            // The read grant is set on the chooser too, so it carries over to whichever app is
            // chosen.
            chooser.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(chooser, ACTIVITY_RESULT_OPEN_WITH_3RD_PARTY_APP);
            // Set only once the chooser has started; its result comes back in onActivityResult.
            mPlayingWith3rdPartyPlayer = true;
        } catch (ActivityNotFoundException | SecurityException e) {
            gDebug.e(e);
            Toast.makeText(getContext(), R.string.failed_to_play_the_video, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Inner class, so every callback works directly on the enclosing fragment's fields and
     * methods. The constructor arguments are accepted but not stored. createVideoPlayerCallback
     * builds it and can be overridden to return a subclass.
     */
    public class VideoPlayManagerCallbackImpl implements VideoPlayManagerCallback, FullScreenVideoPlayManager.ActivityVideoPlayManagerCallback {

        public VideoPlayManagerCallbackImpl(Context context, FullScreenVideoPlayManager videoPlayManager) {
        }

        /**
         * Saves the captured video frame.
         */
        @Override
        public void handleVideoCapture(Bitmap bitmap) {
            saveVideoCapture(bitmap);
        }

        /**
         * Pins the activity to sensor landscape; cancelForceLandscapeMode below sets sensor
         * portrait rather than restoring the previous request.
         */
        @Override
        public void forceLandscapeMode() {
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }

            gDebug.d("onForceLandscapeMode, phone rotation:" + mPhoneRotation);
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        @Override
        @SuppressLint("SourceLockedOrientationActivity")
        public void cancelForceLandscapeMode() {
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }

            gDebug.d("onCancelForceLandscapeMode, , phone rotation:" + mPhoneRotation);
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }

        /**
         * Opens the floating window at once when overlay permission is granted; otherwise a dialog
         * leads to the settings page, and the launcher callback from onCreate opens the window
         * once permission is back.
         */
        @Override
        @SuppressLint("ObsoleteSdkInt")
        public void showFloatingWindowView() {
            if (Settings.canDrawOverlays(requireContext())) {
                showFloatingWindow();
            } else {
                showFloatingWindowPermissionMessage(requireContext().getResources().getString(R.string.msg_grant_permission));
            }
        }

        /**
         * The title buttons are refreshed for the new video before subclasses are told.
         */
        @Override
        public void onVideoOpened(int index) {
            refreshTitleStatus();
            gDebug.d("Set mask view visible");
            ThVideoViewFragment.this.onVideoOpened(index);
        }

        /**
         * Pauses as a non-user pause before handing the closed index to subclasses; a pending
         * floating-window hand-off skips that pause.
         */
        @Override
        public void onVideoClosed(int oldIndex) {
            pauseVideo(false);
            ThVideoViewFragment.this.onVideoClosed(oldIndex);
        }

        @Override
        public void onGetDuration(long duration) {
            ThVideoViewFragment.this.onVideoDurationAvailable(getCurrentIndex(), duration);
        }

        @Override
        public void onShowControllers() {
            FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            AndroidUtils.showSystemBar(activity);
        }

        /**
         * Hides the system bars with the controls, except while the background panel is showing,
         * where they stay visible.
         */
        @Override
        public void onHideControllers() {
            gDebug.d("onHideControllers");
            FragmentActivity activity = ThVideoViewFragment.this.getActivity();
            if (activity == null) {
                return;
            }
            if (isBackgroundPlaybackUiVisible()) {
                gDebug.d("onHideControllers: Background playback panel visible, skip hiding system bar");
                return;
            }
            AndroidUtils.hideSystemBar(activity);
        }

        /**
         * Marks the video as unopenable even when the error is otherwise ignored. While the
         * activity is finishing nothing more happens. After returning from an outside player, the
         * replay error is cleared and the video paused without a toast, and the flag is lowered so
         * only that one error is silenced.
         */
        @Override
        public void onVideoPlayError(int oldIndex, int errorCode) {
            gDebug.d("==> onVideoPlayError, position: " + oldIndex + ", errorCode: " + errorCode);
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            mCannotOpen = true;
            if (activity.isFinishing()) {
                // Errors raised while the activity is finishing are ignored
                gDebug.d("Is Finishing, just ignore the error");
                return;
            }

            if (!mReturnFromOtherPlayer) {
                Toast.makeText(activity.getApplicationContext(), getString(R.string.failed_to_play_the_video), Toast.LENGTH_LONG).show();
            } else {
                gDebug.d("Is PlayingWith3rdPartyPlayer, just ignore the error");
                mReturnFromOtherPlayer = false;
                if (mVideoPlayManager != null) {
                    mVideoPlayManager.clearVideoError();
                    mVideoPlayManager.pause(false, true);
                }
            }
        }

        /**
         * Shows the cast error screen and reports the error as handled.
         */
        @Override
        public boolean onRemotePlayError(int errorCode) {
            gDebug.d("==============> VideoPlayManagerCallbackImpl > onRemotePlayError > errorCode: " + errorCode);
            mWidgetController.showCastErrorFragment();
            return true;
        }

        @Override
        public void onVideoPlayStateChanged(VideoPlayState state, boolean fromUser) {
        }

        /**
         * Saves the new mode, so the next initVideoPlayManager reads it back, then toasts its
         * name; a mode other than the three listed gets no toast.
         */
        @Override
        public void onVideoPlayRepeatModeChanged(VideoPlayRepeatMode repeatMode) {
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }

            ThVideoPlayerConfigHost.setVideoPlayRepeatMode(activity.getApplicationContext(), repeatMode);

            String msgRepeatMode = null;
            if (repeatMode == VideoPlayRepeatMode.RepeatList) {
                msgRepeatMode = activity.getString(R.string.msg_repeat_list);
            } else if (repeatMode == VideoPlayRepeatMode.RepeatSingle) {
                msgRepeatMode = activity.getString(R.string.msg_repeat_single);
            } else if (repeatMode == VideoPlayRepeatMode.RANDOM) {
                msgRepeatMode = activity.getString(R.string.msg_random);
            }
            if (msgRepeatMode != null) {
                Toast.makeText(activity, msgRepeatMode, Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Applies one-off state after a load: a Pause captured by reloadCurrentVideo is restored
         * and then forgotten, the return-from-other-player flag is lowered, and a load started by
         * the user shows the controls.
         */
        @Override
        public void onVideoLoaded(boolean fromUser) {
            gDebug.d("==> onVideoLoaded");
            if (mVideoStateBeforeRefreshData != null) {
                if (mVideoStateBeforeRefreshData == VideoPlayState.Pause && mVideoPlayManager != null) {
                    mVideoPlayManager.pause(false, true);
                }
                mVideoStateBeforeRefreshData = null;
            }
            if (mReturnFromOtherPlayer) {
                mReturnFromOtherPlayer = false;
            }

            if (fromUser && mVideoPlayManager != null) {
                mVideoPlayManager.showController(true);
            }

        }

        @WorkerThread
        @Override
        public void actionBeforeOpenNextVideo(int oldIndex, int newIndex) {
            ThVideoViewFragment.this.actionAfterCloseVideoAndBeforeOpenNextVideo(oldIndex, newIndex);
        }

        /**
         * Returns false whenever background play is on. Otherwise it is paused when the activity,
         * or the fragment if detached, is below RESUMED; STARTED, for example, counts as paused.
         */
        @Override
        public boolean isPaused() {
            VideoPlayerController controller = getController();
            if (controller != null && controller.isBackgroundPlayEnabled()) {
                return false;
            }
            FragmentActivity activity = ThVideoViewFragment.this.getActivity();
            Lifecycle.State state = activity != null
                    ? activity.getLifecycle().getCurrentState()
                    : ThVideoViewFragment.this.getLifecycle().getCurrentState();
            return !state.isAtLeast(Lifecycle.State.RESUMED);
        }

        /**
         * Both switches are ignored while the fragment is detached or being removed.
         */
        @Override
        public void switchToBackgroundPlaybackUi() {
            if (isDetached() || isRemoving()) {
                return;
            }
            showBackgroundPlaybackUi();
        }

        @Override
        public void switchToFullscreenPlaybackUi() {
            if (isDetached() || isRemoving()) {
                return;
            }
            switchToFullscreenPlaybackFromExternal();
        }

        @Override
        public Class<?> getPlaybackActivityClass() {
            FragmentActivity activity = getActivity();
            return activity != null ? activity.getClass() : null;
        }

        /**
         * Ends playback by finishing the activity, unless it is already finishing or destroyed.
         */
        @Override
        public void onSleepTimerFired() {
            Activity activity = getActivity();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            activity.finish();
        }

        /**
         * Changes only this window's brightness, leaving the system setting untouched.
         */
        @Override
        public void setBrightness(float brightness) {
            Activity activity = getActivity();
            if (null == activity) {
                return;
            }
            WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
            layoutParams.screenBrightness = brightness;
            activity.getWindow().setAttributes(layoutParams);
        }

        /**
         * A negative window value means no override is set, so the system brightness is read
         * instead; if that is negative too the result is 0. Without an activity it also returns 0.
         */
        @Override
        public float getCurrentBrightness() {
            FragmentActivity activity = getActivity();
            if (null == activity) {
                return 0.0f;
            }
            float brightness = activity.getWindow().getAttributes().screenBrightness;
            if (brightness < 0) {
                brightness = AndroidUtils.getScreenBrightness(activity.getApplicationContext());
            }
            if (brightness < 0) {
                brightness = 0;
            }
            return brightness;
        }

        /**
         * Both hooks return false here; subclasses can override them.
         */
        @Override
        public boolean onSingleTapped() {
            return false;
        }

        @Override
        public boolean beforePlayFromFirst() {
            return false;
        }
    }

    public FullScreenVideoPlayManager getVideoPlayerManager(){
        return mVideoPlayManager;
    }

    /**
     * Factory used by initVideoPlayManager; override it to supply a subclass of the callback.
     */
    public VideoPlayManagerCallbackImpl createVideoPlayerCallback(Context context, FullScreenVideoPlayManager videoPlayManager) {
        return new VideoPlayManagerCallbackImpl(context, videoPlayManager);
    }

    /**
     * Styles the title bar in white on transparent with a back button that calls
     * activity.onBackPressed, which reaches the dispatcher callback from onViewCreated. Insets are
     * applied automatically only on API 30 and above. Opening a popup menu pauses as a non-user
     * pause, so closing it resumes.
     */
    public void setupTitle() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        ArrayList<TitleBar.TitleButtonInfo> customViewList = new ArrayList<>();
        mTitleBar.getConfigure()
                .showBackButton(view -> activity.onBackPressed())
                .setRightButtonCount(TitleBar.TitleMode.View, 2)
                .setViewButtons(customViewList)
                .setTitleTextColor(ContextCompat.getColor(requireContext(), R.color.white))
                .setTitleButtonColor(ContextCompat.getColor(requireContext(), R.color.white))
                .setTitleTextTruncateAt(TitleBar.TitleMode.View, TextUtils.TruncateAt.MIDDLE)
                .setBackgroundColorResId(R.color.transparent)
                .setAutoApplyWindowInsets(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                .setElevation(0)
                .setCallback(new TitleBar.TitleBarCallback() {
                    @Override
                    public void onPopupMenuShow() {
                        pauseVideo(false);
                    }

                    @Override
                    public void onPopupMenuDismiss() {
                        resumeVideoIfLastPauseNotByUser();
                    }
                })
                .apply();
    }

    /**
     * Extra buttons from getTitleButtonList are inserted after the manager is built; the base list
     * is empty, so nothing is added by default.
     */
    public void setupTitleButtons() {
        List<TitleBar.TitleButtonInfo> titleButtonList = getTitleButtonList();
        if (!titleButtonList.isEmpty()) {
            mTitleBar.insertButtonList(TitleBar.TitleMode.View, titleButtonList);
        }
    }

    public List<TitleBar.TitleButtonInfo> getTitleButtonList() {
        return new ArrayList<>();
    }

    private void refreshTitleStatus() {
        if (mTitleBar == null) {
            return;
        }
        mTitleBar.refreshButtons();
    }

    public boolean isRemotePlaying() {
        if (mWidgetController != null) {
            return mWidgetController.isRemotePlaying();
        }
        return false;
    }

    private void showDetailInfoView() {
        if (mVideoPlayManager == null) {
            return;
        }
        int index = mVideoPlayManager.getCurrentVideoIndex();
        Uri uri = getUri(index);
        showDetailInfoView(uri);
    }

    /**
     * The index of current selected video;
     *
     * @return Returns the uri index currently being viewed, or -1 if no video is viewing.
     */
    public int getCurrentIndex() {
        if (mVideoPlayManager != null) {
            return mVideoPlayManager.getCurrentVideoIndex();
        }

        return -1;
    }

    /**
     * Asks the adapter for the id at the current index; -1 when there is no manager or adapter.
     */
    public long getCurrentTaskId() {
        VideoPlayAdapter adapter;
        if (mVideoPlayManager != null && (adapter = mVideoPlayManager.getAdapter()) != null) {
            return adapter.getId(getCurrentIndex());
        }
        return -1;
    }

    private void showDetailInfoView(Uri uri) {
        String uriAsString = uri.toString();
        List<Pair<String, String>> infos = new ArrayList<>();

        if (uriAsString.startsWith("file://")) {
            String filePath = uriAsString.substring(7);
            filePath = Uri.decode(filePath);
            File file = new File(filePath);
            infos.add(new Pair<>(getString(R.string.detail_name), file.getName()));
            infos.add(new Pair<>(getString(R.string.detail_path), filePath));
            infos.add(new Pair<>(getString(R.string.detail_file_size), StringUtils.getHumanFriendlyByteCount(file.length())));
            long lastModifiedTimestamp = file.lastModified();
            String date = DateUtils.formatDateTime(requireContext(), lastModifiedTimestamp, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_TIME);
            infos.add(new Pair<>(getString(R.string.create_time), date));
        } else {
            infos.add(new Pair<>(getString(R.string.detail_path), uriAsString));
        }
        showDetailInfoView(infos);
    }


    /**
     * The panel hears about the pause first. Then a second controller holder, from the videoplayer
     * package, is checked: if its controller is in background mode, the floating-window flag is
     * lowered and nothing is paused. Otherwise playback pauses as a non-user pause, which onResume
     * undoes.
     */
    @Override
    public void onPause() {
        if (mBackgroundPlaybackPanel != null) {
            mBackgroundPlaybackPanel.onHostPause();
        }
        super.onPause();
        videoplayer.VideoPlayerController controller = ControllerHolder.getInstance().controller;
        if (controller != null && controller.isBackground) {
            mHandingOffToFloatingWindow = false;
            return;
        }
        pauseVideo(false);
    }

    /**
     * Pauses only local playback that is not already paused, so cast playback is never paused from
     * here. A pending floating-window flag is consumed first, so exactly one call after a hand-off
     * is skipped.
     */
    public void pauseVideo(boolean fromUser) {
        // 关键：如果正在切换到悬浮窗，跳过暂停，保持播放中
        if (mHandingOffToFloatingWindow) {
            mHandingOffToFloatingWindow = false;
            return;
        }

        Activity activity = getActivity();
        if (activity == null || activity.isDestroyed()) {
            return;
        }

        /*
         * 保护机制: 避免对投屏播放进行暂停操作
         */
        if (mVideoPlayManager != null
                && mVideoPlayManager.getVideoPlayLocation() == VideoPlayLocation.Local
                && mVideoPlayManager.getVideoPlayState() != VideoPlayState.Pause) {
            mVideoPlayManager.pause(fromUser, true);
        }
    }

    /**
     * With background play on the manager is not destroyed: the player bar is told to update,
     * falling back to a view refresh if that throws, background play is set on again, and only
     * orientation tracking stops. Otherwise the manager is destroyed along with the listener.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        VideoPlayerController controller = getController();
        if (controller != null && controller.isBackgroundPlayEnabled()) {
            gDebug.d("onDestroy: Background audio enabled, refreshing play info");
            if (mWidgetController != null) {
                gDebug.d("onDestroy: Notifying player bar update");
                try {
                    controller.notifyPlayerBarUpdate();
                } catch (Exception e) {
                    gDebug.e("onDestroy: Error notifying player bar update", e);
                    try {
                        mWidgetController.refreshView();
                    } catch (Exception e2) {
                        gDebug.e("onDestroy: Error refreshing view", e2);
                    }
                }
            } else {
                gDebug.e("onDestroy: mWidgetController is null!");
            }
            // Title and duration are read only for the log line.
            String finalTitle = controller.getCurrentVideoTitle();
            long finalDuration = controller.getVideoDuration();
            gDebug.d("onDestroy: After updating play info, title=" + finalTitle + ", duration=" + finalDuration);
            
            controller.setBackgroundPlayEnabled(true);
            // Disable orientation listener in background mode
            if (mOrientationEventListener != null) {
                mOrientationEventListener.disable();
            }
        } else {
            FullScreenVideoPlayManager videoPlayManager = mVideoPlayManager;
            if (videoPlayManager != null) {
                videoPlayManager.destroy();
            }
            // Disable orientation listener when fragment is destroyed
            if (mOrientationEventListener != null) {
                mOrientationEventListener.disable();
            }
        }
    }

    /**
     * A return from the outside player replays the current index with mReturnFromOtherPlayer
     * raised, so a replay error stays quiet. The custom toolbar result resumes a non-user pause.
     * Other codes go to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == ACTIVITY_RESULT_OPEN_WITH_3RD_PARTY_APP) {
            mReturnFromOtherPlayer = true;
            replayCurrentVideo();
            mPlayingWith3rdPartyPlayer = false;
        } else if (requestCode == ACTIVITY_RESULT_CUSTOM_TOOLBAR) {
            resumeVideoIfLastPauseNotByUser();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Pauses as a non-user pause before opening, so the result in onActivityResult can resume it.
     * Whether the current item plays online is read from the controller's adapter and passed
     * along; with no valid index it stays false.
     */
    public void startCustomToolbarActivityForResult() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (mVideoPlayManager != null) {
            mVideoPlayManager.pause(false, true);
        }
        boolean isOnlinePlayback = false;
        if (mVideoPlayManager != null) {
            VideoPlayerController controller = mVideoPlayManager.getController();
            if (controller != null) {
                VideoPlayAdapter adapter = controller.getAdapter();
                int currentVideoIndex = controller.getCurrentVideoIndex();
                if (adapter != null && currentVideoIndex >= 0) {
                    isOnlinePlayback = ThVideoPlayerUtils.getMediaItemData(adapter, currentVideoIndex).isOnlinePlayback();
                }
            }
        }
        CustomToolbarActivity.startForResult(activity, ACTIVITY_RESULT_CUSTOM_TOOLBAR, isOnlinePlayback);
    }

    /**
     * Requires initVideoPlayManager to have run, since the widgets are used without a null check.
     */
    public VideoBottomBarView getBottomBarView() {
        return mWidgetController.getBottomBarView();
    }

    /**
     * Resumes only a pause the user did not make, so a user's own pause survives menus, overlays
     * and returns from other screens.
     */
    public void resumeVideoIfLastPauseNotByUser() {
        if (mVideoPlayManager == null) {
            return;
        }
        if (mVideoPlayManager.getVideoPlayState() == VideoPlayState.Pause) {
            if (!mVideoPlayManager.isLastPausedByUser()) {
                mVideoPlayManager.resume(false, false);
            }
        }
    }

    public void replayCurrentVideo() {
        if (mVideoPlayManager == null) {
            return;
        }
        playVideo(mVideoPlayManager.getCurrentVideoIndex());
    }

    /**
     * Like replayCurrentVideo but records the play state first, so onVideoLoaded can pause again
     * if the video was paused.
     */
    public void reloadCurrentVideo() {
        if (mVideoPlayManager == null) {
            return;
        }
        mVideoStateBeforeRefreshData = mVideoPlayManager.getVideoPlayState();
        playVideo(mVideoPlayManager.getCurrentVideoIndex());
    }

    public int getVideoCount() {
        VideoPlayAdapter adapter = getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    public Uri getUri(int index) {
        VideoPlayAdapter adapter = getAdapter();
        return adapter == null ? null : adapter.getUri(index);
    }

    /**
     * Shows the message in a dialog without a title. OK opens the overlay-permission page for this
     * package through the launcher registered in onCreate and sends tracking events; Cancel just
     * closes. The context is cast to Activity as dialog owner, so it must be the hosting activity.
     */
    @SuppressLint("ObsoleteSdkInt")
    @RequiresApi(Build.VERSION_CODES.M)
    private void showFloatingWindowPermissionMessage(String message) {
        EasyTracker.getInstance().sendEvent("float_permission_guidance", null);
        Dialog dialog = new ThinkDialogFragment.Builder(requireContext())
                .setTitleVisibility(View.GONE)
                .setMessage(message)
                .setPositiveButton(com.welvelix.common.ui.R.string.ok, (dialog1, which) -> {
                    final Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                    intent.setData(Uri.parse("package:" + requireContext().getPackageName()));
                    try {
                        EasyTracker.getInstance().sendEvent("request_float_permission", null);
                        mRequestFloatingWindowPermissionLauncher.launch(intent);
                        onRequestPermission();
                    } catch (ActivityNotFoundException e) {
                        gDebug.e(e);
                    }
                })
                .setNegativeButton(com.welvelix.common.ui.R.string.cancel, null)
                .create();
        dialog.setOwnerActivity((Activity) requireContext());
        dialog.show();
    }

    /**
     * Lets the widgets adjust to the new orientation; this runs only when the activity handles
     * configuration changes itself.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (mWidgetController != null) {
            mWidgetController.onOrientationChanged();
        }
    }

    /**
     * Releases view-bound objects before the superclass tears down the view: both panels are
     * destroyed and nulled, the widgets forget the remote panel, and the permission helper is
     * unregistered. The manager and widget controller are kept here and handled in onDestroy.
     */
    @Override
    public void onDestroyView() {
        if (mBackgroundPlaybackPanel != null) {
            mBackgroundPlaybackPanel.onHostDestroyView();
            mBackgroundPlaybackPanel = null;
        }
        if (mRemotePlaybackPanel != null) {
            mRemotePlaybackPanel.destroy();
            mRemotePlaybackPanel = null;
        }
        if (mWidgetController != null) {
            mWidgetController.setRemotePlaybackPanel(null);
        }
        if (mRuntimePermissionHelper != null) {
            mRuntimePermissionHelper.unregister();
        }
        mFullscreenPlaybackRoot = null;
        mBackgroundPlaybackContainer = null;
        super.onDestroyView();
        gDebug.d("fragment destroyed");
    }

    /**
     * 视频截图保存到相册,相关权限申请
     *
     * @param bitmap the bitmap of the capture picture frame
     */
    public void saveVideoCapture(Bitmap bitmap) {
        if (bitmap == null) {
            gDebug.e("saveVideoCapture: bitmap is null");
            return;
        }
        // Above Android 10 no storage permission is requested and the file is written directly.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            saveBitmap(bitmap);
            return;
        }
        // Up to Android 10 WRITE_EXTERNAL_STORAGE is needed. The frame waits in mBitmap until the
        // grant callback saves it; a denial is only logged.
        if (!mRuntimePermissionHelper.hasRuntimePermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            mBitmap = bitmap;
            mRuntimePermissionHelper.requestRuntimePermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    (deniedPermissions, grantedPermissions, allGranted) -> {
                        if (allGranted) {
                            saveBitmap(mBitmap);
                            gDebug.d("granted");
                        } else {
                            gDebug.d("not granted");
                        }
                    });
            onRequestPermission();
        } else {
            saveBitmap(bitmap);
        }
    }

    /**
     * Names the file from the current time in yyMMdd_HHmmss form, a two-digit year through
     * seconds, under the public Pictures folder, creating it if needed. Compression and writing
     * happen on a new thread at JPEG quality 100; afterwards the media scanner is asked to index
     * the file and a success or failure toast is posted through mHandler.
     */
    private void saveBitmap(Bitmap bm) {
        long timestamp = System.currentTimeMillis();
        String fileDateSuffix = new SimpleDateFormat("yyMMdd_HHmmss", Locale.getDefault()).format(new Date(timestamp));
        // JPG格式为:image/jpg
        String imageName = "video_capture_" + fileDateSuffix + ".jpg";
        // 获取公共图片目录
        File Fileroot = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // 如果目录不存在就创建
        if (!Fileroot.exists()) {
            Fileroot.mkdirs();
        }
        // new File(路径字符串)根据路径字符串创建文件对象
        File file = new File(Fileroot, imageName);
        // Taken before the thread starts, since requireContext throws once the fragment is
        // detached.
        Context appContext = requireContext().getApplicationContext();
        new Thread(() -> {
            FileOutputStream out = null;
            try {
                // 创建输出流指向参数文件对象
                out = new FileOutputStream(file);
                // 将Bitmap转成一个JPG文件，最后参数值表示图片质量，输出到out指向的文件
                bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();
                // 保存图片后通知系统扫描该文件
                String[] fileList = new String[]{Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/" + imageName};
                MediaScannerConnection.scanFile(appContext,
                        fileList, new String[]{"image/jpg"},
                        null);
                mHandler.post(() -> Toast.makeText(appContext, appContext.getString(R.string.picture_saved), Toast.LENGTH_SHORT).show());
            } catch (IOException e) {
                gDebug.e(e);
                mHandler.post(() -> Toast.makeText(appContext, appContext.getString(R.string.save_picture_failed), Toast.LENGTH_SHORT).show());
            } finally {
                // Also closes the stream when compress or writing throws partway.
                IOUtils.closeQuietly(out);
            }
        }).start();
    }

    /**
     * Create FloatingWindowView, override this method when you want to use your customized {@link FloatingWindowView}.
     */
    public FloatingWindowView createFloatingWindowView(Context context) {
        return new FloatingWindowView(context);
    }

    /**
     * Hands the running player to a floating window and finishes this activity. Callbacks are
     * unregistered and the controller marked transferred first, and mHandingOffToFloatingWindow is
     * raised so the pause caused by finishing is skipped. Each early exit lowers the flag again.
     * The params carry size, index, id, sleep timer, player choice, activity class and both
     * bundles.
     */
    private void showFloatingWindow() {
        if (mVideoPlayManager == null) {
            gDebug.e("showFloatingWindow but mVideoPlayManager is null");
            return;
        }

        if (!(isDetached() || isRemoving())) {
            // 关键：设置悬浮窗切换标志，让 pauseVideo() 不要暂停视频
            mHandingOffToFloatingWindow = true;

            // 关键：解除注册回调，并标记控制器已转移
            if (mVideoPlayManager instanceof FullScreenVideoPlayManagerImpl) {
                mVideoPlayManager.unregisterCallback();
                ((FullScreenVideoPlayManagerImpl) mVideoPlayManager).markControllerTransferred();
            }

            // 获取控制器
            VideoPlayerController controller = mVideoPlayManager != null ? mVideoPlayManager.getController() : null;

            FloatingWindowView floatingWindowView = createFloatingWindowView(AppContext.get());
            if (floatingWindowView == null) {
                // 如果悬浮窗创建失败，恢复状态
                mHandingOffToFloatingWindow = false;
                return;
            }
            FragmentActivity activity = getActivity();
            if (activity == null) {
                mHandingOffToFloatingWindow = false;
                return;
            }
            FloatingVideoPlayerParams params = new FloatingVideoPlayerParams();
            VideoView videoView = mVideoPlayManager.getVideoView();
            if (videoView == null) {
                gDebug.e("Failed to get VideoView");
                mHandingOffToFloatingWindow = false;
                return;
            }
            int width;
            int height;
            // For audio items the laid-out view size is used; for video items the decoded video
            // size.
            if (mVideoPlayManager.getAdapter().isAudio(getCurrentIndex())) {
                width = videoView.getView().getWidth();
                height = videoView.getView().getHeight();
            } else {
                width = videoView.getVideoWidth();
                height = videoView.getVideoHeight();
            }
            params.setFloatWidth(width);
            params.setFloatHeight(height);

            int index = getCurrentIndex();
            params.setCurrentVideoIndex(index);

            long id = getCurrentTaskId();
            params.setCurrentTaskId(id);

            if (controller != null) {

                // Sleep timer
                boolean sleepTimerEnabled = controller.getSleepTimerTriggerAtMillis() > 0 || controller.getSleepTimerDuration() >= 0;
                params.setSleepTimerTriggerAtMillis(controller.getSleepTimerTriggerAtMillis());
                params.setSleepTimerDurationInMin(controller.getSleepTimerDuration());
                params.setSleepTimerEnabled(sleepTimerEnabled);
            }

            params.setUseExoPlayer(mUseExoPlayer);

            params.setVideoPlayerActivityClass(requireActivity().getClass());
            params.setIntentExtrasBundle(mIntentExtrasBundle);
            params.setExtraBundle(mExtraBundle);

            // The activity finishes only after the floating view accepted the params; on failure
            // the flag is lowered and this screen stays.
            if (floatingWindowView.loadData(params)) {
                floatingWindowView.show();
                activity.finish();
            } else {
                mHandingOffToFloatingWindow = false;
                gDebug.e("Failed to load data into floating view");
            }
        } else {
            gDebug.e("Is detached or is removing, cancel showing floating window.");
        }

    }

    /**
     * List adapter over key and value pairs for the detail overlay; a null list counts as empty
     * and every item id is 0. Recycled rows keep a ViewHolder in their tag, so they are not
     * inflated again.
     */
    public static class DetailInfoAdapter extends BaseAdapter {

        private final List<Pair<String, String>> mInfoItems;
        private final LayoutInflater mLayoutInflater;
        private final int mItemLayoutResId;

        public DetailInfoAdapter(Context context, List<Pair<String, String>> infoItems, int itemLayoutResId) {
            this.mInfoItems = infoItems;
            this.mItemLayoutResId = itemLayoutResId;
            this.mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mInfoItems == null ? 0 : mInfoItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mInfoItems == null ? null : mInfoItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView != null) {
                viewHolder = (ViewHolder) convertView.getTag();
            } else {
                // Inflated without a parent, so layout params set on the row's root in XML are not
                // applied.
                convertView = mLayoutInflater.inflate(mItemLayoutResId, null);
                viewHolder = new ViewHolder();
                viewHolder.key = convertView.findViewById(R.id.tv_key);
                viewHolder.value = convertView.findViewById(R.id.tv_value);

                convertView.setTag(viewHolder);
            }

            Pair<String, String> infoItem = mInfoItems.get(position);
            viewHolder.key.setText(infoItem.first);
            viewHolder.value.setText(infoItem.second);
            return convertView;
        }

        /**
         * The private constructor means only code in this file can create holders.
         */
        public static class ViewHolder {
            TextView key;
            TextView value;

            private ViewHolder() {
            }
        }
    }

    /**
     * Adds a full-screen overlay listing the pairs to the activity's content view and pauses as a
     * non-user pause. Touching the overlay or the list starts the fade-out and consumes the touch,
     * so the list does not scroll.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void showDetailInfoView(List<Pair<String, String>> infoItems) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        ViewGroup rootView = activity.findViewById(android.R.id.content);

        View.OnTouchListener onTouchListener = (v, event) -> {
            dismissDetailInfoView();
            return true;
        };

        ViewGroup root = (ViewGroup) View.inflate(requireContext(), R.layout.view_layer_detail_info, null);
        root.setOnTouchListener(onTouchListener);

        ListView lvInfos = root.findViewById(R.id.lv_infos);
        lvInfos.setOnTouchListener(onTouchListener);

        DetailInfoAdapter adapter = new DetailInfoAdapter(requireContext(), infoItems, R.layout.list_item_detail_info);
        lvInfos.setAdapter(adapter);

        mDetailInfoView = root;

        if (rootView != null) {
            rootView.addView(root);
        }

        pauseVideo(false);
    }

    /**
     * Fades the overlay out and removes it only when the animation ends. mDetailInfoView stays set
     * until then, so handleBackPressed keeps consuming back presses during the fade. After removal
     * a non-user pause is resumed.
     */
    private void dismissDetailInfoView() {
        if (mDetailInfoView == null) {
            return;
        }

        Animation fadeOutAnim = AnimationUtils.loadAnimation(requireContext(), R.anim.fade_out);
        fadeOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (mDetailInfoView != null) {
                    ((ViewGroup) mDetailInfoView.getParent()).removeView(mDetailInfoView);
                    mDetailInfoView = null;
                }

                resumeVideoIfLastPauseNotByUser();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        mDetailInfoView.startAnimation(fadeOutAnim);
    }
}
