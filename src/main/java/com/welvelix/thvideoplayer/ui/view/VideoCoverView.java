/*
 * Turns touches on a transparent overlay above the video into playback-control callbacks and
 * on-screen feedback. One-finger events go to a GestureDetectorCompat listener, which maps a
 * horizontal drag to seeking, a vertical drag on the left or right half to brightness or volume, a
 * double tap on an outer third to 10-second skips, and a long press to 2x speed. Two-finger events
 * go to a ScaleGestureDetector that zooms the fetched video view, while onTouchEvent pans that
 * view and snaps it back when the finger lifts. Per-gesture state lives in shared fields that are
 * cleared on release, and results reach the host through VideoCoverActionListener. The host must
 * supply the duration and position before seeking feedback can work.
 */
package com.welvelix.thvideoplayer.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.GestureDetectorCompat;

import com.welvelix.common.ThLog;
import com.welvelix.common.track.EasyTracker;
import com.welvelix.common.util.AndroidUtils;
import com.welvelix.common.util.DensityUtils;
import com.welvelix.common.util.StringUtils;
import com.welvelix.thinkcast.core.OnComplete;
import com.welvelix.thvideoplayer.R;
import com.welvelix.thvideoplayer.ThVideoPlayer;
import com.welvelix.thvideoplayer.ThVideoPlayerConfigHost;
import com.welvelix.thvideoplayer.common.CustomSideButtonActionProvider;
import com.welvelix.thvideoplayer.model.Bookmark;
import com.welvelix.thvideoplayer.model.MediaItemData;
import com.welvelix.thvideoplayer.model.PlaySpeed;
import com.welvelix.thvideoplayer.model.VideoPlayState;
import com.welvelix.thvideoplayer.model.VideoViewFetcher;
import com.welvelix.thvideoplayer.utils.ThVideoPlayerUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Inflates its own overlay layout into itself and consumes the touch stream, so it is meant to sit
 * above the video view it controls rather than inside it.
 */
public class VideoCoverView extends LinearLayout {

    private static final ThLog gDebug = ThLog.createCommonLogger(ThLog.getDecryptedLogTag("31060B01302419110A1D32360201"));

    /**
     * Despite the name, this is used as the lowest seek rate in milliseconds per dp in
     * getMillisecondsEachDp, not as a width.
     */
    static final int MIN_WIDTH = 100;

    /**
     * A vertical drag of this many dp covers the whole 0..1 brightness range, so 50 dp upward adds
     * 0.25. Volume below uses 300 dp for the same range, which makes it less sensitive.
     */
    private static final int FULL_BRIGHTNESS_IN_DP = 200;
    private static final int FULL_VOLUME_IN_DP = 300;

    private Context mContext;
    private TextView mTvProgress;
    private TextView mTvBookmarkName;
    private LinearLayout mLlSoundBrightness;
    private TextView mTvSoundBrightness;
    private ImageView mIvSoundBrightness;
    private ImageButton mCustomSideImgBtn;
    private ImageButton mIbCapturePic;
    private LinearLayout mLlDoubleSpeed;
    private ImageView mFirstTriangle;
    private ImageView mSecondTriangle;

    private View mLlDoubleClickContainer;
    private View mLlBackward;
    private TextView mTvBackward;
    private View mLlForward;
    private TextView mTvForward;

    /**
     * Chosen on the first onScroll of a gesture and then fixed until ACTION_UP or ACTION_CANCEL
     * sets it back to None, so a drag that starts horizontal keeps seeking even if it later turns
     * vertical.
     */
    private ScrollState mScrollState = ScrollState.None;

    /**
     * Brightness and volume as fractions from 0 to 1. They are seeded from the listener when a
     * vertical drag starts and are what the Stop callbacks report on release.
     */
    private float mCurrentBrightness;
    private float mCurrentSoundVolume;

    private VideoCoverActionListener mActionListener;

    /**
     * Playback position in milliseconds. It is clamped by normalizeVideoProgress when the host
     * sets it and when a drag sets it.
     */
    private long mCurrentPosition;
    private long mDuration;

    private boolean mIsLocked;

    private float mHorizontalStartPointX;
    /**
     * Screen point where the current run of same-direction scrolling began. Drag offsets are
     * measured from here, not from the gesture's first touch.
     */
    private Point mSameDirectionStartPoint;

    /**
     * Scroll distances from the previous onScroll. The sign of each is compared with the new
     * distance to detect a change of direction; -1 is the value after a reset.
     */
    private float mLastDistanceX = -1;
    private float mLastDistanceY = -1;

    /**
     * Progress, brightness and volume captured at the start of the current same-direction run.
     * Each new value is this anchor plus the offset from mSameDirectionStartPoint.
     */
    private long mLastSameDirectionProgress;
    private float mLastSameDirectionBrightness;
    private float mLastSameDirectionVolume;

    /**
     * Cached lazily on the first vertical scroll decision. Zero means unknown, and
     * resetTempVariables sets it back to zero so a rotation is picked up by the next gesture.
     */
    private int mScreenWidth;

    /**
     * Accumulated pan applied as the video view's translation. It persists across gestures until
     * the view snaps back to scale 1 or resetTotalTrans is called.
     */
    private float mTotalTransX;
    private float mTotalTransY;

    /**
     * Scale at the start of a pinch, kept between 1 and 8. onScale multiplies it by the detector's
     * factor to get the absolute scale.
     */
    private float mTotalScaleFactor;

    /**
     * Total skip in seconds for the ongoing multi-tap run. It is negative for backward and is
     * shown in the side label.
     */
    private int mOnGoingForwardOrBackwardTime;
    /**
     * A-B loop bounds in milliseconds; -1 means unset. normalizeVideoProgress applies them only
     * when both are set and A is below B.
     */
    private long mAbLoopPointA = -1;
    private long mAbLoopPointB = -1;

    /**
     * Kept sorted by mark position so findCurrentBookmark returns the earliest bookmark in range.
     */
    private final List<Bookmark> mBookmarks = new ArrayList<>();

    /**
     * Set when the listener's onTouchDown claims an ACTION_DOWN. It blocks taps and scrolls for
     * that touch and is cleared by the release branch of onTouchEvent.
     */
    private boolean mCancelTouchInThisSession = false;

    /**
     * When true, the next pinch places the pivot at the finger midpoint. It is cleared when a
     * pinch ends and set again when the view snaps back to scale 1.
     */
    private boolean mSetPivot;
    /**
     * Non-null while a double-tap skip run is active. It is null and mEnterMultiTapTime is 0 when
     * idle, which also stops onScroll from blocking drags.
     */
    private MultiTapType mOnGoingMultiTapType;
    private long mEnterMultiTapTime;
    /**
     * Posts exitMultiTapState 600 ms after the latest tap in a skip run.
     */
    private Handler mMultiTapStateResetHandler;

    /**
     * Finger midpoint from the previous accepted two-finger move; the pan delta is measured from
     * it.
     */
    private float mLastFocusX;
    private float mLastFocusY;

    private ScaleGestureDetector mScaleGestureDetector;
    private GestureDetectorCompat mGestureDetector;

    private boolean mSoundTuneEnabled = true;
    private boolean mBrightnessTuneEnabled = true;
    private boolean mProgressTuneEnabled = true;
    /**
     * Set by a long press that switched to 2x speed. Release restores the speed, stops the
     * blinking triangles and clears this flag.
     */
    private boolean mIsFromLongPress = false;
    /**
     * True between the first onScale and onScaleEnd; a long press is ignored while it is set.
     */
    private boolean mIsScaling = false;
    /**
     * Blocks double tap, scroll and long press. onTouchEvent sets it when a second finger lands
     * and clears it on every release or cancel, so a value set from outside lasts only until the
     * next finger lift.
     */
    private boolean mDisableGesture = false;
    /**
     * Set when a pinch ends so that the single tap confirmed after lifting two fingers is not
     * forwarded. The next ACTION_DOWN clears it.
     */
    private boolean mDisableSingleTap = false;
    /**
     * In remote mode long press and double tap do nothing, drags run only while sound tuning is
     * enabled, the volume query is told about remote mode, and a missing video view does not stop
     * event handling.
     */
    private boolean mIsInRemoteMode = false;
    /**
     * Created anew for each long press; it drives the blinking triangle runnable until release
     * removes its callbacks.
     */
    private Handler mHandler;
    private VideoViewFetcher mVideoViewFetcher;

    public VideoCoverView(Context context) {
        super(context);
        init(context);
    }

    public VideoCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VideoCoverView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The reset handler is created before any view exists. initView must run before
     * initViewAction, because the click listeners attach to buttons that initView looks up.
     */
    private void init(Context context) {
        this.mContext = context;
        this.mMultiTapStateResetHandler = new Handler();
        this.initView();
        this.initViewAction();

        this.mTotalTransX = 0;
        this.mTotalTransY = 0;
        this.mTotalScaleFactor = 1.0f;
        this.mSetPivot = true;
    }

    public void setVideoViewFetcher(VideoViewFetcher videoViewFetcher) {
        this.mVideoViewFetcher = videoViewFetcher;
    }

    public void setActionListener(VideoCoverActionListener actionListener) {
        this.mActionListener = actionListener;
    }

    /**
     * Resolves the view to zoom and pan through the fetcher on every call, so the target can
     * change between gestures. Null means pan and zoom are skipped.
     */
    @Nullable
    private View getVideoView() {
        if (this.mVideoViewFetcher != null) {
            VideoView videoView = this.mVideoViewFetcher.getVideoView();
            return videoView == null ? null : videoView.getView();
        } else {
            return null;
        }
    }

    public void setIsInRemoteMode(boolean isInRemoteMode) {
        this.mIsInRemoteMode = isInRemoteMode;
    }

    /** True while a horizontal drag (the seek gesture) is in progress. */
    public boolean isSeeking() {
        return mScrollState == ScrollState.Horizontal;
    }

    public boolean isLocked() {
        return this.mIsLocked;
    }

    /**
     * Must be set before positions matter. refreshProgressViewData does nothing while this is 0 or
     * less, and normalizeVideoProgress clamps any position to it, so with a zero duration every
     * position becomes 0.
     */
    public void setDuration(long milliseconds) {
        this.mDuration = milliseconds;
    }

    /**
     * The position is clamped to the duration and any A-B loop first. When showProgress is false
     * the text is still updated but the indicator is not brought up, and the bookmark label is
     * hidden.
     */
    public void setCurrentPosition(long milliseconds, boolean showProgress) {
        this.mCurrentPosition = this.normalizeVideoProgress(milliseconds);
        this.refreshProgressViewData(showProgress);
    }

    /**
     * These flags are read when a drag starts, on every move and on release. Disabling sound
     * tuning also blocks every drag while in remote mode.
     */
    public void enableSoundTune() {
        this.mSoundTuneEnabled = true;
    }

    public void disableSoundTune() {
        this.mSoundTuneEnabled = false;
    }

    public void enableBrightnessTune() {
        this.mBrightnessTuneEnabled = true;
    }

    public void disableBrightnessTune() {
        this.mBrightnessTuneEnabled = false;
    }

    public void enableProgressTune() {
        this.mProgressTuneEnabled = true;
    }

    public void disableProgressTune() {
        this.mProgressTuneEnabled = false;
    }

    public void setDisableGesture(boolean disable) {
        this.mDisableGesture = disable;
    }

    public void showCapturePictureButton(Animation animation) {
        this.mIbCapturePic.setVisibility(View.VISIBLE);

    }

    public void hideCapturePictureButton(Animation animation) {
        this.mIbCapturePic.setVisibility(View.GONE);
    }

    /**
     * Only ever shows the button; hideCustomSideImgBtn hides it. The provider is read from
     * ThVideoPlayer's init parameters on each call.
     */
    public void showCustomSideImgBtnIfNeeded(MediaItemData mediaItemData) {
        CustomSideButtonActionProvider customSideButtonActionProvider = ThVideoPlayer.getInitParam().customSideButtonActionProvider;
        if (customSideButtonActionProvider != null && customSideButtonActionProvider.shouldShowCustomSideButton(this.mContext, mediaItemData)) {
            this.mCustomSideImgBtn.setVisibility(View.VISIBLE);
        }
    }

    public void hideCustomSideImgBtn() {
        this.mCustomSideImgBtn.setVisibility(View.GONE);
    }

    /**
     * Fades the brightness/volume panel out after an 800 ms delay, and only if it is visible.
     * Clearing first drops any fade-in still running from refreshSoundBrightnessViewData.
     */
    public void hideSoundBrightnessView() {
        Animation hideAnim = AnimationUtils.loadAnimation(this.mContext, R.anim.fade_out);
        hideAnim.setStartOffset(800);

        this.mLlSoundBrightness.clearAnimation();
        if (this.mLlSoundBrightness.getVisibility() == View.VISIBLE) {
            this.mLlSoundBrightness.startAnimation(hideAnim);
            this.mLlSoundBrightness.setVisibility(View.GONE);
        }
    }

    /**
     * Fades out the position text and the bookmark label with one shared Animation instance after
     * 800 ms. Views that are already hidden are left alone.
     */
    public void hideProgressView() {
        Animation hideAnim = AnimationUtils.loadAnimation(this.mContext, R.anim.fade_out);
        hideAnim.setStartOffset(800);

        if (this.mTvProgress.getVisibility() == View.VISIBLE) {
            this.mTvProgress.clearAnimation();
            this.mTvProgress.startAnimation(hideAnim);
            this.mTvProgress.setVisibility(View.GONE);
        }

        if (this.mTvBookmarkName != null && this.mTvBookmarkName.getVisibility() == View.VISIBLE) {
            this.mTvBookmarkName.clearAnimation();
            this.mTvBookmarkName.startAnimation(hideAnim);
            this.mTvBookmarkName.setVisibility(View.GONE);
        }
    }

    /**
     * Same as the no-argument version but with a caller-chosen delay; exitMultiTapState passes 0
     * so the skip feedback disappears at once.
     */
    public void hideProgressView(int startOffset) {
        Animation hideAnim = AnimationUtils.loadAnimation(this.mContext, R.anim.fade_out);
        hideAnim.setStartOffset(startOffset);
        if (this.mTvProgress.getVisibility() == View.VISIBLE) {
            this.mTvProgress.clearAnimation();
            this.mTvProgress.startAnimation(hideAnim);
            this.mTvProgress.setVisibility(View.GONE);
        }

        if (this.mTvBookmarkName != null && this.mTvBookmarkName.getVisibility() == View.VISIBLE) {
            this.mTvBookmarkName.clearAnimation();
            this.mTvBookmarkName.startAnimation(hideAnim);
            this.mTvBookmarkName.setVisibility(View.GONE);
        }
    }

    /**
     * Nothing is shown until the duration is known. The first time the text becomes visible, the
     * brightness/volume panel is hidden so only one indicator shows, and the text is placed
     * horizontally centred 100 dp from the top in portrait or 80 dp in landscape.
     */
    private void refreshProgressViewData(boolean showProgress) {
        if (mDuration <= 0) {
            return;
        }

        if (showProgress && this.mTvProgress.getVisibility() != View.VISIBLE) {
            this.mLlSoundBrightness.clearAnimation();
            this.mLlSoundBrightness.setVisibility(View.GONE);
            this.mTvProgress.clearAnimation();
            Animation showAnim = AnimationUtils.loadAnimation(this.mContext, R.anim.fade_in);
            this.mTvProgress.startAnimation(showAnim);
            mTvProgress.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                layoutParams.setMargins(0, DensityUtils.dpToPx(100), 0, 0);
            } else {
                layoutParams.setMargins(0, DensityUtils.dpToPx(80), 0, 0);
            }

            mTvProgress.setLayoutParams(layoutParams);
        }

        // Both times are floored to whole seconds before formatting, so 65,900 ms shows as 65 s.
        this.mTvProgress.setText(this.mContext.getString(
                R.string.index_of_total,
                StringUtils.formatDuration(ThVideoPlayerUtils.milliSecondsToSecondsWithFloor(this.mCurrentPosition), true),
                StringUtils.formatDuration(ThVideoPlayerUtils.milliSecondsToSecondsWithFloor(this.mDuration), true)
        ));

        this.updateBookmarkNameDisplay(showProgress);
    }

    /**
     * Hides the label when progress is not being shown, when there are no bookmarks, or when no
     * bookmark lies near the position. Otherwise it fades the label in once and then updates only
     * its text while scrubbing.
     */
    private void updateBookmarkNameDisplay(boolean showProgress) {
        if (!showProgress || this.mBookmarks == null || this.mBookmarks.isEmpty() || this.mTvBookmarkName == null) {
            if (this.mTvBookmarkName != null && this.mTvBookmarkName.getVisibility() == View.VISIBLE) {
                this.mTvBookmarkName.setVisibility(View.GONE);
            }
            return;
        }

        Bookmark currentBookmark = this.findCurrentBookmark(this.mCurrentPosition);
        if (currentBookmark != null) {
            if (this.mTvBookmarkName.getVisibility() != View.VISIBLE) {
                this.mTvBookmarkName.clearAnimation();
                Animation showAnim = AnimationUtils.loadAnimation(this.mContext, R.anim.fade_in);
                this.mTvBookmarkName.startAnimation(showAnim);
                this.mTvBookmarkName.setVisibility(View.VISIBLE);
            }
            this.mTvBookmarkName.setText(currentBookmark.getName());
        } else {
            if (this.mTvBookmarkName.getVisibility() == View.VISIBLE) {
                this.mTvBookmarkName.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Linear scan that returns the first bookmark within 2,500 ms either side. Because the list is
     * sorted, with marks at 10,000 and 12,000 and a position of 11,000, the 10,000 mark wins.
     */
    private Bookmark findCurrentBookmark(long currentPosition) {
        if (this.mBookmarks == null || this.mBookmarks.isEmpty()) {
            return null;
        }

        for (Bookmark bookmark : this.mBookmarks) {
            if (Math.abs(currentPosition - bookmark.getMarkPosition()) <= 2500) {
                return bookmark;
            }
        }

        return null;
    }

    /**
     * Replaces the whole set, and null clears it. Entries are copied into this view's own list and
     * sorted by position, so the caller's list is not kept.
     */
    public void setBookmarks(List<Bookmark> bookmarks) {
        this.mBookmarks.clear();
        if (bookmarks != null) {
            this.mBookmarks.addAll(bookmarks);
            this.mBookmarks.sort((b1, b2) ->
                    Long.compare(b1.getMarkPosition(), b2.getMarkPosition())
            );
        }
    }

    /**
     * Shows a 0..1 value as a whole percentage with the fraction dropped, so 0.456 shows as 45.
     * The first time the panel appears, the position text is hidden so the two indicators never
     * overlap.
     */
    private void refreshSoundBrightnessViewData(float value, boolean show) {
        if (show && this.mLlSoundBrightness.getVisibility() != View.VISIBLE) {
            this.mTvProgress.clearAnimation();
            this.mTvProgress.setVisibility(View.GONE);
            this.mLlSoundBrightness.clearAnimation();
            Animation showAnim = AnimationUtils.loadAnimation(this.mContext, R.anim.fade_in);
            this.mLlSoundBrightness.startAnimation(showAnim);
            this.mLlSoundBrightness.setVisibility(View.VISIBLE);
        }
        this.mTvSoundBrightness.setText(
                this.mContext.getString(R.string.th_percentage_text, (int) (value * 100))
        );
    }

    /**
     * Inflating with this as root attaches the layout's children to this LinearLayout. Every
     * feedback indicator starts hidden until a gesture shows it.
     */
    private void initView() {
        ViewGroup userView = (ViewGroup) ((LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.th_view_video_cover, this);
        this.mTvProgress = userView.findViewById(R.id.tv_progress);
        this.mTvProgress.setVisibility(View.GONE);
        this.mTvBookmarkName = userView.findViewById(R.id.view_bookmark_name);
        this.mTvBookmarkName.setVisibility(View.GONE);
        this.mLlSoundBrightness = userView.findViewById(R.id.ll_sound_brightness_state);
        this.mLlSoundBrightness.setVisibility(View.GONE);
        this.mTvSoundBrightness = userView.findViewById(R.id.tv_sound_brightness);
        this.mIvSoundBrightness = userView.findViewById(R.id.iv_sound_brightness_state);
        this.mCustomSideImgBtn = userView.findViewById(R.id.ib_custom_side);
        this.mIbCapturePic = userView.findViewById(R.id.ib_cap_pic);
        this.mLlDoubleSpeed = userView.findViewById(R.id.ll_double_speed);
        this.mFirstTriangle = userView.findViewById(R.id.first_triangle);
        this.mSecondTriangle = userView.findViewById(R.id.second_triangle);

        this.mLlDoubleClickContainer = userView.findViewById(R.id.ll_double_click_container);
        this.mLlBackward = userView.findViewById(R.id.ll_video_backward);
        this.mLlForward = userView.findViewById(R.id.ll_video_forward);
        this.mTvBackward = userView.findViewById(R.id.tv_backward_time);
        this.mTvForward = userView.findViewById(R.id.tv_forward_time);

        CustomSideButtonActionProvider customSideButtonActionProvider = ThVideoPlayer.getInitParam().customSideButtonActionProvider;
        if (customSideButtonActionProvider != null) {
            // The provider's icon is set once here, while showCustomSideImgBtnIfNeeded decides
            // later whether the button is visible.
            mCustomSideImgBtn.setImageResource(customSideButtonActionProvider.getCustomSideButtonIconResId(this.mContext));
        }
    }

    /**
     * Both detectors are fed from onTouchEvent, which picks one by pointer count.
     */
    private void initViewAction() {
        this.mGestureDetector = new GestureDetectorCompat(this.mContext, new MyGestureDetector());
        this.mScaleGestureDetector = new ScaleGestureDetector(this.mContext, new MyScaleGestureDetector());
        this.mIbCapturePic.setOnClickListener(v -> {
            EasyTracker.getInstance().sendEvent("click_screenshot", null);
            this.captureVideoPicture();
        });
        this.mCustomSideImgBtn.setOnClickListener(v -> onCustomSideImgBtnClicked());
    }

    public View getTopViewContainer() {
        return findViewById(R.id.cover_top_view_container);
    }

    /**
     * Flips the lock and reports the new state. While locked, onTouchEvent stops before any
     * detector or pan logic runs.
     */
    public void toggleVideoCoverLockUnlock() {
        mIsLocked = !mIsLocked;
        if (mActionListener != null) {
            mActionListener.onLockStateChanged(mIsLocked);
        }
    }

    private void captureVideoPicture() {
        if (this.mActionListener != null) {
            this.mActionListener.onCaptureButtonClicked();
        }

    }

    private void onCustomSideImgBtnClicked() {
        if (this.mActionListener != null) {
            this.mActionListener.onCustomSideImgBtnClicked();
        }
    }

    /**
     * Starts a skip run on one side: shows that side's label with ±10 s, arms the 600 ms exit
     * timer, records the entry time, and asks the listener to seek. For example, at 30,000 ms a
     * left double tap requests 20,000.
     */
    @SuppressLint("SetTextI18n")
    private void enterMultiTapState(MultiTapType multiTapType) {
        gDebug.d("enterMultiTapState, multiTapType: " + multiTapType);
        mLlBackward.setVisibility(View.INVISIBLE);
        mLlForward.setVisibility(View.INVISIBLE);
        if (multiTapType == MultiTapType.Left) {
            mLlBackward.setVisibility(View.VISIBLE);
            mLlDoubleClickContainer.setVisibility(View.VISIBLE);
            AnimationUtils.loadAnimation(mContext, R.anim.fade_in);
            mTvBackward.setText("-10s");
            mOnGoingForwardOrBackwardTime = -10;
        } else {
            mLlForward.setVisibility(View.VISIBLE);
            mLlDoubleClickContainer.setVisibility(View.VISIBLE);
            AnimationUtils.loadAnimation(mContext, R.anim.fade_in);
            mTvForward.setText("+10s");
            mOnGoingForwardOrBackwardTime = 10;
        }

        delayToResetMultiTapState();
        mEnterMultiTapTime = SystemClock.elapsedRealtime();
        mOnGoingMultiTapType = multiTapType;

        if (mActionListener != null) {
            mActionListener.onEnterMultiTapForwardBackwardState();
            mActionListener.onProgressTuned((int) (mCurrentPosition + mOnGoingForwardOrBackwardTime * 1000L));
        }
    }

    /**
     * Hides the label and overlay, sends the backward or forward event, and resets the run fields.
     * Clearing mEnterMultiTapTime re-enables drags in onScroll and lets a later double tap start a
     * new run.
     */
    private void exitMultiTapState() {
        gDebug.d("exitMultiTapState, mOnGoingMultiTapType: " + mOnGoingMultiTapType);
        if (mOnGoingMultiTapType == MultiTapType.Left) {
            mLlBackward.setVisibility(View.INVISIBLE);
            EasyTracker.getInstance().sendEvent("double_click_action", new EasyTracker.EventParamBuilder()
                    .add("result", "backward").build());
        } else if (mOnGoingMultiTapType == MultiTapType.Right) {
            mLlForward.setVisibility(View.INVISIBLE);
            EasyTracker.getInstance().sendEvent("double_click_action", new EasyTracker.EventParamBuilder()
                    .add("result", "forward").build());
        }

        mLlDoubleClickContainer.setVisibility(View.INVISIBLE);
        hideProgressView(0);

        mOnGoingMultiTapType = null;
        mEnterMultiTapTime = 0;
        mOnGoingForwardOrBackwardTime = 0;
    }

    /**
     * Runs on each finger lift on the same outer third while a run is active. Lifts within 200 ms
     * of entering are ignored, which skips the lift of the double tap itself.
     */
    @SuppressLint("SetTextI18n")
    private void continueMultiTap() {
        if (mEnterMultiTapTime <= 0) {
            return;
        }

        if (SystemClock.elapsedRealtime() - mEnterMultiTapTime < 200) {
            return;
        }

        int progressOffset = 0;
        if (mOnGoingMultiTapType == MultiTapType.Left) {
            // A backward step happens only when more than 11 s have played, and a forward step
            // only when more than 11 s remain. Otherwise the label stays the same but the exit
            // timer is still re-armed.
            if (mCurrentPosition > 11000) {
                mOnGoingForwardOrBackwardTime -= 10;
                progressOffset = -10;
                mTvBackward.setText(mOnGoingForwardOrBackwardTime + "s");
            }
        } else if (mOnGoingMultiTapType == MultiTapType.Right) {
            if (mCurrentPosition + 11000 < mDuration) {
                mOnGoingForwardOrBackwardTime += 10;
                progressOffset += 10;
                mTvForward.setText("+" + mOnGoingForwardOrBackwardTime + "s");
            }
        }

        gDebug.d("continueMultiTap, mOnGoingForwardOrBackwardTime: " + mOnGoingForwardOrBackwardTime);
        if (progressOffset != 0 && mActionListener != null) {
            // The seek is relative to mCurrentPosition, the last value the host set, not to the
            // accumulated total. For example, a second left tap while the host reports 50,000
            // shows -20s and requests 40,000.
            mActionListener.onProgressTuned((int) (mCurrentPosition + progressOffset * 1000L));
        }

        delayToResetMultiTapState();
    }

    /**
     * Removing all pending messages keeps a single exit queued, so the run ends 600 ms after the
     * latest tap.
     */
    private void delayToResetMultiTapState() {
        gDebug.d("delayToResetMultiTapState");
        mMultiTapStateResetHandler.removeCallbacksAndMessages(null);
        mMultiTapStateResetHandler.postDelayed(this::exitMultiTapState, 600);
    }

    /**
     * Lets the host control whether the next pinch recomputes the pivot from the finger midpoint.
     */
    public void setMSetPivot(boolean setPivot) {
        this.mSetPivot = setPivot;
    }

    /**
     * Resets only the stored pan; the video view keeps its current translation until the next pan
     * or snap writes it.
     */
    public void resetTotalTrans() {
        this.mTotalTransX = 0f;
        this.mTotalTransY = 0f;
    }

    /**
     * Clamps to [0, duration], then into [A, B] when the loop is valid. With duration 100,000, A
     * 20,000 and B 50,000, an input of 70,000 gives 50,000 and an input of -5 gives 0, then
     * 20,000.
     */
    private long normalizeVideoProgress(long progress) {
        if (progress < 0L) {
            progress = 0;
        }

        if (progress > this.mDuration) {
            progress = this.mDuration;
        }

        if (this.mAbLoopPointA >= 0 && this.mAbLoopPointB >= 0 && mAbLoopPointA < mAbLoopPointB) {
            if (progress < this.mAbLoopPointA) {
                progress = this.mAbLoopPointA;
            } else if (progress > mAbLoopPointB) {
                progress = mAbLoopPointB;
            }
        }

        return progress;
    }

    public void setAbLoopRange(long a, long b) {
        this.mAbLoopPointA = a;
        this.mAbLoopPointB = b;
    }

    /**
     * Clamps to the closed range 0..1 used for brightness and volume.
     */
    private float normalizePercentage(float value) {
        if (value < 0) {
            value = 0;
        }

        if (value > 1) {
            return 1;
        }

        return value;
    }

    /**
     * Clears the per-gesture drag state on release. mLastSameDirectionProgress is not cleared, but
     * the null start point makes the next drag capture a fresh anchor before it is read.
     */
    private void resetTempVariables() {
        this.mSameDirectionStartPoint = null;
        this.mLastDistanceX = -1;
        this.mLastDistanceY = -1;
        this.mLastSameDirectionVolume = 0f;
        this.mLastSameDirectionBrightness = 0f;
        this.mScreenWidth = 0;
    }

    private float getDistance(float x, float y) {
        return (float) Math.sqrt(Math.pow((double) x, 2.0D) + Math.pow((double) y, 2.0D));
    }

    /**
     * Returns true on every path except a missing video view outside remote mode, so this view
     * keeps receiving the rest of each gesture. super runs first so the base class still sees each
     * event.
     */
    @Override
    @SuppressLint({"ClickableViewAccessibility", "NewApi"})
    public boolean onTouchEvent(MotionEvent motionEvent) {
        super.onTouchEvent(motionEvent);
        int pointerCount = motionEvent.getPointerCount();

        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            // A listener that claims the down is not asked while a skip run is active, so taps
            // continuing the run always reach the detectors.
            if (this.mOnGoingMultiTapType == null && this.mActionListener != null && this.mActionListener.onTouchDown()) {
                this.mCancelTouchInThisSession = true;
                return true;
            }

            this.mDisableSingleTap = false;
        }

        // While locked, no gesture, pan or snap-back runs, and release handling is skipped too.
        if (this.isLocked()) {
            return true;
        }

        // When a second finger lands, the midpoint becomes the pan origin and one-finger gestures
        // are disabled until release.
        if (pointerCount == 2 && (motionEvent.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN) {
            this.mLastFocusX = (motionEvent.getX(0) + motionEvent.getX(1)) / 2;
            this.mLastFocusY = (motionEvent.getY(0) + motionEvent.getY(1)) / 2;
            this.mDisableGesture = true;
        }

        if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            // During a skip run a lift on the same outer third continues it, using thirds of the
            // screen width. The normal release branch is skipped, so drag state is not reset in
            // this case.
            if (this.mOnGoingMultiTapType != null && motionEvent.getAction() == MotionEvent.ACTION_UP) {
                Point screenSize = AndroidUtils.getScreenSize(this.mContext);
                if (motionEvent.getX() <= screenSize.x / 3.0 && this.mOnGoingMultiTapType == MultiTapType.Left) {
                    this.continueMultiTap();
                } else if (motionEvent.getX() > screenSize.x / 3.0 * 2 && this.mOnGoingMultiTapType == MultiTapType.Right) {
                    this.continueMultiTap();
                }
            } else {
                // Clears the claim from onTouchDown so the next touch starts unclaimed.
                this.mCancelTouchInThisSession = false;
                // 松手回调
                if (this.mScrollState == ScrollState.Horizontal) {
                    if (this.mActionListener != null && this.mProgressTuneEnabled) {
                        this.mActionListener.onProgressTunedStop(this.mCurrentPosition);
                    }
                    this.hideProgressView();
                } else {
                    if (this.mActionListener != null) {
                        if (this.mScrollState == ScrollState.VerticalRight && this.mSoundTuneEnabled) {
                            this.mActionListener.onVolumeTunedStop(this.mCurrentSoundVolume);
                        } else if (this.mScrollState == ScrollState.VerticalLeft && this.mBrightnessTuneEnabled) {
                            this.mActionListener.onBrightnessTunedStop(this.mCurrentBrightness);
                        }
                    }
                    this.hideSoundBrightnessView();
                }
                this.mScrollState = ScrollState.None;
                this.resetTempVariables();
            }

            // Ends 2x playback: speed 0 is what is passed back to the listener on release, and the
            // triangle blinking loop is stopped.
            if (this.mActionListener != null && this.mIsFromLongPress) {
                this.mActionListener.onLongPressToChangeSpeed(0);
                this.mLlDoubleSpeed.setVisibility(View.GONE);
                this.mHandler.removeCallbacksAndMessages(null);

                this.mIsFromLongPress = false;
            }

            // Re-enables gestures after the second finger has lifted, and also undoes any disable
            // set from outside.
            this.mDisableGesture = false;
        }

        // Two pointers feed only the scale detector and one pointer only the gesture detector, so
        // events with three or more pointers reach neither.
        if (pointerCount == 2) {
            this.mScaleGestureDetector.onTouchEvent(motionEvent);
        }

        if (pointerCount == 1) {
            this.mGestureDetector.onTouchEvent(motionEvent);
        }

        View videoView = this.getVideoView();
        // Outside remote mode, returning false ends handling of this touch by this view. In remote
        // mode there is nothing to zoom but the touch is still consumed.
        if (null == videoView) {
            if (this.mIsInRemoteMode) {
                return true;
            } else {
                this.gDebug.e("Video View is empty when 2-finger slip");
                return false;
            }
        }

        int width = videoView.getWidth();
        int height = videoView.getHeight();
        int screenWidth = AndroidUtils.getScreenSize(this.mContext).x;
        int screenHeight = AndroidUtils.getScreenSize(this.mContext).y;

        // 双指拖动时平移画面，平移量限制在缩放后可移动的范围内
        if (pointerCount == 2) {
            // The pan limit is (scale - 1) * size, so a 1,000 px wide view at scale 1.5 can move
            // 500 px either way. At or beyond the limit, only motion back toward the centre is
            // accepted.
            float maxTransX = Math.abs((videoView.getScaleX() - 1) * width);
            float maxTransY = Math.abs((videoView.getScaleY() - 1) * height);

            float currentX = (motionEvent.getX(0) + motionEvent.getX(1)) / 2;
            float currentY = (motionEvent.getY(0) + motionEvent.getY(1)) / 2;

            float transXDelta = currentX - this.mLastFocusX;
            float transYDelta = currentY - this.mLastFocusY;

            if (Float.compare(mTotalTransX, -maxTransX) > 0 && Float.compare(mTotalTransX, maxTransX) < 0) {
                mTotalTransX += transXDelta;
                // The focus advances only when a move is accepted, so rejected motion is folded
                // into the next delta. A single accepted delta can overshoot the limit.
                this.mLastFocusX = currentX;
            } else if (Float.compare(mTotalTransX, -maxTransX) <= 0) {
                if (transXDelta > 0) {
                    mTotalTransX += transXDelta;
                    this.mLastFocusX = currentX;
                }
            } else if (transXDelta < 0) {
                mTotalTransX += transXDelta;
                this.mLastFocusX = currentX;
            }
            videoView.setTranslationX(mTotalTransX);

            if (Float.compare(mTotalTransY, -maxTransY) > 0 && Float.compare(mTotalTransY, maxTransY) < 0) {
                mTotalTransY += transYDelta;
                this.mLastFocusY = currentY;
            } else if (Float.compare(mTotalTransY, -maxTransY) <= 0) {
                if (transYDelta > 0) {
                    mTotalTransY += transYDelta;
                    this.mLastFocusY = currentY;
                }
            } else if (transYDelta < 0) {
                mTotalTransY += transYDelta;
                this.mLastFocusY = currentY;
            }
            videoView.setTranslationY(mTotalTransY);
        }

        // On-screen left and right edges that an unscaled view of this width would have if centred
        // horizontally.
        int minX = (screenWidth - width) / 2;
        int maxX = (screenWidth + width) / 2;

        // 以下内容解决缩放后回弹时的位置问题
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            int[] location = new int[2];
            videoView.getLocationOnScreen(location);
            int left = location[0];

            // Pulls a zoomed view back so no gap shows. If its on-screen left edge sits right of
            // minX, the translation is reduced by that left value. If its scaled right edge ends
            // left of maxX, the translation is increased by the gap. On a 1,080 px screen with a
            // 1,080 px view at scale 2, a left edge of -1,200 ends at 960 and is shifted by 120.
            if (videoView.getScaleX() > 1) {
                if (left > minX) {
                    mTotalTransX -= left;
                    videoView.setTranslationX(mTotalTransX);
                }

                if (left + width * videoView.getScaleX() < maxX) {
                    mTotalTransX += maxX - width * videoView.getScaleX() - left;
                    videoView.setTranslationX(mTotalTransX);
                }
            } else {
                // At scale 1 or below, the view is reset to scale 1 and setX(getLeft()) brings its
                // horizontal translation to zero. The stored pan is cleared and the next pinch
                // picks a fresh pivot.
                videoView.setScaleX(1);
                this.mSetPivot = true;
                videoView.setX(videoView.getLeft());
                mTotalTransX = 0f;
            }

            // Vertical reset happens only at scale 1 or below; a zoomed view is not pulled back
            // vertically.
            if (videoView.getScaleY() <= 1) {
                videoView.setScaleY(1);
                this.mSetPivot = true;
                videoView.setY(videoView.getTop());
                mTotalTransY = 0f;
            }
        }
        return true;
    }

    /**
     * Horizontal seeks, VerticalLeft tunes brightness and VerticalRight tunes volume; None means
     * no drag has been classified yet in the current gesture.
     */
    public enum ScrollState {
        None,
        VerticalLeft,
        VerticalRight,
        Horizontal
    }

    /**
     * Which outer third of the screen a skip run started on: Left skips backward, Right forward.
     */
    public enum MultiTapType {
        Left,
        Right
    }

    /**
     * Positions are in milliseconds; brightness and volume are fractions from 0 to 1.
     */
    public interface VideoCoverActionListener {

        /**
         * Returning true claims the whole touch, so taps and drags in it are ignored until
         * release.
         */
        boolean onTouchDown();

        void onEnterMultiTapForwardBackwardState();

        void onSingleTapped();

        void onDoubleTapped();

        /**
         * Receives the 2x speed value when a long press starts and 0 when the finger lifts.
         */
        void onLongPressToChangeSpeed(float speed);

        void onBrightnessTunedStart(float brightness);

        void onBrightnessTuned(float brightness);

        void onBrightnessTunedStop(float brightness);

        void onVolumeTunedStart(float volume);

        void onVolumeTuned(float volume);

        void onVolumeTunedStop(float volume);

        void onCaptureButtonClicked();

        void onCustomSideImgBtnClicked();

        void onProgressTunedStart(long newPosition);

        void onProgressTuned(long newPosition);

        void onProgressTunedStop(long newPosition);

        /**
         * Read synchronously when a left-side vertical drag starts, to seed the brightness value.
         */
        float getCurrentBrightness();

        /**
         * Asynchronous. The callback seeds the volume and sends the start event, and moves made
         * before it runs work from the previous mCurrentSoundVolume.
         */
        void getCurrentVolume(boolean isInRemoteMode, @NonNull OnComplete<Float> volumeCallback);

        void onLockStateChanged(boolean isLocked);

        /**
         * A paused state stops a long press from switching to 2x.
         */
        @NonNull
        VideoPlayState getCurrentPlayState();

        /**
         * Called on each pinch step that changes the scale.
         */
        void onScaling();
    }

    /**
     * An inner class so it can read and write the enclosing view's gesture state directly.
     */
    public class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
        private MyGestureDetector() {
        }

        @Override
        public void onLongPress(@NonNull MotionEvent e) {
            super.onLongPress(e);
            // The long press is skipped during a pinch, after a second finger, while paused per
            // the listener, or in remote mode.
            if (VideoCoverView.this.mIsScaling || VideoCoverView.this.mDisableGesture || (VideoCoverView.this.mActionListener != null && VideoCoverView.this.mActionListener.getCurrentPlayState() == VideoPlayState.Pause) || mIsInRemoteMode) {
                return;
            }
            VideoCoverView.this.mIsFromLongPress = true;
            VideoCoverView.this.mHandler = new Handler();
            // Toggles both triangles between full and half opacity every 300 ms until release
            // removes the handler's callbacks.
            final Runnable r = new Runnable() {
                @Override
                public void run() {
                    VideoCoverView.this.mFirstTriangle.setAlpha(Float.compare(VideoCoverView.this.mFirstTriangle.getAlpha(), 1) == 0 ? 0.5f : 1f);
                    VideoCoverView.this.mSecondTriangle.setAlpha(Float.compare(VideoCoverView.this.mSecondTriangle.getAlpha(), 1) == 0 ? 0.5f : 1f);
                    VideoCoverView.this.mHandler.postDelayed(this, 300);
                }
            };
            if (VideoCoverView.this.mActionListener != null) {
                EasyTracker.getInstance().sendEvent("long_press_to_double_speed", null);
                VideoCoverView.this.mActionListener.onLongPressToChangeSpeed(PlaySpeed.SPEED_2X.getValue());
                VideoCoverView.this.mLlDoubleSpeed.setVisibility(View.VISIBLE);
                VideoCoverView.this.mHandler.post(r);
            }
        }

        /**
         * Forwards the tap unless the view is locked, a skip run is active, the touch was claimed,
         * or a pinch just ended; it returns true in every case.
         */
        public boolean onSingleTapConfirmed(@NonNull MotionEvent e) {
            if (VideoCoverView.this.isLocked()) {
                return true;
            } else if (mOnGoingMultiTapType != null) {
                return true;
            } else if (VideoCoverView.this.mCancelTouchInThisSession) {
                return true;
            } else if (VideoCoverView.this.mDisableSingleTap) {
                return true;
            } else {
                if (VideoCoverView.this.mActionListener != null) {
                    VideoCoverView.this.mActionListener.onSingleTapped();
                }
                return true;
            }
        }

        /**
         * Checks run in order: lock, remote mode, claim, disabled gestures, active run. A double
         * tap on the left or right third starts a skip run; the middle third reports
         * onDoubleTapped. On a 1,080 px screen, x up to 360 is left and x above 720 is right.
         */
        public boolean onDoubleTap(@NonNull MotionEvent e) {
            if (VideoCoverView.this.isLocked()) {
                return true;
            } else if (mIsInRemoteMode) {
                return true;
            } else if (VideoCoverView.this.mCancelTouchInThisSession) {
                return true;
            } else if (mDisableGesture) {
                return true;
            } else if (mOnGoingMultiTapType != null) {
                return true;
            } else {
                Point screenSize = AndroidUtils.getScreenSize(VideoCoverView.this.mContext);
                MultiTapType multiTapType = null;
                if (e.getX() <= screenSize.x / 3.0) {
                    multiTapType = MultiTapType.Left;
                } else if (e.getX() > screenSize.x / 3.0 * 2) {
                    multiTapType = MultiTapType.Right;
                }

                if (multiTapType != null) {
                    VideoCoverView.this.enterMultiTapState(multiTapType);
                } else {
                    VideoCoverView.this.gDebug.d("middle double tap");
                    if (VideoCoverView.this.mActionListener != null) {
                        VideoCoverView.this.mActionListener.onDoubleTapped();
                    }
                }
                return true;
            }
        }

        /**
         * Without the starting event, the drag cannot be classified or measured, so the move is
         * not handled.
         */
        public boolean onScroll(@Nullable MotionEvent e1, @NonNull MotionEvent e2, float distanceX, float distanceY) {
            if (e1 == null) {
                VideoCoverView.this.gDebug.e("e1 is null");
                return false;
            }

            gDebug.d("onScroll, e1(" + e1.getX() + ", " + e1.getY() + ") e2(" + e2.getX() + "," + e2.getY() + "), distanceX:" + distanceX + ", lastDistanceX:" + VideoCoverView.this.mLastDistanceX + ", distanceY:" + distanceY + ", lastDistanceY:" + VideoCoverView.this.mLastDistanceY);
            if (e2.getPointerCount() == 2) {
                gDebug.e("onScroll");
            }
            // In remote mode, drags need sound tuning enabled to do anything.
            if (mIsInRemoteMode && !mSoundTuneEnabled) {
                return true;
            }

            if (VideoCoverView.this.isLocked()) {
                return true;
            } else if (VideoCoverView.this.mCancelTouchInThisSession) {
                return true;
            } else if (mDisableGesture) {
                return true;
            } else if (mEnterMultiTapTime > 0) {
                return true;
            } else if (!ThVideoPlayerConfigHost.isTouchControlEnabled(mContext)) {
                return true;
            } else {
                // The first move fixes the kind of drag: the larger of the two distances picks the
                // axis, and for a vertical drag the starting x against half the screen width picks
                // brightness or volume.
                if (VideoCoverView.this.mScrollState == ScrollState.None) {
                    if (Math.abs(distanceX) > Math.abs(distanceY)) {
                        VideoCoverView.this.mScrollState = ScrollState.Horizontal;
                    } else {
                        if (VideoCoverView.this.mScreenWidth <= 0) {
                            Point screenSize = AndroidUtils.getScreenSize(VideoCoverView.this.mContext);
                            VideoCoverView.this.mScreenWidth = screenSize.x;
                        }
                        if (e1.getX() <= VideoCoverView.this.mScreenWidth / 2.0) {
                            VideoCoverView.this.mScrollState = ScrollState.VerticalLeft;
                        } else {
                            VideoCoverView.this.mScrollState = ScrollState.VerticalRight;
                        }
                    }

                    // Start callbacks are sent once, when the kind is decided, and only for a kind
                    // whose tuning is enabled.
                    if (VideoCoverView.this.mScrollState == ScrollState.Horizontal) {
                        if (VideoCoverView.this.mActionListener != null && mProgressTuneEnabled) {
                            VideoCoverView.this.mActionListener.onProgressTunedStart(VideoCoverView.this.mCurrentPosition);
                        }
                    } else if (VideoCoverView.this.mActionListener != null) {
                        if (VideoCoverView.this.mScrollState == ScrollState.VerticalLeft && mBrightnessTuneEnabled) {
                            VideoCoverView.this.mCurrentBrightness = VideoCoverView.this.mActionListener.getCurrentBrightness();
                            VideoCoverView.this.mActionListener.onBrightnessTunedStart(VideoCoverView.this.mCurrentBrightness);
                            VideoCoverView.this.mIvSoundBrightness.setImageResource(R.drawable.ic_video_brightness);
                        } else if (VideoCoverView.this.mScrollState == ScrollState.VerticalRight && mSoundTuneEnabled) {

                            // The volume icon is set only inside the callback, so it changes once
                            // the listener has replied.
                            VideoCoverView.this.mActionListener.getCurrentVolume(mIsInRemoteMode, volume -> {
                                VideoCoverView.this.mCurrentSoundVolume = volume;
                                VideoCoverView.this.mActionListener.onVolumeTunedStart(VideoCoverView.this.mCurrentSoundVolume);
                                VideoCoverView.this.mIvSoundBrightness.setImageResource(R.drawable.ic_video_sound);
                            });
                        }
                    }
                }

                // A new run begins whenever the direction flips, including a zero distance, since
                // that makes the product zero or less. Values are then rebuilt from the value at
                // the flip, so reversing does not jump back to where the gesture began.
                boolean newSameDirection = false;
                if (VideoCoverView.this.mScrollState == ScrollState.Horizontal) {
                    // 检查是否是同方向划动
                    if (null == VideoCoverView.this.mSameDirectionStartPoint || VideoCoverView.this.mLastDistanceX * distanceX <= 0) {
                        VideoCoverView.this.mSameDirectionStartPoint = new Point((int) e2.getX(), (int) e2.getY());
                        newSameDirection = true;
                    }

                    // Seeking is skipped for drags that began within 10 dp of either edge of this
                    // view, though the run anchor above is still kept up to date.
                    int threshold = DensityUtils.dpToPx(10);
                    if (e1.getX() > threshold && e1.getX() < VideoCoverView.this.getWidth() - threshold) {
                        gDebug.d("e1.getX():" + e1.getX() + ", left min: " + threshold + ", right max:" + (VideoCoverView.this.getWidth() - threshold));
                        onScrollHorizontal((int) (e2.getX() - VideoCoverView.this.mSameDirectionStartPoint.x), newSameDirection);
                    } else {
                        gDebug.d("Pass onScrollHorizontal, e1.getX():" + e1.getX() + ", left min: " + threshold + ", right max:" + (VideoCoverView.this.getWidth() - threshold));
                    }
                } else {
                    // 检查是否是同方向划动
                    if (null == VideoCoverView.this.mSameDirectionStartPoint || VideoCoverView.this.mLastDistanceY * distanceY <= 0) {
                        VideoCoverView.this.mSameDirectionStartPoint = new Point((int) e2.getX(), (int) e2.getY());
                        newSameDirection = true;
                    }

                    // Positive means the finger moved down; the handlers flip the sign so upward
                    // motion raises the value.
                    int deltaYInPx = (int) (e2.getY() - VideoCoverView.this.mSameDirectionStartPoint.y);
                    if (VideoCoverView.this.mScrollState == ScrollState.VerticalLeft) {
                        this.onScrollVerticalLeft(deltaYInPx, newSameDirection);
                    } else if (VideoCoverView.this.mScrollState == ScrollState.VerticalRight) {
                        this.onScrollVerticalRight(deltaYInPx, newSameDirection);
                    }
                }

                // Stored for the direction check on the next move.
                VideoCoverView.this.mLastDistanceX = distanceX;
                VideoCoverView.this.mLastDistanceY = distanceY;

                return true;
            }
        }

        /**
         * The seek rate grows with duration: duration / 300,000 * 500 ms per dp, clamped to
         * 100..1000. A 10-minute video gets 1,000, a 2-minute video 200, and a 30 s video 100
         * instead of 50.
         */
        private int getMillisecondsEachDp() {
            int millisecondsEachDp = (int) ((double) VideoCoverView.this.mDuration / 300000.0 * 500);
            if (millisecondsEachDp < MIN_WIDTH) {
                millisecondsEachDp = MIN_WIDTH;
            }

            if (millisecondsEachDp > 1000) {
                return 1000;
            }

            return millisecondsEachDp;
        }

        /**
         * The pixel offset is converted to whole dp and multiplied by the rate, then added to the
         * position captured at the run start and clamped. For example, 30 dp right on a 2-minute
         * video moves 6,000 ms past the anchor.
         */
        private void onScrollHorizontal(int distanceXInPx, boolean newSameDirection) {
            if (VideoCoverView.this.mProgressTuneEnabled) {
                int distanceXInDp = (int) DensityUtils.pxToDp(distanceXInPx);
                long distanceProgress = (long) (this.getMillisecondsEachDp() * distanceXInDp);
                if (newSameDirection) {
                    VideoCoverView.this.mLastSameDirectionProgress = VideoCoverView.this.mCurrentPosition;
                }
                VideoCoverView.this.mCurrentPosition = VideoCoverView.this.normalizeVideoProgress(VideoCoverView.this.mLastSameDirectionProgress + distanceProgress);
                VideoCoverView.this.refreshProgressViewData(true);
                VideoCoverView.this.gDebug.d("onScrollHorizontal, DistanceInDp:" + distanceXInDp + ", CurrentProgress:" + VideoCoverView.this.mCurrentPosition + ", LastSameDirectionProgress:" + VideoCoverView.this.mLastSameDirectionProgress + ", direction changed:" + newSameDirection);
                if (VideoCoverView.this.mActionListener != null) {
                    VideoCoverView.this.mActionListener.onProgressTuned(VideoCoverView.this.mCurrentPosition);
                }
            }
        }

        /**
         * For example, a drag 50 dp up from the run anchor gives -50 dp, hence +0.25 brightness,
         * added to the brightness captured at the run start and clamped to 0..1.
         */
        private void onScrollVerticalLeft(int distanceYInPx, boolean newSameDirection) {
            if (VideoCoverView.this.mBrightnessTuneEnabled) {
                int distanceYInDp = (int) DensityUtils.pxToDp(distanceYInPx);
                float percentageChange = (float) (distanceYInDp * -1) * 1.0F / FULL_BRIGHTNESS_IN_DP;

                if (newSameDirection) {
                    VideoCoverView.this.mLastSameDirectionBrightness = VideoCoverView.this.mCurrentBrightness;
                }
                VideoCoverView.this.mCurrentBrightness = normalizePercentage(VideoCoverView.this.mLastSameDirectionBrightness + percentageChange);

                refreshSoundBrightnessViewData(mCurrentBrightness, true);
                gDebug.d("onScrollVerticalLeft, distanceInDp:" + distanceYInDp + ", brightnessDelta:" + percentageChange + ", currentBrightness:" + mCurrentBrightness + ", lastSameDirectionBrightness:" + mLastSameDirectionBrightness);
                if (VideoCoverView.this.mActionListener != null) {
                    VideoCoverView.this.mActionListener.onBrightnessTuned(VideoCoverView.this.mCurrentBrightness);
                }
            }
        }

        /**
         * Same as brightness but over 300 dp, so a drag 60 dp down from the run anchor lowers the
         * volume by 0.2.
         */
        private void onScrollVerticalRight(int distanceYInPx, boolean newSameDirection) {
            if (!VideoCoverView.this.mSoundTuneEnabled) {
                gDebug.d("==============> MyGestureDetector > onScrollVerticalRight > sound tune is disabled, return");
                return;
            }
            int distanceYInDp = (int) DensityUtils.pxToDp((float) distanceYInPx);
            float percentageChange = (float) (distanceYInDp * -1) * 1.0F / (float) FULL_VOLUME_IN_DP;
            if (newSameDirection) {
                VideoCoverView.this.mLastSameDirectionVolume = VideoCoverView.this.mCurrentSoundVolume;
            }
            VideoCoverView.this.mCurrentSoundVolume = normalizePercentage(VideoCoverView.this.mLastSameDirectionVolume + percentageChange);

            refreshSoundBrightnessViewData(mCurrentSoundVolume, true);

            gDebug.d("onScrollVerticalRight, distanceInDp:" + distanceYInDp + ", volumeDelta:" + percentageChange + ", currentVolume:" + mCurrentSoundVolume + ", lastSameDirectionVolume:" + mLastSameDirectionVolume);
            if (VideoCoverView.this.mActionListener != null) {
                VideoCoverView.this.mActionListener.onVolumeTuned(VideoCoverView.this.mCurrentSoundVolume);
            }
        }
    }

    /**
     * Zooms the fetched video view between 1x and 8x around a pivot fixed when a pinch begins.
     */
    public class MyScaleGestureDetector extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        private MyScaleGestureDetector() {
        }

        /**
         * When allowed, the pivot is set at the pinch midpoint relative to the view's on-screen
         * position; a position at or below zero uses the raw focus. The base scale is taken from
         * the view and raised to at least 1.
         */
        public boolean onScaleBegin(@NonNull ScaleGestureDetector detector) {
            View videoView = VideoCoverView.this.getVideoView();
            if (videoView != null) {
                if (VideoCoverView.this.mSetPivot) {
                    int[] location = new int[2];
                    videoView.getLocationOnScreen(location);
                    float x = location[0] <= 0 ? detector.getFocusX() : detector.getFocusX() - (float) location[0];
                    float y = location[1] <= 0 ? detector.getFocusY() : detector.getFocusY() - (float) location[1];
                    videoView.setPivotX(x);
                    videoView.setPivotY(y);
                }

                VideoCoverView.this.mTotalScaleFactor = videoView.getScaleX();
                if (VideoCoverView.this.mTotalScaleFactor < 1) {
                    VideoCoverView.this.mTotalScaleFactor = 1;
                }
            }
            return super.onScaleBegin(detector);
        }

        /**
         * Since this returns false through super, the detector keeps accumulating its factor from
         * the pinch start, so base times factor is the absolute scale. Steps above 8 are not
         * applied, and during 2x playback it returns true without scaling.
         */
        public boolean onScale(@NonNull ScaleGestureDetector detector) {
            View videoView = VideoCoverView.this.getVideoView();
            if (videoView != null) {
                if (VideoCoverView.this.mIsFromLongPress) {
                    return true;
                } else {
                    VideoCoverView.this.mIsScaling = true;
                    float scaleFactor = detector.getScaleFactor();
                    float newScaleFactor = VideoCoverView.this.mTotalScaleFactor * scaleFactor;
                    if (newScaleFactor > 8) {
                        return super.onScale(detector);
                    }

                    VideoCoverView.this.gDebug.d("new scale factor: " + newScaleFactor);
                    videoView.setScaleX(newScaleFactor);
                    videoView.setScaleY(newScaleFactor);
                    if (VideoCoverView.this.mActionListener != null) {
                        VideoCoverView.this.mActionListener.onScaling();
                    }
                }
            }
            return super.onScale(detector);
        }

        /**
         * Stores the final scale clamped to 1..8 as the next base. It keeps the current pivot for
         * later pinches and suppresses the single tap that follows the lift.
         */
        public void onScaleEnd(@NonNull ScaleGestureDetector detector) {
            super.onScaleEnd(detector);
            VideoCoverView.this.mSetPivot = false;
            float newScaleFactor = VideoCoverView.this.mTotalScaleFactor * detector.getScaleFactor();
            newScaleFactor = Math.max(newScaleFactor, 1f);
            VideoCoverView.this.mTotalScaleFactor = Math.min(newScaleFactor, 8f);
            VideoCoverView.this.mIsScaling = false;
            VideoCoverView.this.mDisableSingleTap = true;
        }

    }

}
